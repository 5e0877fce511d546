/*
 * Mutable holder for a client id, IMSI, check code and source string.
 */
package egame.terminal.usersdk.internal;

/**
 * Temporary holder for 4 strings
 */
class StringHolder {
	public String clientId = "";
	public String imsi = "";
	public String checkCode = "";
	public String from = "";
	
	StringHolder() {
	}
}
