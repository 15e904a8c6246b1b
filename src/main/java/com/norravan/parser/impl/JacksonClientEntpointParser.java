/*
 * Maps JSON streams for the current user, for other users and for activity feeds onto model
 * objects, using one ObjectMapper per instance. The single-result methods read the whole stream in
 * one call. The receiver-taking variants either reuse those methods or, for feeds, walk the JSON
 * token by token and hand each item over as it is read. Every Jackson or I/O failure is logged at
 * debug level and rethrown as ParserException with the same message and cause.
 */
package com.norravan.parser.impl;

import com.norravan.ActivityItemReceiver;
import com.norravan.NGUserReceiver;
import com.norravan.exception.ParserException;
import com.norravan.model.ActivityFeed;
import com.norravan.model.ActivityItem;
import com.norravan.model.NGUser;
import com.norravan.parser.ClientEndpointParser;
import com.norravan.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;

public class JacksonClientEntpointParser implements ClientEndpointParser {

	private static final Logger logger = LogUtil
			.getLogger(JacksonClientEntpointParser.class);
	private ObjectMapper mapper = new ObjectMapper();

	/* (non-Javadoc)
	 * @see com.norravan.parser.ClientEndpointParser#parseMe(java.io.InputStream)
	 */
	@Override
	public NGUser parseMe(InputStream me) throws ParserException {
		// Both the /me payload and the /users/{id} payload are mapped to NGUser through parseUser.
		return parseUser(me);

	}

	/* (non-Javadoc)
	 * @see com.norravan.parser.ClientEndpointParser#parseMe(java.io.InputStream, com.norravan.NGUserReceiver)
	 */
	@Override
	public void parseMe(InputStream me, NGUserReceiver receiver)
			throws ParserException {
		NGUser user = parseMe(me);
		receiver.receive(user);

	}

	/* (non-Javadoc)
	 * @see com.norravan.parser.ClientEndpointParser#parseUser(java.io.InputStream)
	 */
	@Override
	public NGUser parseUser(InputStream me) throws ParserException {
		try {
			return mapper.readValue(me, NGUser.class);
		} catch (JsonParseException e) {
			logger.debug(e.getMessage(), e);
			throw new ParserException(e.getMessage(), e);
		} catch (JsonMappingException e) {
			logger.debug(e.getMessage(), e);
			throw new ParserException(e.getMessage(), e);
		} catch (IOException e) {
			logger.debug(e.getMessage(), e);
			throw new ParserException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see com.norravan.parser.ClientEndpointParser#parseUser(java.io.InputStream, com.norravan.NGUserReceiver)
	 */
	@Override
	public void parseUser(InputStream me, NGUserReceiver receiver)
			throws ParserException {
		// Calls parseMe, which in turn calls parseUser, so the result equals a direct parseUser
		// call.
		NGUser user = parseMe(me);
		receiver.receive(user);

	}

	/* (non-Javadoc)
	 * @see com.norravan.parser.ClientEndpointParser#parseFeed(java.io.InputStream)
	 */
	@Override
	public ActivityFeed parseFeed(InputStream is) throws ParserException {
		try {
			return mapper.readValue(is, ActivityFeed.class);
		} catch (JsonParseException e) {
			logger.debug(e.getMessage(), e);
			throw new ParserException(e.getMessage(), e);
		} catch (JsonMappingException e) {
			logger.debug(e.getMessage(), e);
			throw new ParserException(e.getMessage(), e);
		} catch (IOException e) {
			logger.debug(e.getMessage(), e);
			throw new ParserException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see com.norravan.parser.ClientEndpointParser#parseFeed(java.io.InputStream, com.norravan.ActivityItemReceiver)
	 */
	@Override
	public void parseFeed(InputStream is, ActivityItemReceiver receiver)
			throws ParserException {
		try {
			// Expects the root to be a JSON array of items. The first nextToken consumes the
			// opening bracket. Each loop step then moves onto the start of the next item, and
			// readValue consumes that whole object, leaving the cursor on its closing brace. The
			// loop ends at the array's closing bracket, so for [{...},{...}] the receiver gets two
			// items in order.
			JsonParser jp = new JsonFactory().createJsonParser(is);

			/* place the cursor on the entry array */
			jp.nextToken();

			/* iterate through the entries */
			while (jp.nextToken() != JsonToken.END_ARRAY) {
				ActivityItem item = mapper.readValue(jp, ActivityItem.class);
				receiver.receive(item);
			}
		} catch (JsonParseException e) {
			logger.debug(e.getMessage(), e);
			throw new ParserException(e.getMessage(), e);
		} catch (IOException e) {
			logger.debug(e.getMessage(), e);
			throw new ParserException(e.getMessage(), e);
		}
	}

}
