/*
 * Receives a phone-check result: onValid, or onError with a code.
 */
package egame.terminal.usersdk.internal;

public interface PhoneValidListener {

    public void onValid();

    public void onError(int code);
}
