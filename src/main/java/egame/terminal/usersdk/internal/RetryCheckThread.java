/*
 * Runs one delayed retry of the SMS check: it waits three seconds, lowers the session's retries
 * count, then queries again with the same listener.
 */
package egame.terminal.usersdk.internal;

/**
 * Execute the retry task
 */
class RetryCheckThread extends Thread {
	final CheckResultCallback owner;
	private final RegisterListener callback;
	
	RetryCheckThread(CheckResultCallback owner, String threadName, RegisterListener callback) {
		super(threadName);
		this.owner = owner;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		SmsCodeSender.sleepQuietly(3000);
		owner.session.retries--;
		owner.session.querySmsSearch(callback);
	}
}
