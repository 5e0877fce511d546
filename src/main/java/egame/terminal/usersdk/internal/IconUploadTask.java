/*
 * Uploads a bitmap as a PNG avatar image off the main thread and handles the reply on it. The
 * background step sends the access token, a file type and the image under the given form field.
 * Afterwards the loading dialog closes; an empty reply or non-zero code shows a failure toast, and
 * otherwise the first path in "ext" goes to the profile page.
 */
package egame.terminal.usersdk.internal;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import egame.terminal.usersdk.customview.FloatViewActivity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class IconUploadTask extends AsyncTask<String, Void, String> {

	final FloatViewActivity activity;

	Bitmap bitmap;
	String formFieldName;

	public IconUploadTask(FloatViewActivity activity, Bitmap bitmap, String formFieldName) {
		super();
		this.activity = activity;
		this.bitmap = bitmap;
		this.formFieldName = formFieldName;
	}

	private String getUploadUrl() {
		return "http://" + AppConfig.host + "/api/v1/sns/user/image/upload.json";
	}

	protected String uploadImage(String... params) {

		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("access_token", UserCache.getUserFileName(FloatViewActivity.getFragmentActivity(activity)));
		requestParams.put("file_type", "100");

		HashMap files = new HashMap();
		String result = null;
		// Any failure while encoding or uploading is swallowed and leaves result null, which
		// onUploadResult reports as a failed update.
		try {
			files.put(formFieldName, FloatViewActivity.bitmapToPngBytes(bitmap));
			result = FloatViewActivity.upload(activity, getUploadUrl(), requestParams, files);
		} catch (Exception e) {}
		return result;
	}

	protected void onUploadResult(String result) {
		super.onPostExecute(result);
		// Dismissed first so the loading dialog closes on every outcome, including the silent
		// return on a parse error.
		if (FloatViewActivity.getLoadingDialog(this.activity) != null) {
			FloatViewActivity.getLoadingDialog(this.activity).dismiss();
		}
		if (TextUtils.isEmpty(result)) {
			String error = FloatViewActivity.getFragmentActivity(activity).getResources()
					.getString(ResourceUtil.getStringId("egame_icon_update_fail", FloatViewActivity.getFragmentActivity(activity)));
			ToastUtil.show(error);
			return;

		} else {
			try {

				JSONObject jo = new JSONObject(result);
				// optInt gives 0 when code is absent, so a reply without a code is treated as
				// success.
				int code = jo.optInt("code");

				if (code != 0) {
					String error = FloatViewActivity.getFragmentActivity(activity).getResources()
							.getString(ResourceUtil.getStringId("egame_icon_update_fail", FloatViewActivity.getFragmentActivity(activity)));
					ToastUtil.show(error);
					return;
				}

				JSONArray ja = jo.getJSONArray("ext");
				// optString(0) yields an empty string when ext is empty, and that empty path is
				// still passed to updateAvatar.
				String pathList = ja.optString(0);

				ProfileEditPage.getInstance(FloatViewActivity.getFragmentActivity(activity)).updateAvatar(pathList);
			} catch (Exception ex) {
				// A malformed reply or a missing ext array ends here with no toast.
				return;
			}
		}

	}

	@Override
	protected String doInBackground(String... params) {
		return uploadImage(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onUploadResult(result);
	}

}
