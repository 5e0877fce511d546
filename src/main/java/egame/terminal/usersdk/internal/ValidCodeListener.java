package egame.terminal.usersdk.internal;

/**
 * Callback interface for valid codes
 */
public interface ValidCodeListener {

	/**
	 * Callback on success.
	 * 
	 * @param result api result code.
	 */
	public void onSuccess(int result);

	/**
	 * Callback on fail.
	 * 
	 * @param error api error code.
	 */
	public void onFailure(int error);
}
