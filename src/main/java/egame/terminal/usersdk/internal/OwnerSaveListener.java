/*
 * Save button of the exit-confirmation dialog: it closes the prompt and submits the profile.
 */
package egame.terminal.usersdk.internal;

class OwnerSaveListener implements DialogClickListener {
    final ProfileEditPage owner;
    OwnerSaveListener(ProfileEditPage owner) {
        this.owner = owner;
    }
    @Override
    public void onSelect(SafeDialog dialog) {
        dialog.dismiss();
        // On the back-button path the flag is false, so toggling it sets it to true.
        owner.unchanged = !owner.unchanged;
        owner.saveInfo(true);
    }
}
