/*
 * Bitmap cache keyed by url with least-recently-used eviction: the access-ordered LinkedHashMap
 * puts the longest-untouched entry first, and size tracks the summed byte counts that trimToSize
 * keeps at or under limit.
 */
package com.philips.cl.insight.lazylist;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {
	private Map cache = Collections
			.synchronizedMap(new LinkedHashMap(10, 1.5f, true));// Last argument
																// true for LRU
																// ordering
	private long size = 0;// current allocated size
	private long limit = 1000000;// max memory in bytes

	public MemoryCache() {
		// use 25% of available heap size
		setLimit(Runtime.getRuntime().maxMemory() / 4);
	}

	public void setLimit(long new_limit) {
		limit = new_limit;
	}

	public Bitmap get(String id) {
		Bitmap toReturn = null;
		try {
			if (!cache.containsKey(id))
				return null;
			toReturn = (Bitmap) cache.get(id);
		} catch (NullPointerException e) {
			;
		}
		return toReturn;
	}

	public void put(String id, Bitmap bitmap) {
		try {
			// Replacing a key first subtracts the old bitmap's bytes, so size does not count it
			// twice.
			if (cache.containsKey(id))
				size -= sizeOf((Bitmap) cache.get(id));
			cache.put(id, bitmap);
			size += sizeOf(bitmap);
			trimToSize();
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	private void trimToSize() {
		if (size > limit) {
			// least recently accessed item will be the first one iterated
			Iterator<Map.Entry<String, Bitmap>> iter = cache.entrySet().iterator();
			// Entries go from the front until size is at or under the limit; a single bitmap
			// larger than the limit is evicted right after its own insertion.
			while (iter.hasNext()) {
				Map.Entry<String, Bitmap> entry = iter.next();
				size -= sizeOf(entry.getValue());
				iter.remove();
				if (size <= limit)
					break;
			}
		}
	}

	long sizeOf(Bitmap bitmap) {
		if (bitmap == null) {
			return 0;
		}
		// A 125x75 ARGB_8888 bitmap has 500 row bytes, so it counts 500 × 75 = 37500 bytes.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	public void remove(String localPath) {
		try {
			if (cache.containsKey(localPath)) {
				Bitmap bitmap = (Bitmap) cache.remove(localPath);

				size -= sizeOf(bitmap);
				trimToSize();
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}
}
