/*
 * Contract for a bitmap cache keyed by URL, implemented both as a no-op and as a bounded
 * soft-reference store.
 */
package com.norravan.android.content.image;

import android.graphics.Bitmap;

public interface InMemoryImageCache {
	boolean contains(String url);
	boolean containsKey(String url);
	Bitmap get(String url);

	void remove(String url);
	void put(String url, Bitmap bm);
	void clear();
}
