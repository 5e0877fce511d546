/*
 * Gift status that sets id 2 and flag 1 and gives its fixed display label.
 */
package egame.terminal.usersdk.internal;

public class TakenStatus extends GiftStatus {
    @Override
    protected void initState() {
        statusId = 2;
        statusFlag = 1;
    }

    @Override
    public String getLabel() {
        return "已淘";
    }
}
