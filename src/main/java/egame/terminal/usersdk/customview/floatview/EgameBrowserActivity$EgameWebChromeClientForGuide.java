package egame.terminal.usersdk.customview.floatview;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import egame.terminal.usersdk.internal.DialogKeyBlocker;
import egame.terminal.usersdk.internal.GuideBackKeyListener;
import egame.terminal.usersdk.internal.GuideCancelClickListener;
import egame.terminal.usersdk.internal.GuideCancelListener;
import egame.terminal.usersdk.internal.GuideConfirmClickListener;
import egame.terminal.usersdk.internal.GuideKeyListener;
import egame.terminal.usersdk.internal.GuidePromptClickListener;
import egame.terminal.usersdk.internal.PromptCancelListener;
import egame.terminal.usersdk.internal.PromptConfirmListener;
import egame.terminal.usersdk.internal.ResourceUtil;

public class EgameBrowserActivity$EgameWebChromeClientForGuide extends WebChromeClient {
    final EgameBrowserActivity activity;

    public EgameBrowserActivity$EgameWebChromeClientForGuide(EgameBrowserActivity egameBrowserActivity){
        this.activity = egameBrowserActivity;
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             final JsResult result) {
        AlertDialog.Builder b2 = new AlertDialog.Builder(view.getContext());
        b2.setTitle("测试").setMessage(message)
                .setPositiveButton("确定", null);
        // 屏蔽返回键
        b2.setOnKeyListener(new GuideBackKeyListener(this));
        b2.setCancelable(false);
        b2.create().show();
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               final JsResult result) {
        AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
        b.setTitle("").setMessage(message)
                .setPositiveButton("确定", new GuideConfirmClickListener(this, result))
                .setNeutralButton("取消", new GuideCancelClickListener(this, result));
        b.setOnCancelListener(new GuideCancelListener(this, result));
        b.setOnKeyListener(new GuideKeyListener(this));// 禁止响应按back键的事件
        b.create().show();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, final JsPromptResult result) {
        AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
        b.setTitle("").setMessage(message);
        // 输入款
        final EditText et = new EditText(view.getContext());
        et.setSingleLine();
        et.setText(defaultValue);
        b.setView(et);
        b.setPositiveButton("确定", new PromptConfirmListener(this, result, et))
                .setNeutralButton("取消", new GuidePromptClickListener(this, result));
        b.setOnCancelListener(new PromptCancelListener(this, result));
        b.setOnKeyListener(new DialogKeyBlocker(this));// 禁止响应按back键的事件
        b.create().show();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.self.setProgress(newProgress * 100);
        if (newProgress >= 100) {
            EgameBrowserActivity.getProgressBar(activity).setVisibility(View.GONE);
            EgameBrowserActivity.getRefreshButton(activity).setBackgroundResource(ResourceUtil
                    .getDrawableId("ico_bottombar_refresh_normal",
                            activity.self));
            EgameBrowserActivity.getRefreshButton(activity).setTag("refresh");
        } else {
            EgameBrowserActivity.getRefreshButton(activity).setBackgroundResource(ResourceUtil
                    .getDrawableId("ico_bottombar_cancel_normal", activity.self));
            EgameBrowserActivity.getRefreshButton(activity).setTag("stop");
        }
        EgameBrowserActivity.getProgressBar(activity).setProgress(EgameBrowserActivity.getWebView(activity).getProgress());
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        EgameBrowserActivity.getTitleView(activity).setText(title);
    }

    public void openFileChooser(android.webkit.ValueCallback uploadMsg) {
        openFileChooser(uploadMsg, "");
    }

    public void openFileChooser(android.webkit.ValueCallback uploadMsg, String acceptType) {
        if (null == activity.filePathCallback) {
            activity.filePathCallback = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            activity.self.startActivityForResult(Intent.createChooser(intent, "File Chooser"),
                    1234);
        }
    }

    public void openFileChooser(android.webkit.ValueCallback valueCallback, String acceptType, String capture) {
        openFileChooser(valueCallback, acceptType);
    }

}
