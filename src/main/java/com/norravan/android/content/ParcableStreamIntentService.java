/*
 * Stream intent service limited to Parcelable item types; it passes the class straight to
 * StreamIntentService.
 */
package com.norravan.android.content;

import android.os.Parcelable;

public abstract class ParcableStreamIntentService<T extends Parcelable> extends StreamIntentService<T> {
	
	public ParcableStreamIntentService(Class<?> klass)  {
        super(klass);
    }

}
