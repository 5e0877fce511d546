package egame.terminal.usersdk.internal;

import java.util.concurrent.Executor;

/** ImageLoader 的设置，由 ImageLoaderConfigBuilder 生成 */
public class ImageLoaderConfig {
	MemoryCache memoryCache;
	int maxImageWidth;
	int maxImageHeight;
	Executor taskExecutor;
	Executor taskExecutorForCachedImages;
	DiskLruCache diskCache;
	boolean loggingEnabled;
}
