/*
 * Builds and shows a custom toast for each message ToastUtil posts. what 0 shows it at the default
 * position and 1 centres it. arg1 is the duration, and the text is obj, or the string resource in
 * arg2 when obj is null. Other what values show nothing.
 */
package egame.terminal.usersdk.internal;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

final class ToastHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        // Inflates with ToastUtil.appContext, so a ToastUtil must be constructed before the first
        // message is handled.
        View toastView = LayoutInflater.from(ToastUtil.appContext).inflate(ResourceUtil.getLayoutId(
                "egame_usersdk_toast", ToastUtil.appContext), null);
        TextView toastTextView = (TextView) toastView.findViewById(ResourceUtil.getIdId(
                "toast_text", ToastUtil.appContext));

        final Toast toast = new Toast(ToastUtil.appContext);
        toast.setView(toastView);
        switch (msg.what) {
        case 0:
            toastTextView.setText(msg.obj != null ? (CharSequence) msg.obj : ToastUtil.appContext
                    .getString(msg.arg2));
            toast.setDuration(msg.arg1);
            toast.show();
            break;
        case 1:
            toastTextView.setText(msg.obj != null ? (CharSequence) msg.obj : ToastUtil.appContext
                    .getString(msg.arg2));
            toast.setDuration(msg.arg1);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            break;
        default:
            break;
        }
    }

}
