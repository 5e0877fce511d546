/*
 * Runs the login UI for one host Activity. One inflated layout holds the login, register,
 * verify-code, find-password, reset-password and register-success pages, and these are switched
 * inside a single account dialog. A separate progress dialog with a change-account overlay covers
 * an ongoing login, and a float view is attached to activities once the user is logged in. State
 * is static: the Activity and callback set by init, the login and change-account flags, and a map
 * from Activity to its float. init must run before getInstance, because the constructor inflates
 * views from that Activity. Outcomes reach the host through the notify methods, which post to the
 * main thread.
 */
package egame.terminal.usersdk.internal;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import egame.terminal.usersdk.CallBackListener;
import egame.terminal.usersdk.customview.floatview.FloatView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginWindowManager implements View.OnClickListener{


    /**
     * Target view that requestUserInfo hands to the image loader, so avatar images are fetched
     * before they are displayed.
     */
    ImageView adImageView;
    private static LoginWindowManager instance;
    /**
     * Set by init and read by almost every method below, so it must be set before any view or
     * dialog is built.
     */
    static Activity activity;
    /**
     * Time of the last accepted back-key press; isClickAllowed uses it to drop presses that arrive
     * within 1200 ms.
     */
    private static long lastClickTime = 0;

    /**
     * Shared by the dialog sizing code and the change-account overlay. removeChangeAccountView
     * needs the manager the overlay was added to, and showChangeAccountButton assigns it just
     * before adding.
     */
    private static WindowManager manager;
    static CallBackListener callBackListener;

    private static FloatView floatView;
    private WindowManager.LayoutParams floatlayoutParams;
    /**
     * Non-null while a progress dialog is tracked; the back-key listener does nothing while it is
     * set.
     */
    SafeDialog progressDialog;
    private SafeDialog accountDialog;

    private Button mChangeAccountButton;
    private LinearLayout mChangeAccountView;
    private ImageView userPicView;
    private Button loginButton;
    private LinearLayout accountLayout;
    private TextView mAccountText;
    private TextView mMessageText;
    private ProgressBar progressBar;
    private View contentView;
    private View progressView;
    /**
     * Set when the change-account button is handled, so further taps are ignored while it stays
     * true.
     */
    public volatile static boolean changingAccount = false;
    /**
     * True while the login page or login progress is up. showFloat refuses to attach a float while
     * it is set, and the account dialog's dismiss listener clears it.
     */
    public volatile static boolean loginInProgress = false;
    //消息推送框是否打开
    public volatile static boolean dialogShowing = false;
    //最近一次失败的结果码
    static int resultCode = 0;
    /**
     * Maps each Activity to the FloatView attached to it. An entry means that activity already has
     * a float: showFloat checks for it and hideFloat removes it.
     */
    private static Map activityFloatViews = new HashMap();
    public static String logTag = "recod";
    /**
     * Main-looper handler, so the notify methods and the delayed float display run on the UI
     * thread whatever thread calls them.
     */
    private static volatile Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Back-key handling shared by both dialogs. The debounce runs first, and the listener sees
     * both the down and the up event of one press, so only the first passes: down at 0 ms is
     * accepted, up at 100 ms fails since 100 < 1200. While a progress dialog is tracked, nothing
     * else happens. On a sub-page it steps back one page; otherwise everything closes, the float
     * returns after 2000 ms and the host gets a cancel. Returning false leaves the event
     * unconsumed.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener(){

        @Override
        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && isClickAllowed("")) {
                if(progressDialog == null){
                    if (ResetPasswordView.getInstance(activity).isShowing() || VerifyCodeView.getInstance(activity).isShowing()
                            || RegisterDialog.getInstance(activity).isShowing() || FindPasswordView.getInstance(activity).isShowing()) {
                        goBack();
                    } else {
                        dismissDialogs();
                        removeChangeAccountView();
                        showFloatDelayed(activity, 2000);
                        notifyCancel();
                    }
                }
            }
            return false;
        }};

    /**
     * Creates the instance lazily. After init clears it, the next call builds a fresh instance
     * whose views are inflated against the newly set Activity.
     */
    public static LoginWindowManager getInstance(){
        if(instance == null){
            instance = new LoginWindowManager();
        }
        return instance;
    }

    /**
     * Posts to the main thread, marks the user logged out and reports the code; callBackListener
     * must already be set by init.
     */
    public static void notifyFailed(final int code){
        mainHandler.post(new Runnable(){

            @Override
            public void run() {
                AppConfig.loggedIn = false;
                callBackListener.onFailed(code);
            }
        });
    }

    /**
     * delay is in milliseconds. showFloat's guards are evaluated when the post runs, not when it
     * is scheduled, so state changes in between still count.
     */
    public static void showFloatDelayed(final Activity activity, int delay){
        mainHandler.postDelayed(new Runnable(){

            @Override
            public void run() {
                showFloat(activity);
            }
        }, delay);

    }

    public LoginWindowManager(){
        initViews();
    }

    /**
     * Clearing instance makes the next getInstance rebuild views for this Activity. It does not
     * dismiss dialogs or floats tied to the previous one.
     */
    public static void init(Activity activity, CallBackListener callBackListener){
        LoginWindowManager.activity = activity;
        LoginWindowManager.callBackListener = callBackListener;
        instance = null;
    }

    public static void setResultCode(int code){
        resultCode = code;
    }

    //有保存的token且允许自动登录时直接登录，否则打开登录框
    public void start(Activity activity, String userName){
        if (UserCache.hasUserFile(activity) && SdkPrefs.isAutoLogin(activity, userName)) {
            // startLogin runs before LoginView.verifySdk, so the progress dialog and
            // change-account overlay are already up when verification begins.
            startLogin(activity, userName);
            LoginView.verifySdk();
        } else {
            showAccountDialog(activity);
        }
    }

    /**
     * Rewrites the stored user id with its own current value, then marks the user logged in and
     * reports the uid argument, not the stored id.
     */
    public static void notifySuccess(final String uid){
        mainHandler.post(new Runnable(){

            @Override
            public void run() {
                UserCache.setUserId(activity,UserCache.getUserId(activity));
                AppConfig.loggedIn = true;
                callBackListener.onSuccess(uid);
            }
        });
    }
    /**
     * Compares the class name of the top activity in the most recent task with this activity's
     * class, so two instances of the same class count as the same.
     */
    public static boolean isTopActivity(Activity activity){
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo info = manager.getRunningTasks(1).get(0);
        String shortname = info.topActivity.getClassName();
        String className = activity.getClass().getName();
        return shortname.equals(className);
    }
    /**
     * Same posting pattern as notifyFailed; the host's onCancel runs with loggedIn already false.
     */
    public static void notifyCancel(){
        mainHandler.post(new Runnable(){

            @Override
            public void run() {
                AppConfig.loggedIn = false;
                callBackListener.onCancel();
            }
        });
    }
    /**
     * Attaches a float only when every guard passes: the activity is on top, it has no recorded
     * float, no login is in progress, init has run, and floats are enabled with a logged-in user.
     * The view is added to the activity's own window and recorded in the map. If adding throws,
     * the failure is logged and no entry is made, so a later call can try again.
     */
    public static void showFloat(Activity activity){
        if (!isTopActivity(activity))
            return;
      //当前activity有没存在过浮标，没有则能够创建
        if (activityFloatViews.get(activity) != null)
            return;
      //登录对话框打开的时候不能显示浮标
        if(loginInProgress)
            return;
        if(LoginWindowManager.activity == null){
            return;
        }

        //浮标配置为无效状态或未登录时不能创建浮标
        if(!AppConfig.floatEnabled || !AppConfig.loggedIn){
            return;
        }
        FloatViewManager.getInstance().attach(activity);
        floatView = FloatViewManager.getInstance().getFloatView();
        try{
            FloatViewManager.getInstance().setFloatView(floatView);
            FloatViewManager.getInstance().reattach(activity);
            floatView.reSetPosition(activity);
            activity.getWindowManager().addView(floatView, FloatViewManager.getInstance().getLayoutParams());
            activityFloatViews.put(activity, floatView);
            SdkLogger.info(logTag, "主体" + activity.toString() + "浮标已添加" + floatView.toString());
            FloatViewManager.getInstance().getFloatView().firstMession();
        } catch (Exception e){
            SdkLogger.info(logTag, "主体" + activity.toString() + "浮标显示失败" + floatView.toString() + "错误信息：" + e);
        }
    }

    /**
     * Accepts a call and restarts the window only when at least 1200 ms have passed since the last
     * accepted one. For example, with the last accepted call at 5000, a call at 6000 is rejected
     * and one at 6300 is accepted.
     */
    private static boolean isClickAllowed(String tag){
        long currentTime = System.currentTimeMillis();
        if(currentTime - lastClickTime < 1200){
            //处理点击太快的情况
            return false;
        } else {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
    }
    /**
     * Does nothing for an activity with no recorded float. Otherwise it sets the float's state to
     * false and removes it from the activity's window. The map entry is dropped only after removal
     * succeeds, so a failed removal stays recorded and showFloat will not add a second float.
     */
    public static void hideFloat(Activity activity){
        if (activityFloatViews.get(activity) == null)
            return;
        if(activityFloatViews != null && activityFloatViews.containsKey(activity)){
        floatView = (FloatView) activityFloatViews.get(activity);
        }
        try {
            floatView.setState(false);
            activity.getWindowManager().removeView(floatView);
            SdkLogger.info(logTag, "移除主体" + activity.toString() + "浮标为：" + floatView.toString());
            activityFloatViews.remove(activity);
        } catch (Exception e){
            SdkLogger.info(logTag, "移除主体" + activity.toString() + "浮标失败" + floatView.toString() + "错误信息：" + e.toString());
        }
    }
    /**
     * Checks the stored access token with a POST to the login URL and a 1000 ms timeout. Code 0
     * shows the float on source after 2000 ms if the user is logged in. Any other code clears the
     * stored user file when the SDK is enabled. Network errors are ignored.
     */
    public static void requestTokenCheck(final Activity source){
        HttpRequestBuilder builder = new HttpRequestBuilder();
        HttpRequest request = builder.setRequestType(HttpRequest.POST).setTimeout(1000).
                setHeaders(buildHeaderParams(source)).
                setPostType(2).build();
        HttpClient.getInstance().request(getLoginUrl(),request, new ResponseCallback(){

            @Override
            public void onSuccess(Object modelObject) {
                JSONObject obj = (JSONObject)modelObject;
                int retCode = obj.optInt("code");
                if(retCode == 0){
                    if(activity != source && AppConfig.sdkEnabled)
                        SdkLogger.debug(logTag, "重置了activity");
                    if(AppConfig.loggedIn)
                        showFloatDelayed(source,2000); //显示浮标
                } else {
                    if(AppConfig.sdkEnabled) {
                        SdkLogger.debug(logTag, "清空了token");
                        UserCache.clearUserFile(activity);
                    }
                }

            }

            @Override
            public void onError(HttpError error) {
            }

            @Override
            public Object parse(Object input) {
                return (JSONObject)input;
            }});
    }


    /**
     * Builds the two headers used by the token and user-info requests. "param" is a query string
     * of the access token (taken from the user file name), the client id, a fixed vc value and the
     * IMSI. "req_log" holds the IMSI and the stored user name. On an exception the error is logged
     * and the map comes back with whatever was added before it.
     */
    static Map buildHeaderParams(Activity ctx){
        Map params=null;
        try{
            params=new HashMap();
            String imsi = UserCache.getImsi(ctx);
            String param = "access_token=" + UserCache.getUserFileName(ctx);
            param += ("&client_id=" + AppConfig.clientId + "&vc=230");
            param += ("&imsi=" + imsi);
            params.put("param", param);
            String req_log = "imsi=" + imsi;
            req_log += ("&msisdn=" + UserCache.readUserName(ctx));
            params.put("req_log", req_log);
        } catch (Exception e){
            SdkLogger.error("getHeaderParamsMap", e.toString());
        }
        return params;
    }

    public static boolean isLoginInProgress(){
       return loginInProgress;
    }


    /**
     * Plain http URL on the configured host; the user-info URL uses the same host with another
     * path.
     */
    public static String getLoginUrl(){
        return "http://" + AppConfig.host + "/oauth/token/login";
    }

    /**
     * Inflates one content view and binds every page singleton to it, so the pages share the
     * account dialog and are switched by showing and hiding. When the SDK is disabled, this does
     * nothing and contentView keeps its previous value.
     */
    private void initViews(){
        if (AppConfig.sdkEnabled) {
            contentView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId("egame_user_sdk_main", activity), null);
            LoginView.getInstance(activity).bindViews(contentView);
            RegisterDialog.getInstance(activity).bindView(contentView);
            VerifyCodeView.getInstance(activity).attachView(contentView);
            FindPasswordView.getInstance(activity).bindView(contentView);
            ResetPasswordView.getInstance(activity).attachView(contentView);
            RegisterSuccessDialog.getInstance(activity).bindView(contentView);
            NoOpRegisterSuccessDialog.getInstance(activity).bindView(contentView);
            FloatViewManager.getInstance().attach(activity);
        }
    }


    private String getUserInfoUrl(){
        return "http://" + AppConfig.host + "/api/v1/user/info.json";
    }


    // 登录等待框
    public Dialog showProgressDialog(int show, String username, String text){
        // A new progress view is inflated on every call. initProgressView must run before the size
        // check below, because it rebinds mMessageText and mAccountText to this view's fields,
        // which the narrow-screen branch resizes.
        progressView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId("egame_progress",activity),null);
        initProgressView(progressView,show,username,text);

        // An earlier progress dialog is dismissed before the field is overwritten, so it is not
        // left on screen without a reference.
        if(progressDialog != null){
            dismissProgressDialog();
        }

        progressDialog = new DialogBuilder(activity).
                setCustomDialogView(progressView).
                buildCustomDialog();

        // Screens at least 500 px in both directions get a 300 dp wide dialog; others get 240 dp
        // with 9 dp text. At density 2.0, 300 dp is 600 px and 9 dp is 18 px.
        WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
           if ( manager == null) {
                manager = activity.getWindowManager();
            }
           //宽屏设备用两个参数判断
           if ( manager.getDefaultDisplay().getWidth() >= 500 && manager.getDefaultDisplay().getHeight() >= 500) {
               //宽屏设备
               lp.width = (int) dpToPx ( 300 );
           } else {
               //非宽屏设备修改宽高，字体
               lp.width = (int) dpToPx ( 240 );
               mMessageText.setTextSize ( TypedValue.COMPLEX_UNIT_PX, dpToPx ( 9 ) );
               mAccountText.setTextSize ( TypedValue.COMPLEX_UNIT_PX, dpToPx ( 9 ) );
           }
        progressDialog.getWindow().setAttributes(lp);
        // The back-key listener is the one shared with the account dialog, but it does nothing
        // while progressDialog is non-null.
        progressDialog.setOnKeyListener(keyListener);
        progressDialog.show();
        return progressDialog;
    }
    
    //将所有dialog隐藏，并显示提示框
    public void resetViews(Activity activity,String text){
        // MessagePushView is bound to the shared content view before it shows the text, so the
        // message appears in the same layout the pages use.
        LoginView.getInstance(activity).hide();
        RegisterDialog.getInstance(activity).hideView();
        VerifyCodeView.getInstance(activity).hide();
        FindPasswordView.getInstance(activity).hide();
        ResetPasswordView.getInstance(LoginWindowManager.activity).hide();
        RegisterSuccessDialog.getInstance(LoginWindowManager.activity).hideView();
        MessagePushView.getInstance(activity).bindView(contentView);
        MessagePushView.getInstance(activity).showMessages(text);
    }


    //登录等待框的布局
    public void initProgressView(View v,int show,String username, String text){

        // The show code picks the variant. 10000 loads and shows the avatar URL cached under the
        // user name, which requestUserInfo stores under the phone number. 10001 hides the avatar.
        // 10002 hides both the avatar and the spinner. Any other code changes neither.
        accountLayout = (LinearLayout) v.findViewById(ResourceUtil.getIdId("egame_ll_account",activity));
        userPicView = (ImageView)v.findViewById(ResourceUtil.getIdId("egame_progress_userpic",activity));
        progressBar = (ProgressBar)v.findViewById(ResourceUtil.getIdId("egame_progress",activity));
        loginButton = (Button)v.findViewById(ResourceUtil.getIdId("egame_pgbt",activity));
        String imageUrl = null;

        //登录等待框
        if(show == 10000){
                imageUrl = SdkPrefs.getString(activity, username);
                ImageLoader.getInstance().displayImage(imageUrl, userPicView, SdkPrefs.avatarOptions);
                userPicView.setVisibility(View.VISIBLE);
        }

        //登录失败框
        if(show == 10002){
            userPicView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }

        //登录信息框
        if(show == 10001 ){
            userPicView.setVisibility(View.GONE);
        }
        //切换账号登录按钮框
        if(TextUtils.isEmpty(text)){
            // Empty text switches to the relogin variant: the spinner and waiting text are hidden,
            // a prompt and the login button appear, and button clicks go to onClick here, which
            // starts a new login.
            progressBar.setVisibility(View.GONE);
            v.findViewById(ResourceUtil.getIdId("egame_newlogin_text",activity)).setVisibility(View.VISIBLE);
            v.findViewById(ResourceUtil.getIdId("egame_progress_text",activity)).setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
            loginButton.setOnClickListener(this);
        }

        if (TextUtils.isEmpty ( username )) {
            // With no user name the account row is hidden; showRelogin passes an empty name, so
            // its dialog shows no account.
            accountLayout.setVisibility ( View.GONE );
        }

           /**
            * 宽屏设备使用正常字体大小
            * 非宽屏设备的缩小字体 修改内边距
            */
            View mSpaceDialog = v.findViewById( ResourceUtil.getIdId ( "egame_progress_text", activity));
            // The progress text gets new centered, full-width params. Their vertical margins
            // depend on the show code and screen size, and a code outside the three handled ones
            // keeps zero margins.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            if ( manager == null) {
                manager = LoginWindowManager.activity.getWindowManager();
            }
            // Same 500 px test as showProgressDialog; on wide screens, for example, code 10001
            // gets 27 dp above and below.
            if ( manager.getDefaultDisplay().getWidth() >= 500 && manager.getDefaultDisplay().getHeight() >= 500) {
                if (show == 10000) {
                    lp.setMargins(0, (int) dpToPx(9), 0, (int) dpToPx(12));
                }
                if (show == 10001) {
                    lp.setMargins(0, (int) dpToPx(27), 0, (int) dpToPx(27));
                }
                if (show == 10002) {
                    accountLayout.setPadding(0, (int) dpToPx(9), 0, 0);
                    lp.setMargins(0, (int) dpToPx(6), 0, (int) dpToPx(12));
                }
            } else {
                // Narrow screens shrink the texts to 7 to 8 dp and fix the button at 55 by 25 dp
                // before the margins are chosen.
                TextView mProgressTv = (TextView)v.findViewById(ResourceUtil.getIdId("egame_progresstv", activity));
                TextView mTvAccount = (TextView)v.findViewById(ResourceUtil.getIdId("egame_tv_account", activity));
                TextView mNewLoginText = (TextView)v.findViewById(ResourceUtil.getIdId("egame_newlogin_text", activity));
                mProgressTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(8));
                mTvAccount.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(8));
                mNewLoginText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(7));
                loginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(7));
                loginButton.setWidth((int)dpToPx ( 55 ));
                loginButton.setHeight((int)dpToPx(25));
                if (show == 10001) {
                    lp.setMargins(0, (int) dpToPx(17), 0, (int) dpToPx(17));
                }
                //等待框
                if (show == 10000) {
                    lp.setMargins(0, (int) dpToPx(6), 0, (int) dpToPx(10));
                }
                if (show == 10002) {
                    accountLayout.setPadding(0, (int) dpToPx(4), 0, 0);
                    lp.setMargins(0, (int) dpToPx(6), 0, (int) dpToPx(10));
                }
            }

            mSpaceDialog.setLayoutParams(lp);
        
        
        // showProgressDialog reads these two fields right after this returns, so after each call
        // they point at the newest progress view.
        mAccountText = (TextView)v.findViewById(ResourceUtil.getIdId("egame_tv_account",activity));
        mAccountText.setText(username);
        mMessageText = (TextView)v.findViewById(ResourceUtil.getIdId("egame_tv_text",activity));
        mMessageText.setText(text);
    }


    /**
     * A null text only makes the view visible and keeps its current text.
     */
    public void showText(TextView tv, String text){
        tv.setVisibility(View.VISIBLE);
        if(text != null){
            tv.setText(text);}
    }

    /**
     * Hides the other pages and shows the success page, passing the current accountDialog, which
     * is null after dismissAccountDialog.
     */
    public void showRegisterSuccessPage(final String info,String text){

        LoginView.getInstance(activity).hide();
        RegisterDialog.getInstance(activity).hideView();
        VerifyCodeView.getInstance(activity).hide();
        FindPasswordView.getInstance(activity).hide();
        ResetPasswordView.getInstance(activity).hide();
        RegisterSuccessDialog.getInstance(activity).showRegisterSuccess(accountDialog,info,text);
    }

    /**
     * Shows the information variant with no user name, so only the message appears; an empty
     * message gives the relogin button instead.
     */
    public void showRelogin(final boolean show, final String message){
        dismissProgressDialog();
        showProgressDialog(10001, "", message);
        
    }

    /**
     * The float for this activity is removed and loginInProgress is set before the dialog appears,
     * so showFloat stays off during login.
     */
    public void startLogin(Activity activity, final String username){
        hideFloat(activity);
        loginInProgress = true;
        showProgressDialog(10000,username,"登录中...");
        showChangeAccountButton(activity);
    }


    /**
     * Like the other page switches, this opens its page inside the current accountDialog.
     */
    public void showVerifyCodePage(final String userName){
        LoginView.getInstance(activity).hide();
        FindPasswordView.getInstance(activity).hide();
        ResetPasswordView.getInstance(activity).hide();
        VerifyCodeView.getInstance(activity).showDialog(accountDialog, userName);
    }

    /**
     * Nulling the field makes the next showAccountDialog build a fresh dialog; dismissing also
     * fires the dismiss listener, which clears loginInProgress.
     */
    public void dismissAccountDialog(){
        if(accountDialog != null){
            accountDialog.dismiss();
            accountDialog = null;
        }
    }

    public void showChangeAccountButton(Activity ctx){

        // Any earlier overlay is removed first, so the button is not added to the window twice.
        removeChangeAccountView();
        floatlayoutParams=new WindowManager.LayoutParams();
        manager=ctx.getWindowManager();
        // Because gravity is right and top, x and y are offsets of 50 px from the right edge and
        // 30 px from the top. The window takes no focus and is not touch-modal, so touches outside
        // it go to the windows behind.
        floatlayoutParams.type=WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        floatlayoutParams.gravity=Gravity.RIGHT|Gravity.TOP;
        floatlayoutParams.flags= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        floatlayoutParams.x=50;
        floatlayoutParams.y=30;
        floatlayoutParams.width=WindowManager.LayoutParams.WRAP_CONTENT;
        floatlayoutParams.height=WindowManager.LayoutParams.WRAP_CONTENT;
        mChangeAccountView = (LinearLayout)LayoutInflater.from(ctx).inflate(ResourceUtil.getLayoutId("egame_change_account", activity), null);
        manager.addView(mChangeAccountView, floatlayoutParams);
        mChangeAccountButton = (Button)mChangeAccountView.findViewById(ResourceUtil.getIdId("egame_btn_change_account", activity));
        mChangeAccountButton.setOnClickListener(this);
    }

    public void showResetPasswordPage(String userName){
        LoginView.getInstance(activity).hide();
        RegisterDialog.getInstance(activity).hideView();
        VerifyCodeView.getInstance(activity).hide();
        RegisterSuccessDialog.getInstance(activity).hideView();
        ResetPasswordView.getInstance(activity).showDialog(accountDialog,userName);
    }


    public void dismissProgressDialog()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * Unlike dismissDialogs, this also removes the overlay and clears loginInProgress directly.
     */
    public void hideAllDialogs(Activity ctx){
        dismissProgressDialog();
        dismissAccountDialog();
        removeChangeAccountView();
        loginInProgress = false;
    }

    public void dismissDialogs(){
        dismissProgressDialog();
        dismissAccountDialog();
    }

    public void showAccountDialog(Activity activity){

        // The dialog is built once and reused while it exists. Its width is 360 dp on screens at
        // least 500 px each way and 320 dp otherwise.
        if (accountDialog == null) {
            accountDialog = new DialogBuilder(LoginWindowManager.activity).
                    setCustomDialogView(contentView).
                    buildCustomDialog();
            accountDialog.setOnKeyListener(keyListener);
            WindowManager.LayoutParams lp = accountDialog.getWindow().getAttributes();
           if ( manager == null) {
                manager = LoginWindowManager.activity.getWindowManager();
            }

           //宽屏设备用两个参数判断
           if ( manager.getDefaultDisplay().getWidth() >= 500 && manager.getDefaultDisplay().getHeight() >= 500) {
               //宽屏设备
               lp.width = (int)dpToPx ( 360 );
           } else {
               //非宽屏设备修改宽高
               lp.width = (int)dpToPx ( 320 );
           }

            accountDialog.getWindow().setAttributes(lp);
            accountDialog.show();
            // Attached after show; it clears loginInProgress whenever the dialog goes away,
            // including through dismissAccountDialog.
            accountDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override public void onDismiss(DialogInterface dialog) {
                    loginInProgress = false;
                }
            });
        }
        // Also runs when the dialog already existed, returning it to the login page. showLoginPage
        // sets loginInProgress, so showFloat will not re-add the float while the dialog is open.
        hideFloat(activity);
        showLoginPage();
    }

    public void removeChangeAccountView(){
        // WindowManager throws IllegalArgumentException for a view that is not attached; catching
        // it makes repeated removal harmless. The view reference itself is kept.
        if (manager != null && mChangeAccountView != null) {
            try {
                manager.removeView(mChangeAccountView);
            } catch (IllegalArgumentException e) {

            }
        }
    }

    /**
     * Shows the login page, hides all the others, then ties LoginView to the current
     * accountDialog.
     */
    public void showLoginPage(){
        loginInProgress = true;
        LoginView.getInstance(activity).show();
        RegisterDialog.getInstance(activity).hideView();
        VerifyCodeView.getInstance(activity).hide();
        FindPasswordView.getInstance(activity).hide();
        ResetPasswordView.getInstance(activity).hide();
        RegisterSuccessDialog.getInstance(activity).hideView();
        LoginView.getInstance(activity).initDialog(accountDialog);

        
    }

    /**
     * The login and verify-code pages are not hidden by this method itself.
     */
    public void showRegisterPage(){
        FindPasswordView.getInstance(activity).hide();
        ResetPasswordView.getInstance(activity).hide();
        RegisterSuccessDialog.getInstance(activity).hideView();
        RegisterDialog.getInstance(activity).showRegister(accountDialog);
    }

    //页面标题的返回：与返回键相同的页面顺序
    public void goBack(){
        // Reset password goes back to find password, verify code to register, and register or find
        // password to login; if none of these is showing, nothing changes.
        if (ResetPasswordView.getInstance(activity).isShowing()) {
            showFindPasswordPage();
        } else if (VerifyCodeView.getInstance(activity).isShowing()) {
            showRegisterPage();
        } else if (RegisterDialog.getInstance(activity).isShowing() || FindPasswordView.getInstance(activity).isShowing()) {
            showLoginPage();
        }
    }

    public void showFindPasswordPage(){
        LoginView.getInstance(activity).hide();
        RegisterDialog.getInstance(activity).hideView();
        VerifyCodeView.getInstance(activity).hide();
        ResetPasswordView.getInstance(activity).hide();
        RegisterSuccessDialog.getInstance(activity).hideView();
        FindPasswordView.getInstance(activity).setupDialog(accountDialog);
    }

    /**
     * Sends a GET with a 2000 ms timeout, the client id and the header map. On code 0, each entry
     * of "ext" becomes a UserInfo whose avatar URL is saved under its phone number, the key
     * initProgressView looks up by user name, and the image is preloaded. A missing or malformed
     * ext array ends processing quietly, and network errors are ignored.
     */
    public void requestUserInfo(){

        HttpRequestBuilder builder = new HttpRequestBuilder();
        HttpRequest request = builder.setRequestType(HttpRequest.GET).setTimeout(2000).
                setClientId(String.valueOf(AppConfig.clientId)).
                setHeaders(buildHeaderParams(activity)).
                setPostType(0).build();
        HttpClient.getInstance().request(getUserInfoUrl(), request, new ResponseCallback(){

            @Override
            public void onSuccess(Object modelObject) {
                JSONObject obj = (JSONObject)modelObject;
                UserInfo userInfo = null;
                int retCode = obj.optInt("code");
                if(retCode == 0){
                    try{
                        JSONArray ext = obj.getJSONArray("ext");
                        for(int i = 0; i < ext.length(); ++i){
                            JSONObject jsonObject = ext.optJSONObject(i);
                            userInfo = new UserInfo(jsonObject);
                            SdkPrefs.putString(activity, userInfo.phone,userInfo.headUrl);
                            // A new ImageView is made for each entry only to give the loader a
                            // target; adImageView keeps the last one.
                            adImageView = new ImageView(activity);
                            ImageLoader.getInstance().loadImage(userInfo.headUrl, adImageView);
                        }
                    } catch (JSONException e){
                        }

                }
            }

            @Override
            public void onError(HttpError error) {
            }

            @Override
            public Object parse(Object input) {
                return (JSONObject)input;
            }});
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Change account: the flag blocks repeated handling. The overlay and both dialogs are
        // removed, the views are reinflated so that a new account dialog is built on a fresh
        // layout (dismissDialogs nulled the old one), and the host gets a cancel for the pending
        // login.
        if (id == ResourceUtil.getIdId("egame_btn_change_account", activity)) {// 点击切换账号
            if (changingAccount)
                return;
            changingAccount = true;
            removeChangeAccountView();
            dismissDialogs();
            initViews();
            showAccountDialog(activity);
            notifyCancel();
        } else if (id == loginButton.getId()) {//再次登录
            dismissDialogs();
            String userName = UserCache.readUserName(activity);
            startLogin(activity, userName);
            LoginView.verifySdk();
        }
    }


  /**
   * Converts dp to whole pixels, rounding to nearest: 9 dp at density 1.5 gives 13.5 + 0.5 = 14
   * px.
   */
  private int dpToPx(float dipValue) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return (int) (dipValue * metrics.density  + 0.5f);
        }
          
  
}
