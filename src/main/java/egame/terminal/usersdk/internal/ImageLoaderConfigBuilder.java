package egame.terminal.usersdk.internal;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.concurrent.Executor;

public class ImageLoaderConfigBuilder {
	private final Context context;
	private final ImageLoaderConfig config = new ImageLoaderConfig();
	private boolean useDefaults;

	public ImageLoaderConfigBuilder(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public ImageLoaderConfigBuilder setMemoryCache(MemoryCache memoryCache) {
		config.memoryCache = memoryCache;
		return this;
	}

	public ImageLoaderConfigBuilder setMaxImageSize(int width, int height) {
		config.maxImageWidth = width;
		config.maxImageHeight = height;
		return this;
	}

	public ImageLoaderConfigBuilder setTaskExecutor(Executor executor) {
		config.taskExecutor = executor;
		return this;
	}

	public ImageLoaderConfigBuilder setTaskExecutorForCachedImages(Executor executor) {
		config.taskExecutorForCachedImages = executor;
		return this;
	}

	/** build 时给没有设置的项填上默认值 */
	public ImageLoaderConfigBuilder setDefaults() {
		useDefaults = true;
		return this;
	}

	public ImageLoaderConfigBuilder setDiskCache(DiskLruCache diskCache) {
		config.diskCache = diskCache;
		return this;
	}

	public ImageLoaderConfigBuilder enableLogging() {
		config.loggingEnabled = true;
		return this;
	}

	public ImageLoaderConfig build() {
		if (useDefaults) {
			if (config.memoryCache == null) {
				config.memoryCache = ImageLoaderFactory.createMemoryCache((int) (Runtime.getRuntime().maxMemory() / 8));
			}
			if (config.maxImageWidth <= 0 || config.maxImageHeight <= 0) {
				DisplayMetrics dm = context.getResources().getDisplayMetrics();
				config.maxImageWidth = dm.widthPixels;
				config.maxImageHeight = dm.heightPixels;
			}
			if (config.taskExecutor == null) {
				config.taskExecutor = ImageLoaderFactory.createExecutor(3, Thread.NORM_PRIORITY - 1, QueueType.FIFO);
			}
			if (config.taskExecutorForCachedImages == null) {
				config.taskExecutorForCachedImages = config.taskExecutor;
			}
			if (config.diskCache == null) {
				config.diskCache = ImageLoaderFactory.createDiskCache(context, new FileNameGenerator(), 0L, 0);
			}
		}
		return config;
	}
}
