/*
 * Stream intent service limited to Serializable item types; it passes the class straight to
 * StreamIntentService.
 */
package com.norravan.android.content;

import java.io.Serializable;

public abstract class SerializableStreamIntentService<T extends Serializable> extends StreamIntentService<T> {
	
	public SerializableStreamIntentService(Class<?> klass)  {
        super(klass);
    }

}
