/*
 * Keeps login settings in Android AccountManager accounts of type KEY_ACCOUNTTYPE, with username,
 * domain, server URL and a last-used time in milliseconds stored as user data. store() writes a
 * configuration into the account of the same name, adding it if absent. It deletes the local
 * database when the username, domain or URL differ from those of the most recently used account.
 * load() fills a configuration from that most recently used account, which getLastAccount() picks
 * by comparing the parsed last-used times.
 */
package com.norravan.android.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import com.google.inject.Inject;
import com.norravan.android.database.DatabaseHelper;
import com.norravan.util.LogUtil;
import com.norravan.util.NorraVanConfiguration;
import com.norravan.util.StringUtil;

import java.net.MalformedURLException;
import java.util.Date;

import org.slf4j.Logger;

public class SystemLoginCredentialsService {

	private final Logger logger = LogUtil.getLogger(SystemLoginCredentialsService.class);
	
	public static final String KEY_ACCOUNTTYPE = "com.norravan.socialsites";

	private static final String KEY_USERNAME = KEY_ACCOUNTTYPE + ".userdata.username";
	private static final String KEY_DOMAIN = KEY_ACCOUNTTYPE + ".userdata.domain";
	private static final String KEY_URL = KEY_ACCOUNTTYPE + ".userdata.serverurl";
	private static final String KEY_LASTUSED = KEY_ACCOUNTTYPE + ".userdata.lastused";
	
	@Inject AccountManager accountManager;
	@Inject Context context;
	@Inject DatabaseHelper databaseHelper;
	
	/**
	 * Also takes the account name, so store() can find the matching account; equals ignores it.
	 */
	private Creds getCreds(NorraVanConfiguration config) {
		Creds creds = new Creds();
		creds.accountName = config.getAccountName();
		creds.username = config.getUsername();
		creds.domain = config.getDomain();
		creds.url = config.getHostUrl().toString();
		creds.password = config.getPassword();
		return creds;
	}
	
	/**
	 * Returns null for a null account; accountName stays null here since only user data and the
	 * password are read.
	 */
	private Creds getCreds(Account account) {
		Creds creds = null;
		if (account != null) {
			creds = new Creds();
			creds.username = accountManager.getUserData(account, KEY_USERNAME);
			creds.domain = accountManager.getUserData(account, KEY_DOMAIN);
			creds.url = accountManager.getUserData(account, KEY_URL);
			creds.password = accountManager.getPassword(account);
		}
		return creds;
	}
	
	/**
	 * Exact, case-sensitive name match; the first match is returned, and null when none matches,
	 * including for a null name.
	 */
	public Account getMatchingAccount(String accountName) {
		
		Account[] accounts = accountManager.getAccountsByType(KEY_ACCOUNTTYPE);
		Account match = null;
		for (Account tempAccount : accounts) {
			if (tempAccount.name.equals(accountName)) {
				match = tempAccount;
				break;
			}
		}
		
		return match;
	}
	
	public Account getLastAccount() {
		Account[] accounts = accountManager.getAccountsByType(KEY_ACCOUNTTYPE);
		// Starting at the earliest Date means any parsable timestamp beats none; only a strictly
		// later time replaces, so on a tie the earlier account in the array is kept.
		Date lastUsed = new Date(Long.MIN_VALUE);
		Account recent = null;
		for (Account tempAccount : accounts) {
			String lastUsedStr = accountManager.getUserData(tempAccount, KEY_LASTUSED);
			try {
				// A missing or non-numeric last-used value makes parseLong throw, and that account
				// is skipped; if all are skipped the result is null.
				Date tempLastUsed = new Date(Long.parseLong(lastUsedStr));
				if (tempLastUsed.after(lastUsed)) {
					recent = tempAccount;
					lastUsed = tempLastUsed;
				}
			}
			catch (NumberFormatException e) {
				//Ignore
			}
		}
		return recent;
	}
	
