/*
 * Hosts the SDK's full-screen portrait panel: on its first resume it looks up each section of the
 * layout by resource name, binds it to that section's page singleton, then selects the tab named
 * by the intent's "mode" extra. Back presses step back through the message page, profile editor,
 * forum web history and gift detail before a double press within 1.5 s closes it. Gallery or
 * camera photos are downscaled so neither side exceeds 800 px and handed to IconUploadTask. Static
 * helpers give other classes the activity, its loading dialog and the multipart POST routine.
 * Auto-login is read in onCreate and rechecked in onDestroy.
 */
package egame.terminal.usersdk.customview;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import egame.terminal.usersdk.internal.UserCache;
import egame.terminal.usersdk.internal.FloatViewCallback;
import egame.terminal.usersdk.internal.IconUploadTask;
import egame.terminal.usersdk.internal.SdkPrefs;
import egame.terminal.usersdk.internal.AppConfig;
import egame.terminal.usersdk.internal.GiftHelper;
import egame.terminal.usersdk.internal.ResourceUtil;
import egame.terminal.usersdk.internal.AccountPageTracker;
import egame.terminal.usersdk.internal.CountdownTimer;
import egame.terminal.usersdk.internal.TaskExecutor;
import egame.terminal.usersdk.internal.ToastUtil;
import egame.terminal.usersdk.internal.ProfileEditPage;
import egame.terminal.usersdk.internal.AccountMsgView;
import egame.terminal.usersdk.internal.AccountView;
import egame.terminal.usersdk.internal.GameTabView;
import egame.terminal.usersdk.internal.GiftDetailView;
import egame.terminal.usersdk.internal.GiftView;
import egame.terminal.usersdk.internal.GuideView;
import egame.terminal.usersdk.internal.LoadingView;
import egame.terminal.usersdk.utils.floatviewpages.GameBBsView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class FloatViewActivity extends FragmentActivity {

	/**
	 * Section roots found in initViews and handed to their page singletons there, some only when
	 * the matching AppConfig flag is on.
	 */
	private View guideView;
	private View bbsView;
	private View giftView;
	private View giftDetailView;
	private View buttomView;
	private View accountView;
	private View accountDetailView;
	private View accountMsgView;
	private View loadingView;

	/**
	 * Set to this in onResume, so it is null until the first resume; getFragmentActivity and the
	 * page lookups that pass it see null before then.
	 */
	private FragmentActivity activity;

	/**
	 * Time of the last back press that showed the exit toast; starting at 0 means the first press
	 * never finishes the activity.
	 */
	private long lastBackTime = 0;
	/**
	 * Auto-login setting captured in onCreate, compared with the current setting in onDestroy to
	 * detect a change made while the panel was open.
	 */
	private boolean autoLogin = true;

	/**
	 * @return 当前activity
	 */
	public static FragmentActivity getFragmentActivity(
			FloatViewActivity mFloatViewActivity) {
		return mFloatViewActivity.activity;
	}

	/** 文件上传
	 * @return 服务器返回结果
	 */
	public static String upload(FloatViewActivity mFloatViewActivity,
			String url, Map params, Map files) {
		// Delegates to the instance's postMultipart and returns its response body, or null.
		return mFloatViewActivity.postMultipart(url, params, files);
	}

	/** 以multipart/form-data方式POST上传
	 * 仅在有图片时发送结束分隔符并读取返回结果
	 */
	private String postMultipart(String url, Map txts, Map files) {
		DataOutputStream out = null;
		HttpURLConnection conn = null;
		// A random UUID boundary is very unlikely to appear inside the text values or image bytes
		// it separates.
		String BOUNDARY = UUID.randomUUID().toString();
		String PREFIX = "--";
		String LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data"; // 内容类型
		String CHARSET = "UTF-8";

		try {
			URL u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();
			// Read timeout of 120000 ms is two minutes; no connect timeout is set.
			conn.setReadTimeout(120000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charsert", "UTF-8");
			conn.setRequestProperty("Content-Type", CONTENT_TYPE
					+ ";boundary=" + BOUNDARY);
			conn.connect();

			StringBuilder postContentToServerBuilder = new StringBuilder();

			// txts is read without a null check; each entry becomes its own part with the key as
			// field name, text/plain and 8bit headers, a blank line, then the value's string form
			// and CRLF.
			Iterator textIt = txts.entrySet().iterator();
			while (textIt.hasNext()) {
				Map.Entry entry = (Map.Entry) textIt.next();
				Object key = entry.getKey();
				Object value = entry.getValue();
				postContentToServerBuilder.append(PREFIX).append(BOUNDARY)
						.append(LINE_END);
				postContentToServerBuilder.append("Content-Disposition: "
						+ "form-data; name=\"" + key + "\"" + LINE_END);
				postContentToServerBuilder.append("Content-Type: text/plain; "
						+ "charset=" + CHARSET + LINE_END);
				postContentToServerBuilder.append("Content-Transfer-Encoding: "
						+ "8bit" + LINE_END);
				postContentToServerBuilder.append(LINE_END);

				postContentToServerBuilder.append(value);
				postContentToServerBuilder.append(LINE_END);
			}

			out = new DataOutputStream(conn.getOutputStream());
			// All text parts go out in a single write before any file part.
			out.write(postContentToServerBuilder.toString().getBytes());

			if (files != null) {
				Iterator imgIt = files.entrySet().iterator();

				while (imgIt.hasNext()) {
					Map.Entry entry_temp = (Map.Entry) imgIt.next();
					StringBuilder postContentToServerBuilder_temp = new StringBuilder();

					postContentToServerBuilder_temp.append(PREFIX).append(
							BOUNDARY).append(LINE_END);
					// File map keys are file names and values must be byte arrays; every file part
					// uses the fixed field name img.
					String filename = (String) entry_temp.getKey();
					postContentToServerBuilder_temp.append("Content-Disposition: "
							+ "form-data; name=\"img\"; filename=\""
							+ filename + "\"" + LINE_END);
					// The media subtype is the text after the last dot, lower-cased, with jpg
					// mapped to jpeg: "avatar.JPG" yields image/jpeg, while a name with no dot
					// uses the whole name, since lastIndexOf gives -1 and the substring starts at
					// 0.
					String suffix = filename.substring(filename.lastIndexOf(".") + 1).toLowerCase(Locale.getDefault());
					if (suffix.equals("jpg")) {
						suffix = "jpeg";
					}
					postContentToServerBuilder_temp.append("Content-Type: image/"+suffix+";"
							+ " charset=" + CHARSET + LINE_END);
					postContentToServerBuilder_temp.append(LINE_END);

					out.write(postContentToServerBuilder_temp.toString()
							.getBytes());
					out.write((byte[]) entry_temp.getValue());
					out.write(LINE_END.getBytes());
				}

				// The closing delimiter is the boundary followed by a trailing "--".
				byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
				out.write(end_data);
				out.flush();

				// Only a 200 response is read; any other status, and any exception swallowed
				// below, ends in the final null return.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream is = conn.getInputStream();
					int ch;
					ByteArrayOutputStream b = new ByteArrayOutputStream();
					// The body is copied byte by byte into memory and then decoded as UTF-8.
					while ((ch = is.read()) != -1) {
						b.write(ch);
					}

					return b.toString(CHARSET);
				}
			}
		} catch (MalformedURLException e) {
		} catch (ProtocolException e) {
		} catch (IOException e) {
		} finally {
			// The stream is closed and the connection disconnected whatever the outcome.
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
			if (conn != null)
				conn.disconnect();
		}

		return null;
	}

	/** 压缩bitmap
	 * @param file_name 源图地址
	 */
	public static Bitmap decodeSampledBitmap(String file_name) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode only fills outWidth and outHeight without allocating pixels; the
		// second decode uses the chosen sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file_name, options);

		options.inSampleSize = 1;

		// Images no larger than 800 px on both sides are decoded at full size with a sample size
		// of 1.
		if (options.outHeight > 800 || options.outWidth > 800) {
			options.inSampleSize = calculateInSampleSize(options);
		}

		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file_name, options);
	}

	/** 用于Bitmap压缩的采样率
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options) {
		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1;
		final int reqWidth = 800;
		final int reqHeight = 800;
		if (width > 0 && height > 0) {
			// Ceiling division on each side, keeping the larger factor: 2000x1000 gives max(3, 2)
			// = 3.
			inSampleSize = Math.max((width + reqWidth - 1) / reqWidth,
					(height + reqHeight - 1) / reqHeight);
			inSampleSize = Math.max(inSampleSize, 1);
			// 向上取整为2的幂
			boolean is2x = (inSampleSize <= 1 || ((inSampleSize - 1) & inSampleSize) == 0);
			// Low bits are cleared down to the highest set bit, which is then doubled: 3 becomes 2
			// then 4, 6 becomes 4 then 8, while 4 is left as is. So 2000x1000 decodes at 500x250.
			if (!is2x) {
				while ((inSampleSize - 1 & inSampleSize) != 0) {
					inSampleSize = inSampleSize & inSampleSize - 1;
				}
				inSampleSize = inSampleSize << 1;
			}
		}
		return inSampleSize;
	}

	private Dialog loadingDialog;

	/** 显示Loading View
	 */
	private void showLoadingDialog() {
		// Each call creates a new dialog and stores it in loadingDialog, where getLoadingDialog
		// lets other code reach the latest one.
		loadingDialog = GiftHelper.createProgressDialog(activity, "请稍后...");
		loadingDialog.show();
	}

	/** bitmap转为PNG字节数组
	 */
	public static byte[] bitmapToPngBytes(Bitmap icon) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// PNG is lossless, so the encoder ignores the quality value 100.
		icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	public static Dialog getLoadingDialog(FloatViewActivity mFloatViewActivity) {
		return mFloatViewActivity.loadingDialog;
	}

	/** 初始化（获得）view，并绑定给各自page
	 */
	private void initViews() {

		// 账户管理
		accountView = findViewById(ResourceUtil.getIdId(
				"egame_user_activity_account", getApplicationContext()));
		// Layout ids are resolved by name at run time through ResourceUtil, so each name must
		// exist in the bundled resources.
		AccountView.getInstance(activity).bindView(accountView);

		// 账户消息
		accountMsgView = findViewById(ResourceUtil.getIdId(
				"egame_user_activity_account_msg", getApplicationContext()));
		AccountMsgView.getInstance(activity).bindView(accountMsgView);


		// 账户详细信息
		accountDetailView = findViewById(ResourceUtil.getIdId(
				"egame_user_activity_account_detials", getApplicationContext()));
		ProfileEditPage.getInstance(activity).bindView(accountDetailView);


		// 引导页
		guideView = findViewById(ResourceUtil.getIdId(
				"egame_user_activity_guide", getApplicationContext()));
		// The guide, gift and forum pages are bound only when their AppConfig switch is on; their
		// views are looked up either way.
		if (AppConfig.guideEnabled) {
			GuideView.getInstance(activity).bindView(guideView);
		}

		// 加载中view
		loadingView = findViewById(ResourceUtil.getIdId("egame_user_sdkloading",
				getApplicationContext()));
		LoadingView.getInstance(activity).bindView(loadingView);

		// 礼包
		giftView = findViewById(ResourceUtil.getIdId("egame_user_activity_gift",
				getApplicationContext()));
		giftDetailView = findViewById(ResourceUtil.getIdId(
				"egame_user_giftdetail", getApplicationContext()));
		if (AppConfig.giftEnabled) {
			// this and activity are the same object here, because onResume sets activity before
			// calling initViews.
			GiftView.getInstance(this).bindView(giftView);
			GiftDetailView.getInstance(this).bindView(giftDetailView);
		}

		// 宝典
		bbsView = findViewById(ResourceUtil.getIdId("egame_user_activity_bbs",
				getApplication()));
		if (AppConfig.bbsEnabled) {
			GameBBsView.getInstance(activity).bindView(bbsView);
		}

		// 下部栏
		buttomView = findViewById(ResourceUtil.getIdId("egame_activity_buttom",
				getApplicationContext()));
		GameTabView.getInstance(activity).bindView(buttomView);
		// The mode extra picks the starting tab; selectTab receives null when the intent has no
		// such extra.
		String mode = getIntent().getStringExtra("mode");
		GameTabView.getInstance(activity).selectTab(mode);
	}

	@Override
	public void finish() {
		// Only the guide, forum and gift singletons are destroyed here, before super.finish.
		GuideView.getInstance(activity).destroy();
		GameBBsView.getInstance(activity).destroy();
		GiftView.getInstance(activity).destroy();
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1202 is the gallery pick: the row's _data column supplies the file path, which is
		// decoded downscaled and uploaded by IconUploadTask through TaskExecutor. Any failure,
		// such as a null cursor or a missing column, is caught and shown as a toast.
		if (requestCode == 1202 && resultCode == RESULT_OK) { // 图库选择头像
			Cursor cursor = null;
			try {
				Uri selectedImage = data.getData();
				cursor = getContentResolver().query(selectedImage, null,
						null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex("_data");
				String picturePath = cursor.getString(columnIndex);
				showLoadingDialog();
				Bitmap bitmap = decodeSampledBitmap(picturePath);
				IconUploadTask mIconUploadTask = new IconUploadTask(this,
						bitmap, picturePath);
				TaskExecutor.executeTask(mIconUploadTask, "");
			} catch (Exception e) {
				ToastUtil.show(activity.getResources().getString(ResourceUtil.getStringId(
						"egame_get_pic_error", activity)));
			} finally {
				if (cursor != null)
					cursor.close();
			}
			// Whether or not the pick succeeded, the account and tab pages are hidden and the
			// profile page is refreshed.
			AccountView.getInstance(activity).hide();
			GameTabView.getInstance(activity).hide();
			ProfileEditPage.getInstance(activity).refreshView();
		}
		// 1201 is the camera result; the picture is always read from the fixed path camera.png at
		// the external storage root.
		if (requestCode == 1201 && resultCode == RESULT_OK) { // 相机获得头像
			try {
				showLoadingDialog();
				Bitmap bitmap = decodeSampledBitmap(Environment
						.getExternalStorageDirectory() + "/camera" + ".png");
				IconUploadTask mIconUploadTask = new IconUploadTask(this,
						bitmap, Environment.getExternalStorageDirectory()
								+ "/camera" + ".png");
				TaskExecutor.executeTask(mIconUploadTask, "");
			} catch (Exception e) {
				ToastUtil.show(activity.getResources().getString(ResourceUtil.getStringId(
						"egame_get_pic_error", activity)));
			}
			AccountView.getInstance(activity).hide();
			GameTabView.getInstance(activity).hide();
			ProfileEditPage.getInstance(activity).refreshView();
		}
		// 1234 delivers a file chosen in the forum web view: the pending ValueCallback gets the
		// Uri, or null when the result is not OK or has no data. It is then cleared so it is used
		// once.
		if (requestCode == 1234) {
			ValueCallback res = GameBBsView.getInstance(activity).getFileCallback();
			if (null == res)
				return;
			Uri result = data == null || resultCode != RESULT_OK ? null
					: data.getData();
			res.onReceiveValue(result);
			GameBBsView.getInstance(activity).fileCallback = null;
		}
		// Result code 1203 closes the panel whatever the request code.
		if (resultCode == 1203) {
			finish();
		}
		// When the forum is the current page, its set of visible sections is restored after any
		// result.
		if (AppConfig.currentView.equals("GameBBsView")) {
			AccountView.getInstance(activity).hide();
			GameTabView.getInstance(activity).show();
			GiftView.getInstance(activity).hide();
			GuideView.getInstance(activity).hide();
			GameBBsView.getInstance(activity).show();
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView, so the window setup runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		setContentView(ResourceUtil.getLayoutId("egame_user_sdk_activity",
				getApplicationContext()));

		// The baseline auto-login state is read for the user name stored in UserCache.
		autoLogin = SdkPrefs.isAutoLogin(this, UserCache
				.readUserName(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Compared with the setting for the current account name; on a difference the new value,
		// !autoLogin, is tracked.
		if (autoLogin != SdkPrefs.isAutoLogin(this, UserCache
				.getAccountName(activity))) {
			AccountPageTracker.trackAutoLoginStatusChange(this, !autoLogin);
		}
	}

	/** 点击返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Checks run in priority order and the first match consumes the key: message page,
			// profile editor, forum with web history, gift detail, account message or gift detail
			// state, then the exit double press.
			if (AccountMsgView.getInstance(activity).isShowing()) {
				AccountMsgView.getInstance(activity).hide();
				AccountView.getInstance(activity).show();
				GameTabView.getInstance(activity).show();
				return true;
			}
			if (ProfileEditPage.getInstance(activity).isShowing()) {

				// Unsaved edits prompt confirmExit; otherwise editing simply ends.
				if (ProfileEditPage.getInstance(activity).unchanged == false) {
					ProfileEditPage.getInstance(activity).confirmExit();
				} else {
					ProfileEditPage.getInstance(activity).finishEditing();
				}
				return true;
			}

			if (GameBBsView.getInstance(activity).isShowing() && GameBBsView.getInstance(activity).webView.canGoBack()) {
				GameBBsView.getInstance(activity).webView.goBack();
				return true;
			}

			if (GiftDetailView.getInstance(activity).isShowing()) {
				// The gift detail page starts a CountdownTimer with a FloatViewCallback and 2
				// instead of closing directly.
				CountdownTimer cdt = new CountdownTimer();
				cdt.start(new FloatViewCallback(this), 2);
				return true;
			}

			if (AppConfig.currentView.equals("GameAccountMessageView")) {
				GameTabView.getInstance(activity).returnToAccountPage();
				return true;
			}

			if (AppConfig.currentView.equals("GameGiftDetails")) {
				GiftDetailView.getInstance(activity).hide();
				AppConfig.currentView = "GameGiftView";
				GiftView.getInstance(activity).show();
				return true;
			}
			// A second press within 1500 ms finishes; any other press shows the toast and restarts
			// the window. Presses at 0 s and 1.2 s exit, while presses at 0 s and 2 s only show
			// the toast again.
			if (System.currentTimeMillis() - lastBackTime <= 1500L) {
				finish();
				return super.onKeyDown(keyCode, event);
			}
			ToastUtil.getInstance(activity);
			ToastUtil.show("再按一次返回游戏");
			lastBackTime = System.currentTimeMillis();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void onResume() {
		// A landscape request is switched back to sensor portrait on every resume.
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

		// initViews runs once per instance, on the first resume while activity is still null;
		// later resumes skip rebinding.
		if (activity != this) {
			activity = this;
			initViews();
		}
		super.onResume();
	}
}
