/*
 * Unchecked exception with only the default constructor, so it carries no message.
 */
package com.norravan.exception;

public class InvalidFilterException extends RuntimeException
{
	private static final long serialVersionUID = -3372677550702749873L;
}
