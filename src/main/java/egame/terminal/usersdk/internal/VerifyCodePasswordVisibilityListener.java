/*
 * Switches the registration password field between masked and plain text as the checkbox changes.
 * It then moves the cursor to the end of the text, so typing continues after the last character.
 */
package egame.terminal.usersdk.internal;

import android.text.InputType;
import android.widget.CompoundButton;

class VerifyCodePasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final VerifyCodeView owner;

    VerifyCodePasswordVisibilityListener(VerifyCodeView owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {

            // passwordInput is null until showDialog binds it, so a change that arrives before
            // then is ignored.
            if (owner.passwordInput != null) {
                owner.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                owner.passwordInput.setSelection(owner.passwordInput.getText().length());
            }
        } else {
            if (owner.passwordInput != null) {
                owner.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                owner.passwordInput.setSelection(owner.passwordInput.getText().length());
            }
        }
    }
}
