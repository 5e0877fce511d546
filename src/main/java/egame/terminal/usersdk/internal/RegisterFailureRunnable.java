/*
 * Runs two seconds after a failed SMS registration, closing the progress dialog and rebuilding the
 * manual phone form.
 */
package egame.terminal.usersdk.internal;

class RegisterFailureRunnable implements Runnable {
    final RegisterSmsCallback owner;

    RegisterFailureRunnable(RegisterSmsCallback registerSmsCallback) {
        this.owner = registerSmsCallback;
    }

    @Override
    public void run() {
        LoginWindowManager.getInstance().dismissProgressDialog();
        this.owner.owner.initViews();
    }
}
