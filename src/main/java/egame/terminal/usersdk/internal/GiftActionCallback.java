/*
 * Receives a gift claim result for GiftDetailView. Error -14 refetches the detail from the last
 * URL, and other errors are ignored. On success the code is shown through showActivated when the
 * gift state is 1, or through showUnavailable otherwise.
 */
package egame.terminal.usersdk.internal;

class GiftActionCallback implements GiftResultListener {
    final GiftDetailView owner;

    GiftActionCallback(GiftDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(int errorCode) {
        if (errorCode == -14) {
            owner.loadGiftDetail(owner.lastDetailUrl);
            new ActivationInfo().type = 1;
        }
    }

    @Override
    public void onSuccess(ActivationInfo result) {
        if (owner.giftDetail.state == 1) {
            owner.showActivated(result);
        } else {
            owner.showUnavailable(result);
        }
    }
}
