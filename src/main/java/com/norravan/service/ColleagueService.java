package com.norravan.service;

import com.google.inject.Inject;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.Colleague;
import com.norravan.parser.ColleagueParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.List;

/**
 * Wraps Colleague.svc. Its dependencies are field-injected, so they are set only after the
 * constructor runs.
 */
public class ColleagueService extends ServiceBase {
	
	private static final String serviceUrl = "_vti_bin/ng/Colleague.svc";
	@Inject private ConnectionService connectionService;
	@Inject private ColleagueParser parser;
	
	@Inject
	public ColleagueService(){
		super(ColleagueService.class);
	}
	
	/**
	 * Gets the list of my colleagues.
	 * @param listener 
	 *            the object capable of receiving the downloaded items
	 * @return list of colleagues
	 * @throws IOException
	 *         if an error occurs while processing
	 */
	public List<Colleague> getMyColleagues(final ProgressListener<Colleague> listener) throws IOException {
		logger.info("Retrieving my colleagues");
		
		URI uri = calculateUri(serviceUrl + "/", true);
		InputStream inputStream = connectionService.get(uri, listener);
		try {
			return parser.parseMyColleagues(inputStream, listener);
		} finally {
			connectionService.cleanup(inputStream);
		}
	}
	
	/**
	 * Gets the list of recommended colleagues.
	 * @param listener 
	 *            the object capable of receiving the downloaded items
	 * @return list of colleagues
	 * @throws IOException
	 *         if an error occurs while processing
	 */
	public List<Colleague> getRecommended(int max, ProgressListener<Colleague> listener) throws IOException {
		logger.info("Retrieving Recommended colleagues");
		
		// max is sent as a query parameter. For example, 10 gives
		// _vti_bin/ng/Colleague.svc/Recommended/?max=10.
		URI uri = calculateUri(serviceUrl + "/Recommended/" + "?max=" + Integer.toString(max), true);
		InputStream inputStream = connectionService.get(uri, listener);
		// Recommended and added-me responses are read with the same parser as the my-colleagues
		// list.
		try {
			return parser.parseMyColleagues(inputStream, listener);
		} finally {
			connectionService.cleanup(inputStream);
		}
	}
	
	/**
	 * Gets the list of colleagues who recently added you as a colleague.
	 * @param listener 
	 *            the object capable of receiving the downloaded items
	 * @return list of colleagues
	 * @throws IOException
	 *         if an error occurs while processing
	 */
	public List<Colleague> getRecentlyAddedMe(int max, ProgressListener<Colleague> listener) throws IOException {
		logger.info("Retrieving RecentlyAddedMe colleagues");
		
		// For example, max 5 gives _vti_bin/ng/Colleague.svc/AddedMe/?max=5.
		URI uri = calculateUri(serviceUrl + "/AddedMe/"  + "?max=" + Integer.toString(max), true);
		InputStream inputStream = connectionService.get(uri, listener);
		try {
			return parser.parseMyColleagues(inputStream, listener);
		} finally {
			connectionService.cleanup(inputStream);
		}
	}
	
	/**
	 * Add a user as your colleague.
	 * @param listener 
	 *            the object capable of receiving the downloaded items
	 * @throws IOException
	 *         if an error occurs while processing
	 */
	public void addColleague(String spid, ProgressListener<Colleague> listener) throws IOException {
		logger.info("Adding colleague");
		
		// The spid is URL-encoded as a single path segment. The action is carried entirely by the
		// URL.
		URI uri = calculateUri(serviceUrl + "/Add/" + urlEncodeSegment(spid) + "/", true);
		// The post sends no body, and the response is released without being read.
		InputStream inputStream = connectionService.post(uri, null, listener);
		connectionService.cleanup(inputStream);
	}
	
	/**
	 * Ignore a recommended user.  
	 * @param listener 
	 *            the object capable of receiving the downloaded items
	 * @throws IOException
	 *         if an error occurs while processing
	 */
	public void ignoreColleague(String spid, ProgressListener<Colleague> listener) throws IOException {
		logger.info("Ignoring colleague");
		
		// Same shape as addColleague, using the Ignore path instead of Add.
		URI uri = calculateUri(serviceUrl + "/Ignore/" + urlEncodeSegment(spid) + "/", true);
		InputStream inputStream = connectionService.post(uri, null, listener);
		connectionService.cleanup(inputStream);
	}

}
