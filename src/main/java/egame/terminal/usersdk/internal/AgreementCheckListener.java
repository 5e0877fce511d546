/*
 * Enables the register dialog's verify-code button only while the agreement box is checked and the
 * phone field holds at least one character; any other state disables it.
 */
package egame.terminal.usersdk.internal;

import android.widget.CompoundButton;

class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    final RegisterDialog owner;

    AgreementCheckListener(RegisterDialog registerDialog) {
        this.owner = registerDialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (!checked || owner.phoneInput.getText().toString().length() <= 0) {
            owner.verifyCodeButton.setEnabled(false);
        } else {
            this.owner.verifyCodeButton.setEnabled(true);
        }
    }
}
