/*
 * ProgressListener that fans out: each received, complete and error call is forwarded to every
 * registered listener, in the order they were added.
 */
package com.norravan.android.content;

import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MultiStreamListener<T> implements ProgressListener<T>, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Duplicates are allowed, so a listener added twice gets each call twice. The list is not
	 * synchronized, and getListeners returns it live. If one listener throws, the listeners after
	 * it are skipped. Serializing this object fails when any listener is not Serializable.
	 */
	private final List<ProgressListener<T>> listeners = new ArrayList<ProgressListener<T>>();

    public List<ProgressListener<T>> getListeners() {
		return listeners;
	}

	public void addListener(ProgressListener<T> listener)
	{
		listeners.add(listener);
	}
	
	public void clear()
	{
		listeners.clear();
	}

	@Override
	public void received(ItemSource source, T item) {
        for (ProgressListener<T> listener : listeners){
            listener.received(source, item);
        }		
	}
	
    @Override
	public void complete(ItemSource source) {
        for (ProgressListener<T> listener : listeners){
            listener.complete(source);
        }		
	}

    @Override
	public void error(ItemSource source, Exception inner) {
        for (ProgressListener<T> listener : listeners){
            listener.error(source, inner);
        }
	}

}
