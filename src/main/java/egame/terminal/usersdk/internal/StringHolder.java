package egame.terminal.usersdk.internal;

/**
 * Temporary holder for 4 strings
 */
class StringHolder {
	/**
	 * All four fields start as empty strings, not null.
	 */
	public String first = "";
	public String second = "";
	public String third = "";
	public String fourth = "";
	
	StringHolder() {
	}
}
