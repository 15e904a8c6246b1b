/*
 * Meets the community parser contract without reading anything. Each of the six methods ignores
 * its stream and listener and returns null.
 */
package com.norravan.parser.impl;

import com.norravan.exception.ApplicationException;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.Community;
import com.norravan.model.CommunityIsMember;
import com.norravan.model.CommunityMembership;
import com.norravan.parser.CommunityParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MockCommunityParser implements CommunityParser {

	/**
	 * Nothing is thrown despite the declared exceptions, so a caller must take null as the result
	 * for a single community.
	 */
	@Override
	public Community parseCommunity(
			InputStream in,
			ProgressListener<Community> progressListener)
			throws IOException, ApplicationException {
		return null;
	}

	@Override
	public CommunityMembership parseMemberShip(
			InputStream in,
			ProgressListener<Community> progressListener)
			throws IOException, ApplicationException {
		return null;
	}

	@Override
	public CommunityIsMember parseIsMember(
			InputStream in,
			ProgressListener<Community> progressListener)
			throws IOException, ApplicationException {
		return null;
	}

	/**
	 * Lists come back as null rather than empty, so iterating the result directly throws
	 * NullPointerException.
	 */
	@Override
	public List<Community> parseCommunityList(
			InputStream in,
			ProgressListener<Community> progressListener)
			throws IOException, ApplicationException {
		return null;
	}

	@Override
	public List<Community> parsePublicCommunityList(
			InputStream in,
			ProgressListener<Community> progressListener)
			throws IOException, ApplicationException {
		return null;
	}

	@Override
	public CommunityMembership parseCurrentMembers(
			InputStream in,
			ProgressListener<Community> progressListener)
			throws ApplicationException, IOException {
		return null;
	}

}
