/*
 * Fluent builder whose setters each fill one DisplayOptions and return this. build hands back that
 * same instance, not a copy, so a setter called after build changes options already handed out.
 */
package egame.terminal.usersdk.internal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class DisplayOptionsBuilder {
	private final DisplayOptions options = new DisplayOptions();

	public DisplayOptionsBuilder setBitmapConfig(Bitmap.Config config) {
		options.bitmapConfig = config;
		return this;
	}

	/**
	 * Both cache flags stay false unless set here.
	 */
	public DisplayOptionsBuilder setCacheInMemory(boolean cacheInMemory) {
		options.cacheInMemory = cacheInMemory;
		return this;
	}

	public DisplayOptionsBuilder setCacheOnDisk(boolean cacheOnDisk) {
		options.cacheOnDisk = cacheOnDisk;
		return this;
	}

	public DisplayOptionsBuilder setImageOnLoading(Drawable drawable) {
		options.imageOnLoading = drawable;
		return this;
	}

	/**
	 * If both a Drawable and a resource id are set for the same state, the Drawable is used,
	 * because pick checks it first.
	 */
	public DisplayOptionsBuilder setImageOnLoading(int resId) {
		options.imageResOnLoading = resId;
		return this;
	}

	public DisplayOptionsBuilder setImageOnEmpty(Drawable drawable) {
		options.imageOnEmpty = drawable;
		return this;
	}

	public DisplayOptionsBuilder setImageOnEmpty(int resId) {
		options.imageResOnEmpty = resId;
		return this;
	}

	public DisplayOptionsBuilder setImageOnFail(Drawable drawable) {
		options.imageOnFail = drawable;
		return this;
	}

	public DisplayOptionsBuilder setImageOnFail(int resId) {
		options.imageResOnFail = resId;
		return this;
	}

	/** 遮罩图的资源 id：图片只在遮罩不透明的地方显示 */
	public DisplayOptionsBuilder setDisplayMask(int resId) {
		options.displayMask = resId;
		return this;
	}

	public DisplayOptions build() {
		return options;
	}
}
