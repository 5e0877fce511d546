/*
 * Background thread that sends one text message, waits three seconds, resets the session's retries
 * to 3 and starts the SMS-check query.
 */
package egame.terminal.usersdk.internal;

import android.telephony.SmsManager;

/**
 * Send out a SMS message and handle callback
 */
class SmsSender extends Thread {
	private final String number;
	private final StringBuilder message;
	private final RegisterListener callback;
	final SmsCodeSender session;
	
	SmsSender(SmsCodeSender session, String threadName, String number,
			StringBuilder message, RegisterListener callback) {
		super(threadName);
		this.session = session;
		this.number = number;
		this.message = message;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		SmsManager smsManager = SmsManager.getDefault();
		// No sent or delivery intents are passed, so the outcome of the send is not reported here.
		smsManager.sendTextMessage(number, null, message.toString(), null, null);
		SmsCodeSender.sleepQuietly(3000);
		session.retries = 3;
		session.querySmsSearch(callback);
	}
}
