/*
 * Discard button of the exit-confirmation dialog: it closes the prompt and leaves the page without
 * saving.
 */
package egame.terminal.usersdk.internal;

class SaveCancelListener implements DialogClickListener {
    final ProfileEditPage owner;
    SaveCancelListener(ProfileEditPage owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(SafeDialog dialog) {
        dialog.dismiss();
        // Reached from the back-button path, where the flag is false, so this sets it to true.
        owner.unchanged = !owner.unchanged;
        owner.finishEditing();
    }
}