	public boolean store(NorraVanConfiguration config) {
		
		boolean created = false;
		
		Creds creds = getCreds(config);
		
		//If the last account (which may not be the same as matching)
		//is different than this one, reset the database.
		Account lastAccount = getLastAccount();
		// These must be read before the account below is updated; read afterwards they would
		// already match, and the database would not be reset.
		Creds lastCreds = getCreds(lastAccount);

		Account account = getMatchingAccount(creds.accountName);
		
		if (account == null) {
			
			Bundle userData = new Bundle();

			userData.putString(KEY_DOMAIN, creds.domain);
			userData.putString(KEY_URL, creds.url);
			userData.putString(KEY_USERNAME, creds.username);
			userData.putString(KEY_LASTUSED, Long
					.toString((new Date()).getTime()));

			account = new Account(config.getAccountName(),
					KEY_ACCOUNTTYPE);
			
			// Without remember-password an empty password is stored, which load() later copies
			// into the configuration.
			if (config.isRememberPassword()) {
				// created is true only when the account manager added a new account; the update
				// branch leaves it false.
				created = accountManager.addAccountExplicitly(account, creds.password, userData);
			} else {
				created = accountManager.addAccountExplicitly(account, "", userData);
			}

			getCreds(account);

		} else {
			accountManager.setUserData(account, KEY_USERNAME, creds.username);
			accountManager.setUserData(account, KEY_DOMAIN, creds.domain);
			accountManager.setUserData(account, KEY_URL, creds.url);

			if (config.isRememberPassword()) {
				accountManager.setPassword(account, creds.password);
			} else {
				accountManager.setPassword(account, "");
			}

			accountManager.setUserData(account, KEY_LASTUSED, Long.toString((new Date()).getTime()));
		}
		
		// With no previous account lastCreds is null and equals gives false, so the first store
		// also deletes the database. A changed password alone does not count, as equals compares
		// only username, domain and URL.
		if (creds != null && !creds.equals(lastCreds)) {
			logger.info("Credentials have change, resetting database");
			databaseHelper.close();
			context.deleteDatabase(DatabaseHelper.DATABASE_NAME);
		}

		return created;
	}

	public void load(NorraVanConfiguration config)
			throws MalformedURLException {
		Account[] accounts = accountManager.getAccountsByType(KEY_ACCOUNTTYPE);
		// With no accounts, or none with a parsable last-used time, config is left untouched.
		if (accounts != null && accounts.length >= 1) {

			Account account = getLastAccount();
			if (account != null) {
				Creds creds = getCreds(account);
				config.setDomain(creds.domain);
				config.setUsername(creds.username);
				config.setPassword(creds.password);
				// setHostUrl runs last, so if it throws MalformedURLException the domain, username
				// and password are already set.
				config.setHostUrl(creds.url);
				logger.info(String.format("domain: %s", creds.domain));
				logger.info(String.format("username: %s", creds.username));
				logger.info(String.format("password: %s", !StringUtil.isNullOrEmpty(creds.password)));
				logger.info(String.format("hostUrl: %s", creds.url));
			}

		}

	}

	private class Creds {
		public String accountName;
		public String username;
		public String domain;
		public String url;
		public String password;

		@Override
		public int hashCode() {
			// Adds the three hashes with null counting as 0, the same as an empty string's hash,
			// so Creds equal under equals give equal hashes.
			int hash = 0;
			hash += (this.username == null) ? 0 : this.username.hashCode();
			hash += (this.domain == null) ? 0 : this.domain.hashCode();
			hash += (this.url == null) ? 0 : this.url.hashCode();
			return hash;
		}

		/**
		 * Two Creds of the same class are equal when username, domain and URL each match; null
		 * counts as empty.
		 */
		@Override
		public boolean equals(Object obj) {
			boolean result = false;
			if (obj != null) {
				if (obj == this)
					result = true;
				else {
					if (obj.getClass() == this.getClass()) {
						Creds content = (Creds) obj;
						if (StringUtil.safeString(this.username).equals(StringUtil.safeString(content.username))
								&& StringUtil.safeString(this.domain).equals(StringUtil.safeString(content.domain))
								&& StringUtil.safeString(this.url).equals(StringUtil.safeString(content.url)))
							result = true;
					}
				}
			}
			return result;
		}
	}

}
