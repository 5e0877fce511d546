package egame.terminal.usersdk.internal;

/**
 * One gift as GiftParser reads it from a list or detail response.
 */
public class GiftInfo {
	public int id;
	/**
	 * 0 claimable, 1 codes gone so search mode, 2 taken by this user.
	 */
	public int state;
	public String iconUrl;
	public String title;
	/**
	 * Remaining share of the codes, 0 to 1.
	 */
	public float progress;
	public String content;
	public String period;
	public String exchangeTime;
	public String activationCode;
	public int expired;
	public String useMethod;
	/**
	 * How many times the gift has been searched.
	 */
	public int searchCount;
	public String detailUrl;

	public GiftInfo() {
	}
}
