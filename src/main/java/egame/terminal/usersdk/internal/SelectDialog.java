package egame.terminal.usersdk.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

/**
 * SelectDialogBuilder 构建的对话框
 */
public class SelectDialog extends Dialog {

    public SelectDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 显示前设置窗口宽度为屏幕宽度
     */
    public static void setup(Dialog dialog, Activity activity) {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = activity.getWindowManager().getDefaultDisplay().getWidth();
        dialog.getWindow().setAttributes(lp);
    }
}
