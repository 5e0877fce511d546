/*
 * Receives countdown callbacks: onTick with the seconds left, then onFinish once the count reaches
 * zero.
 */
package egame.terminal.usersdk.internal;

public interface CountdownListener {
	public void onFinish();

	public void onTick(int remainingSeconds);
}
