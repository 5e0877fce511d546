/*
 * Holds the display settings for one kind of image. Each placeholder getter prefers a Drawable
 * that was set, falls back to loading the resource id, and returns null when neither was given.
 */
package egame.terminal.usersdk.internal;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** 一类图片的显示方式：占位图（加载中/地址为空/失败，Drawable 或资源 id）、遮罩、缓存 */
public class DisplayOptions {
	/**
	 * Used unless the builder sets another config.
	 */
	Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	boolean cacheInMemory;
	boolean cacheOnDisk;
	Drawable imageOnLoading;
	Drawable imageOnEmpty;
	Drawable imageOnFail;
	int imageResOnLoading;
	int imageResOnEmpty;
	int imageResOnFail;
	int displayMask;

	Drawable getImageOnLoading(Resources res) {
		return pick(imageOnLoading, imageResOnLoading, res);
	}

	Drawable getImageOnEmpty(Resources res) {
		return pick(imageOnEmpty, imageResOnEmpty, res);
	}

	Drawable getImageOnFail(Resources res) {
		return pick(imageOnFail, imageResOnFail, res);
	}

	private static Drawable pick(Drawable drawable, int resId, Resources res) {
		// Resource id 0 stands for no placeholder.
		return drawable != null ? drawable : (resId != 0 ? res.getDrawable(resId) : null);
	}
}
