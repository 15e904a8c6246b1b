/*
 * Unchecked exception that carries a string error code beside its message, with the public
 * constants serving as the known codes. Constructors given only a message reuse it as the code,
 * while those given only a cause or nothing leave the code null. getErrorCode turns a null or
 * empty code into UNKNOWN.
 */
package com.norravan.exception;

import com.norravan.util.StringUtil;

public class ApplicationException extends RuntimeException
{
	/**
	 * Unlike the other constants, this one is a user-facing sentence rather than a short code.
	 */
	public static final String BADREQUEST_NOTMYSITE = "The attachment could not be saved. You do not have a My Site created.";
	public static final String UNKNOWN = "UNKNOWN";
	public static final String UNKNOWNHOST = "UNKNOWNHOST";
	public static final String OFFLINE = "OFFLINE";
	public static final String UNAUTHORIZED = "UNAUTHORIZED";
	public static final String SQLCONSTRAINT = "SQLCONSTRAINT";
	public static final String INVALIDCONFIGURATION = "INVALIDCONFIGURATION";
	public static final String BADREQUEST = "BADREQUEST";
	public static final String NOTFOUND = "NOTFOUND";
	public static final String NOTALLOWED = "NOTALLOWED";
	public static final String TIMEOUT = "TIMEOUT";

	private static final long serialVersionUID = 945130492657325623L;
	private final String errorCode;

	public ApplicationException()
	{
		super();
		errorCode = null;
	}

	public ApplicationException(String message, Throwable cause)
	{
		super(message, cause);
		errorCode = message;
	}

	public ApplicationException(String errorCode, String message, Throwable cause)
	{
		super(message, cause);
		this.errorCode = errorCode;
	}

	public ApplicationException(String errorCode, String message)
	{
		super(message);
		this.errorCode = errorCode;
	}

	public ApplicationException(String message)
	{
		super(message);
		errorCode = message;
	}

	public ApplicationException(Throwable cause)
	{
		super(cause);
		errorCode = null;
	}

	/**
	 * new ApplicationException(cause).getErrorCode() yields UNKNOWN; new
	 * ApplicationException(TIMEOUT) yields TIMEOUT.
	 */
	public String getErrorCode() 
	{
		return StringUtil.isNullOrEmpty(errorCode)?UNKNOWN:errorCode;
	}

}
