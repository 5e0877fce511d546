/*
 * Holds the settings of one payment request, filled in through setters before use.
 */
package mm.yp.purchasesdk.payment;

import mm.yp.purchasesdk.PayInfo;

public class PayParams {

	/**
	 * Text fields start as empty strings rather than null, and the request starts enabled, neither
	 * paid nor cancelled; orderId, payInfo and callback stay null until set.
	 */
	public PayParams() {
		enabled = true;
		paid = false;
		cancelled = false;
		productName = "";
		productDesc = "";
		notifyUrl = "";
		extraData = "";
	}

	private final int version = 1;

	private boolean enabled;
	private boolean closed = false;

	private Boolean paid;
	private Boolean cancelled;
	private String orderId;

	private String productName;
	private String productDesc;
	private String notifyUrl;
	private String extraData;

	private PayInfo payInfo;
	private PayCallback callback;

	public PayInfo getPayInfo() {
		return payInfo;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setPayInfo(PayInfo payInfo) {
		this.payInfo = payInfo;
	}

	public void setCallback(PayCallback callback) {
		this.callback = callback;
	}

	public void setEnabled(boolean b) {
		this.enabled = b;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

}
