package egame.terminal.usersdk.internal;

/**
 * Container for sms check result
 */
class CheckResult {

	/**
	 * Defaults to 0 here; parse sets -232 when absent.
	 */
	public int code;
	public String phone = "";
	public TokenInfo tokenInfo = null;
	
	CheckResult() {
	}
}
