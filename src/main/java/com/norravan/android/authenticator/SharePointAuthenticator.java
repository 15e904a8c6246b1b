/*
 * Plugs the app's account type into Android's AccountManager. Adding an account and updating its
 * credentials both return an intent for LoginActivity that carries the caller's response, so the
 * login screen finishes the request itself. Credential checks return null, property editing
 * throws, token requests return an unsupported-operation error bundle, and feature queries answer
 * false for every feature. The context given at construction is used only to build the login
 * intent.
 */
package com.norravan.android.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norravan.android.activity.account.LoginActivity;

/**
 * Accounts are made on the login screen; the server's credentials are the only token, so no auth
 * tokens are handed out.
 */
public class SharePointAuthenticator extends AbstractAccountAuthenticator {
	/**
	 * Needed to address LoginActivity when the login intent is built, and held for the
	 * authenticator's lifetime.
	 */
	private final Context context;

	public SharePointAuthenticator(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * LoginActivity answers the response with the account's name and type once the login succeeds.
	 */
	private Bundle loginIntent(AccountAuthenticatorResponse response) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
		Bundle bundle = new Bundle();
		// AccountManager launches an intent found under KEY_INTENT itself, so returning it instead
		// of a result leaves the answer to the activity.
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);
		return bundle;
	}

	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
			String[] requiredFeatures, Bundle options) {
		return loginIntent(response);
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
			Bundle options) {
		// Uses the same login screen as addAccount, so new credentials take the same path that
		// created the account.
		return loginIntent(response);
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
		return null;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
			Bundle options) {
		Bundle result = new Bundle();
		// Returns an error code and message instead of throwing, so callers get an ordinary
		// failure bundle.
		result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION);
		result.putString(AccountManager.KEY_ERROR_MESSAGE, "No auth tokens");
		return result;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		return null;
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
		Bundle result = new Bundle();
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
		return result;
	}
}
