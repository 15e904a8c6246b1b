package com.norravan.android.service;

import com.google.inject.Inject;
import com.norravan.dao.ColleagueDao;
import com.norravan.model.Colleague;
import com.norravan.util.NorraVanConfiguration;

import java.sql.SQLException;

public class MeService {

	@Inject
	private ColleagueDao colleagueDao;
	
	@Inject
	private NorraVanConfiguration configuration;
	
	private Colleague me = null;
	
	public Colleague getMe() {
		// The result is cached after the first non-null lookup; a failed or null lookup is retried
		// on the next call.
		if (this.me == null) {
			try {
				this.me = this.colleagueDao.findByAccountName(this.configuration.getAccountName());
			} catch (SQLException e) {
			}
		}
		return this.me;
	}
	
}
