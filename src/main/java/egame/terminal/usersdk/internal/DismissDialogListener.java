/*
 * Dialog button action that only dismisses the dialog it is given.
 */
package egame.terminal.usersdk.internal;

final class DismissDialogListener implements DialogClickListener {

    @Override
    public void onSelect(SafeDialog dialog) {
        dialog.dismiss();
    }

}
