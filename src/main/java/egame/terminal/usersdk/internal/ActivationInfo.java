/*
 * Plain holder for one activation result: status code, message text, type and activation code.
 */
package egame.terminal.usersdk.internal;

public class ActivationInfo {
    public String activationCode;
    public int code;
    public String tips;
    public int type;

    public ActivationInfo() {
        super();
    }
}
