/*
 * Cache that keeps nothing. Every lookup is a miss and get returns null, while put, remove and
 * clear ignore their input, so no bitmap ever comes back.
 */
package com.norravan.android.content.image;

import android.graphics.Bitmap;

public class NullInMemoryImageCache implements InMemoryImageCache {

	@Override
	public boolean contains(String uri) {
		return false;
	}

	@Override
	public boolean containsKey(String uri) {
		return false;
	}

	@Override
	public Bitmap get(String uri) {
		return null;
	}

	@Override
	public void remove(String url) {
	}

	@Override
	public void put(String url, Bitmap bm) {
	}

	@Override
	public void clear() {
	}
}
