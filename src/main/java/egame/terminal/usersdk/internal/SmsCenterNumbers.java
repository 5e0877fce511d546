package egame.terminal.usersdk.internal;

/**
 * Container for SMS center numbers
 */
class SmsCenterNumbers {
	/**
	 * Stays null until parsed from the "ext" object.
	 */
	public String telecom = null;
	public String mobile = null;
	public String unicom = null;

	SmsCenterNumbers() {
	}
}
