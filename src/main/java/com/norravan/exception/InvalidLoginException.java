/*
 * Unchecked exception with only the default constructor, so it has no message.
 */
package com.norravan.exception;

public class InvalidLoginException extends RuntimeException
{
	private static final long serialVersionUID = 5074846687696612243L;
}
