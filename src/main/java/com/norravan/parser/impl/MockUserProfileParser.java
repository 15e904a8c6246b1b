/*
 * Builds a new Colleague with fixed sample values on every call and ignores the stream and
 * listener. Because nothing is read, no IOException or ApplicationException is raised.
 */
package com.norravan.parser.impl;

import com.norravan.exception.ApplicationException;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.Colleague;
import com.norravan.parser.UserProfileParser;

import java.io.IOException;
import java.io.InputStream;

public class MockUserProfileParser implements UserProfileParser {

	@Override
	public Colleague parseFeed(
			InputStream in,
			ProgressListener<Colleague> progressListener)
			throws IOException, ApplicationException {
		
		Colleague profile = new Colleague();
		
		profile.setAboutMe("I am Director of Enterprise Support for Example Corp. I manage our support "
				+ "team in providing exceptional support for our existing clients. "
				+ "I continually look to implement more effective systems, process "
				+ "and services to exceed our customers expectations.");
		profile.setAccountName("CORP\\JaneD");
		profile.setCellPhone("555-010-0100");
		profile.setColleague(false);
		// The colleague count is set as the string "102", not as a number.
		profile.setColleaugeCount("102");
		profile.setEmail("JaneD@mail.example");
		profile.setFirstName("Jane");
		profile.setSpid("66");
		// Interests, responsibilities and skills are each one comma-separated string rather than a
		// list.
		profile.setInterest("camping,Golf,reading,social sites 2010");
		profile.setLastName("Doe");
		profile.setPastProjects("usa.gov");
		profile.setPictureUrl("http://portal.example/User%20Photos/Profile%20Pictures/CORP_JaneD_MThumb.jpg");
		profile.setResponsibilities("Clients,FogBugz,Extranet,training");
		profile.setSchools("Example State University");
		profile.setSkills("Project Management,product management,email");
		profile.setUri("http://portal.example/Person.aspx?accountname=CORP%5CJaneD");
		profile.setWorkPhone("555-010-0101");
		
		return profile;
	}

}
