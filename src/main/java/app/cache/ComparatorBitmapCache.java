/*
 * Wraps another BitmapCache and passes reads and key listing straight to it. Before each put, it
 * looks through the wrapped cache's keys for one the comparator rates equal to the new key. If one
 * is found it is read with get, then the bitmap is stored under the new key.
 */
package app.cache;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.Comparator;

import re.BitmapCache;

/**
 * Bitmap キャッシュに対してキーの比較用ComparatorでKeyが一致するものがあれば
 * そのキーを参照してから新しいkeyで登録する。
 */
public class ComparatorBitmapCache implements BitmapCache {

	private final BitmapCache delegate;
	private final Comparator<String> keyComparator;

	public ComparatorBitmapCache(BitmapCache delegate,
			Comparator<String> keyComparator) {
		this.delegate = delegate;
		this.keyComparator = keyComparator;
	}

	@Override
	public Bitmap get(String key) {
		return delegate.get(key);
	}

	@Override
	public Bitmap peek(String key) {
		return delegate.peek(key);
	}

	@Override
	public boolean put(String key, Bitmap value) {
		// The key scan and the get on a match hold the delegate's monitor, but the put on the last
		// line runs after that lock is released.
		synchronized (delegate) {
			String exist = null;
			for (String iterKey : delegate.keys()) {
				if (keyComparator.compare(key, iterKey) == 0) {
					exist = iterKey;
					break;
				}
			}
			if (exist != null) {
				// Only the matched old key is read here; the entry is still stored under the
				// caller's key, not the matched one.
				delegate.get(exist);
			}
		}

		return delegate.put(key, value);
	}

	@Override
	public Collection<String> keys() {
		return delegate.keys();
	}
}
