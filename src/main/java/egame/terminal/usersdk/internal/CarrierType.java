/*
 * Maps an IMSI to its mobile carrier by matching the start of the string against each carrier's
 * fixed list of prefixes. NOT_DEFINE is the fallback for unmatched or empty input.
 */
package egame.terminal.usersdk.internal;

import android.text.TextUtils;

/**
 * The enum for network carrier type
 */
public enum CarrierType {

	CHINA_TELECOM(1, "中国电信", new String[] { "46003", "46005", "46011" }), CHINA_MOBILE(2, "中国移动", new String[] { "46020", "46000", "46002", "46007" }), CHINA_UNICOM(3, "中国联通", new String[] {
			"46001", "46006" }), NOT_DEFINE(4, "未定义", new String[] {});

	private int code;
	private String displayName;
	private String[] prefixes;

	private CarrierType(int code, String displayName, String[] prefixes) {
		this.code = code;
		this.displayName = displayName;
		// Each constant keeps its own copy of the prefix array, so the array literal passed in is
		// not shared.
		this.prefixes = new String[prefixes.length];
		System.arraycopy(prefixes, 0, this.prefixes, 0, prefixes.length);
	}

	/**
	 * get carrier type by the imsi prefix
	 */
	public static CarrierType fromImsi(String imsi) {
		// Carriers are tried in declaration order: telecom, then mobile, then unicom. For example
		// "460031234" starts with "46003" and returns CHINA_TELECOM, while a null or empty IMSI
		// skips every loop and returns NOT_DEFINE.
		if (!TextUtils.isEmpty(imsi)) {
			for (String prefix : CHINA_TELECOM.prefixes) {
				if (imsi.startsWith(prefix)) {
					return CHINA_TELECOM;
				}
				// Complete Match
				if (prefix.equals(imsi)) {
					return CHINA_TELECOM;
				}
			}
			for (String prefix : CHINA_MOBILE.prefixes) {
				if (imsi.startsWith(prefix)) {
					return CHINA_MOBILE;
				}
				// Complete Match
				if (prefix.equals(imsi)) {
					return CHINA_MOBILE;
				}
			}
			for (String prefix : CHINA_UNICOM.prefixes) {
				if (imsi.startsWith(prefix)) {
					return CHINA_UNICOM;
				}
				// Complete Match
				if (prefix.equals(imsi)) {
					return CHINA_UNICOM;
				}
			}
			return NOT_DEFINE;
		} else
			return NOT_DEFINE;
	}

}
