package egame.terminal.usersdk.internal;

final class DismissDialogListener implements DialogClickListener {

    @Override
    public void onButtonClick(SafeDialog dialog) {
        dialog.dismiss();
    }

}
