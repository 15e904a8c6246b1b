package com.norravan.parser;

import com.norravan.exception.ApplicationException;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.Community;
import com.norravan.model.CommunityIsMember;
import com.norravan.model.CommunityMembership;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Every method takes a ProgressListener<Community>, even those returning membership types, so one
 * listener can serve all calls. The names stand as written, including parseMemberShip. The mock
 * implementation returns null from every method, so callers that may get it must allow for a null
 * result whether one community, a list or a membership is expected.
 */
public interface CommunityParser {

	/**
	 * Parse single Community
	 * @param in
	 * @param progressListener
	 * @return Community
	 * @throws IOException
	 * @throws ApplicationException
	 */
	public Community parseCommunity(
			InputStream in,
			ProgressListener<Community> progressListener)
			throws IOException, ApplicationException;

	/**
	 * Parse single Membership
	 * @param in
	 * @param progressListener
	 * @return CommunityMembership
	 * @throws IOException
	 * @throws ApplicationException
	 */
	public CommunityMembership parseMemberShip(
			InputStream in,
			ProgressListener<Community> progressListener)
			throws IOException, ApplicationException;

	/**
	 * Parse Community membership
	 * @param in
	 * @param progressListener
	 * @return CommunityIsMember
	 * @throws IOException
	 * @throws ApplicationException
	 */
	public CommunityIsMember parseIsMember(
			InputStream in,
			ProgressListener<Community> progressListener)
			throws IOException, ApplicationException;

	/**
	 * parses multiple communities
	 * @param in
	 * @param progressListener
	 * @return List<Community>
	 * @throws IOException
	 * @throws ApplicationException
	 */
	public List<Community> parseCommunityList(
			InputStream in,
			ProgressListener<Community> progressListener)
			throws IOException, ApplicationException;

	/**
	 * parses a list of public communities
	 * @param in
	 * @param progressListener
	 * @return List<Community>
	 * @throws IOException
	 * @throws ApplicationException
	 */
	public List<Community> parsePublicCommunityList(
			InputStream in,
			ProgressListener<Community> progressListener)
			throws IOException, ApplicationException;

	/**
	 * Parse the current members of the Community
	 * @param in
	 * @param progressListener
	 * @return CommunityMembership
	 * @throws ApplicationException
	 * @throws IOException
	 */
	public CommunityMembership parseCurrentMembers(
			InputStream in,
			ProgressListener<Community> progressListener)
			throws ApplicationException, IOException;

}
