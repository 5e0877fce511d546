/*
 * Gift status that sets id 1 and flag 0 and gives its fixed display label.
 */
package egame.terminal.usersdk.internal;

public class ClaimedStatus extends GiftStatus {
    @Override
    protected void initState() {
        statusId = 1;
        statusFlag = 0;
    }

    @Override
    public String getLabel() {
        return "已领";
    }
}
