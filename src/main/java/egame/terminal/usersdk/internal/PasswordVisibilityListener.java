/*
 * Switches the password field between two input types as the checkbox changes: 145 when checked
 * and 129 when unchecked.
 */
package egame.terminal.usersdk.internal;

import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    PasswordVisibilityListener(LoginView owner) {
        this.owner = owner;
    }

    final LoginView owner;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Nothing happens before initDialog sets passwordInput.
        if (isChecked) {
            if (owner.passwordInput != null) {
                owner.passwordInput.setInputType(145);
                // Moves the caret to the end after the type change, so typing continues after the
                // existing text.
                owner.passwordInput.setSelection(owner.passwordInput.getText().length());
            }
        } else {
            if (owner.passwordInput != null) {
                owner.passwordInput.setInputType(129);
                owner.passwordInput.setSelection(owner.passwordInput.getText().length());
            }
        }
    }
}
