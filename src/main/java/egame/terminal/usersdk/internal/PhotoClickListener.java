package egame.terminal.usersdk.internal;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * 从图库选图，结果回到 FloatViewActivity（请求码 1202）
 */
class PhotoClickListener implements View.OnClickListener {
    final ProfileEditPage owner;
    final SafeDialog dialog;

    PhotoClickListener(ProfileEditPage owner, SafeDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ProfileEditPage.activity.startActivityForResult(intent, 1202);
    }
}
