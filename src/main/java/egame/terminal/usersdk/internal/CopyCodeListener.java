/*
 * Handles the copy button of the gift result dialog: it puts the stored code on the clipboard
 * through GiftHelper, shows the egame_copy_success toast, then dismisses the dialog.
 */
package egame.terminal.usersdk.internal;

import android.app.Activity;

final class CopyCodeListener implements DialogClickListener {
    
    final String codeText;
    final Activity activity;

    CopyCodeListener(String codeText, Activity activity) {
        this.codeText = codeText;
        this.activity = activity;
    }
    
    @Override
    public void onSelect(SafeDialog dialog) {
        GiftHelper.copyToClipboard(codeText,
                activity);
        ToastUtil.showResId(ResourceUtil.getStringId("egame_copy_success", activity));
        dialog.dismiss();
    }
}
