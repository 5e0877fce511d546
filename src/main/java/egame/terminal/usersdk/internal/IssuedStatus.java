/*
 * Gift status that sets id 3 and gives its fixed label; statusFlag is not assigned here.
 */
package egame.terminal.usersdk.internal;

public class IssuedStatus extends GiftStatus {
    @Override
    protected void initState() {
        statusId = 3;
    }

    @Override
    public String getLabel() {
        return "发号";
    }
}
