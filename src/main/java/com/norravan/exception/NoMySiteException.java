/*
 * Unchecked exception with only the default constructor and therefore no message.
 */
package com.norravan.exception;

public class NoMySiteException extends RuntimeException
{
	private static final long serialVersionUID = -175207144088072320L;
}
