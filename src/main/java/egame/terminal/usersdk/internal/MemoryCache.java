package egame.terminal.usersdk.internal;

import android.graphics.Bitmap;
import android.util.LruCache;

/** 内存里的图片，按字节数淘汰最久未用的 */
public class MemoryCache {
	private final LruCache<String, Bitmap> cache;

	public MemoryCache(int maxBytes) {
		cache = new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public Bitmap get(String key) {
		return cache.get(key);
	}

	public void put(String key, Bitmap bitmap) {
		cache.put(key, bitmap);
	}
}
