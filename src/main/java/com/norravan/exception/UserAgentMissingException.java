/*
 * Unchecked exception with only the default constructor, so it carries no message.
 */
package com.norravan.exception;

public class UserAgentMissingException extends RuntimeException
{
	private static final long serialVersionUID = -1345063291573693321L;
}
