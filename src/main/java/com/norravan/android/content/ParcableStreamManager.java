/*
 * StreamManager limited to Parcelable item types; it adds no members.
 */
package com.norravan.android.content;

import android.os.Parcelable;

public abstract class ParcableStreamManager<T extends Parcelable> extends StreamManager<T> {


}
