/*
 * Unchecked exception with only the default constructor, so no message or cause.
 */
package com.norravan.exception;

public class NoServerConnectionException extends RuntimeException
{
	private static final long serialVersionUID = 6748576102152934323L;
}
