/*
 * Finds and caches the colleague record that matches the configured account name.
 */
package com.norravan.android.service;

import com.google.inject.Inject;
import com.norravan.dao.ColleagueDao;
import com.norravan.model.Colleague;
import com.norravan.util.LogUtil;
import com.norravan.util.NorraVanConfiguration;

import java.sql.SQLException;

import org.slf4j.Logger;

public class MeService {

	private final Logger logger = LogUtil.getLogger(MeService.class);

	@Inject
	private ColleagueDao colleagueDao;
	
	@Inject
	private NorraVanConfiguration configuration;
	
	private Colleague me = null;
	
	public Colleague getMe() {
		// Only a non-null result is cached, so after a logged database error or no match the next
		// call queries again.
		if (this.me == null) {
			try {
				this.me = this.colleagueDao.findByAccountName(this.configuration.getAccountName());
			} catch (SQLException e) {
				logger.error("Error looking up the current user", e);
			}
		}
		return this.me;
	}
	
}
