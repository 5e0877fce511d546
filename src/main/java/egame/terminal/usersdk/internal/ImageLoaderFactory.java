package egame.terminal.usersdk.internal;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoaderFactory {

	/** 固定线程数的线程池，priority 为线程优先级 */
	public static Executor createExecutor(int threads, final int priority, QueueType queueType) {
		ThreadFactory factory = new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "image-loader");
				t.setDaemon(true);
				t.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority)));
				return t;
			}
		};
		return new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>(), factory);
	}

	/** 应用缓存目录下 images 里的磁盘缓存；大小和文件数为 0 表示不限；打不开时返回 null */
	public static DiskLruCache createDiskCache(Context context, FileNameGenerator generator, long maxBytes,
			int maxFiles) {
		try {
			DiskLruCache cache = DiskLruCache.open(new File(context.getCacheDir(), "images"), 1, 1, maxBytes, maxFiles);
			cache.fileNameGenerator = generator;
			return cache;
		} catch (IOException e) {
			SdkLogger.error("ImageLoader", "disk cache: " + e.getMessage());
			return null;
		}
	}

	public static MemoryCache createMemoryCache(int bytes) {
		return new MemoryCache(bytes);
	}
}
