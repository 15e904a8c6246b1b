/*
 * StreamManager limited to Serializable item types; it adds no members.
 */
package com.norravan.android.content;

import java.io.Serializable;

public abstract class SerializableStreamManager<T extends Serializable> extends StreamManager<T> {


}
