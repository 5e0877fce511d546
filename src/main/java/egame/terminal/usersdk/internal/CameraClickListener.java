/*
 * Closes the picture-source dialog and starts the system camera, telling it to save to camera.png
 * at the root of external storage; the result comes back through the activity held in
 * ProfileEditPage.activity, not through owner.
 */
package egame.terminal.usersdk.internal;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

/**
 * 拍照：相机把照片写到 SD 卡的 camera.png，结果回到 FloatViewActivity（请求码 1201）
 */
class CameraClickListener implements View.OnClickListener {
    final ProfileEditPage owner;
    final SafeDialog dialog;

    CameraClickListener(ProfileEditPage owner, SafeDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The path is fixed, so each capture overwrites the previous one.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "camera.png")));
        ProfileEditPage.activity.startActivityForResult(intent, 1201);
    }
}
