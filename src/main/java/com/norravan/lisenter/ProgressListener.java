/*
 * Callback for results, failures and completion, each tagged with its ItemSource.
 */
package com.norravan.lisenter;

public interface ProgressListener<T>
{
	public void received(ItemSource source, T item);
	public void error(ItemSource source, Exception error);
	public void complete(ItemSource source);

}
