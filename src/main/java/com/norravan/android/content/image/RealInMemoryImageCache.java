/*
 * Caches bitmaps keyed by URL through SoftReferences, so the garbage collector can still reclaim
 * them, and keeps the count near MEM_CACHE_SIZE. The map holds the references and the queue lists
 * URLs from oldest to newest put. put, remove and clear keep the two in step under one lock, while
 * reads go to the map without locking. A hit therefore needs both a key and a reference that the
 * collector has not cleared.
 */
package com.norravan.android.content.image;

import android.graphics.Bitmap;

import com.norravan.util.StringUtil;

import java.lang.ref.SoftReference;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class RealInMemoryImageCache implements InMemoryImageCache {

	/**
	 * Eviction runs before the new URL is added, so the queue can reach 26 URLs. At 25, the test
	 * 25 > 25 is false and the add makes 26; the next put polls one, back to 25, then adds again.
	 */
	private static int MEM_CACHE_SIZE = 25;
	/**
	 * The lock is static, so writes from every instance are serialized together.
	 */
	private static final Object lock = new Object();

	private final ConcurrentHashMap<String, SoftReference<Bitmap>> map = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	private final ConcurrentLinkedQueue<String> queue = new ConcurrentLinkedQueue<String>();

	private boolean enabled = true;

	@Override
	public boolean contains(String uri) {
		if (StringUtil.isNullOrEmpty(uri)) {
			return false;
		}
		// A key whose SoftReference has been cleared counts as absent here, though containsKey
		// still reports it.
		return map.containsKey(uri) && get(uri) != null;
	}

	@Override
	public boolean containsKey(String uri) {
		if (!enabled) {
			return false;
		}
		return map.containsKey(uri);
	}

	@Override
	public Bitmap get(String uri) {
		if (!enabled) {
			return null;
		}
		if (containsKey(uri)) {
			SoftReference<Bitmap> referenceBitmap = map.get(uri);
			if (referenceBitmap != null) {
				return referenceBitmap.get();
			}
		}
		return null;
	}

	@Override
	public void remove(String url) {
		synchronized (lock) {
			if (map.containsKey(url)) {
				SoftReference<Bitmap> removed = map.remove(url);
				// Explicit removal recycles the live bitmap, unlike eviction in put, and it also
				// drops the URL from the queue so eviction never polls a key that is gone.
				if (removed != null && removed.get() != null) removed.get().recycle();
				queue.remove(url);
			}
		}
	}

	@Override
	public void put(String url, Bitmap bm) {
		synchronized (lock) {
			if (!enabled) {
				return;
			}
			// Putting a URL again moves it to the queue's tail, making it the newest; the old
			// reference in the map is replaced without being recycled.
			if (map.containsKey(url)) {
				queue.remove(url);
			}

			// Evict the oldest entries while the cache is over its size
			while (queue.size() > MEM_CACHE_SIZE) {
				// The queue is in insertion order, so poll() returns the oldest URL. Evicted
				// bitmaps are not recycled, as a view may still show them.
				String removeUrl = queue.poll();
				if (removeUrl != null) {
					map.remove(removeUrl);
				}
			}

			queue.add(url);
			map.put(url, new SoftReference<Bitmap>(bm));
		}
	}

	@Override
	public void clear() {
		synchronized (lock) {
			Enumeration<SoftReference<Bitmap>> enumeration = map.elements();
			while (enumeration.hasMoreElements()) {
				SoftReference<Bitmap> refBm = enumeration.nextElement();
				// Unlike eviction, clear recycles every bitmap still reachable, so any view still
				// drawing one would be using a recycled bitmap.
				if (refBm != null && refBm.get() != null) refBm.get().recycle();
			}
			map.clear();
			queue.clear();
		}
	}
}
