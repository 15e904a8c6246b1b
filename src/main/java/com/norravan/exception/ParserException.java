package com.norravan.exception;

/**
 * A reply that could not be read into the model.
 */
public class ParserException extends Exception
{
	private static final long serialVersionUID = -2417593845102384312L;

	public ParserException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
