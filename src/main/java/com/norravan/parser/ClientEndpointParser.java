package com.norravan.parser;

import com.norravan.ActivityItemReceiver;
import com.norravan.NGUserReceiver;
import com.norravan.exception.ParserException;
import com.norravan.model.ActivityFeed;
import com.norravan.model.NGUser;

import java.io.InputStream;

/**
 * Each call has a returning form and a receiver form, which hands out the user or the feed items
 * instead of returning them. Every failure, I/O included, surfaces as ParserException. The stream
 * named me serves both /me and /users/{id}.
 */
public interface ClientEndpointParser {

	/**
	 * Get and parse /me
	 * @param me
	 * @return NGUser
	 * @throws ParserException
	 */
	public abstract NGUser parseMe(InputStream me) throws ParserException;

	/**
	 * receive the user from /me
	 * @param me
	 * @param receiver
	 * @throws ParserException
	 */
	public abstract void parseMe(InputStream me, NGUserReceiver receiver)
			throws ParserException;

	/**
	 * Get and parse /users/{id}. Gets and parses the InputStream
	 * @param me
	 * @return NGUser
	 * @throws ParserException
	 */
	public abstract NGUser parseUser(InputStream me) throws ParserException;

	/**
	 * Gets / users/{id} and receive the user
	 * @param me
	 * @param receiver
	 * @throws ParserException
	 */
	public abstract void parseUser(InputStream me, NGUserReceiver receiver)
			throws ParserException;

	/**
	 * Parse an activity feed
	 * @param is
	 * @return ActivityFeed
	 * @throws ParserException
	 */
	public abstract ActivityFeed parseFeed(InputStream is)
			throws ParserException;

	/**
	 * Parse an activity feed and hand each item to the receiver
	 * @param is
	 * @param receiver
	 * @throws ParserException
	 */
	public abstract void parseFeed(InputStream is, ActivityItemReceiver receiver)
			throws ParserException;

}
