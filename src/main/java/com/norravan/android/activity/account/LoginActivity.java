/*
 * Runs the sign-in screen and hands a signed-in user to the home screen. On creation and on each
 * resume the form is filled from stored credentials, server properties and the last saved system
 * account. A click validates the form and writes its values into the shared NorraVanConfiguration.
 * An AsyncTask then connects and looks up the user profile, turning error codes into messages, and
 * on success onSuccess stores the account and opens the home activity. One progress dialog and one
 * alert builder are created in onCreate and reused by every step, and the Back key shuts the whole
 * application down.
 */
package com.norravan.android.activity.account;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.norravan.android.R;
import com.norravan.android.activity.home.ActivityStreamActivity;
import com.norravan.android.service.ApplicationPropertiesService;
import com.norravan.android.service.ConnectivityManagerService;
import com.norravan.android.service.CredentialsPropertiesService;
import com.norravan.android.service.HeaderBarService;
import com.norravan.android.service.ServerPropertiesService;
import com.norravan.android.service.ShutDownApplicationService;
import com.norravan.android.service.SystemLoginCredentialsService;
import com.norravan.android.service.TimeoutService;
import com.norravan.android.util.MenuUtil;
import com.norravan.dao.ColleagueDao;
import com.norravan.exception.ApplicationException;
import com.norravan.model.Colleague;
import com.norravan.model.SystemInfo;
import com.norravan.service.ClientService;
import com.norravan.service.ConnectionService;
import com.norravan.service.UserProfileService;
import com.norravan.util.LogUtil;
import com.norravan.util.NorraVanConfiguration;
import com.norravan.util.StringUtil;
import com.norravan.util.TimeSpan;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class LoginActivity extends RoboActivity implements View.OnClickListener,
		HeaderBarService.StatusOnClickListener {

	/**
	 * Outcome of validation or of a login attempt: success picks the branch in onClick, message is
	 * shown in the alert on failure, and colleague is filled only by a profile lookup that
	 * returns.
	 */
	private class LoginResult {
		public Colleague colleague;
		public String message;
		public boolean success;
	}

	private final Logger logger = LogUtil.getLogger(LoginActivity.class);
	@InjectView(R.id.login_create_new_account)
	private Button createAccount;
	@InjectView(R.id.login_attempts)
	private TextView attemptsView;
	/**
	 * Incremented once per click of the login button by updateAttemptsView.
	 */
	private int numberOfAttempts = 0;
	@InjectView(R.id.login_server_input)
	private EditText serverInput;
	@InjectView(R.id.login_username_input)
	private EditText usernameInput;
	@InjectView(R.id.login_password_input)
	private EditText passwordInput;
	@InjectView(R.id.login_domain_input)
	private EditText domainInput;
	@InjectView(R.id.login_ssl_input)
	private CheckBox sslInput;
	@InjectView(R.id.login_rememberpassword_input)
	private CheckBox rememberPasswordInput;

	/**
	 * Created in onCreate and reused for the validation, authentication and success messages; the
	 * lifecycle methods hide or dismiss it.
	 */
	private ProgressDialog progress = null;
	/**
	 * A single builder serves every error alert; each show() builds a new dialog with the title
	 * and message set just before.
	 */
	private AlertDialog.Builder alertbox = null;

	@Inject private CredentialsPropertiesService credentialsPropertiesService;
	@Inject private TimeoutService timeoutService;
	@Inject private ServerPropertiesService serverPropertiesService;
	@Inject private ApplicationPropertiesService applicationPropertiesService;
	@Inject private SystemLoginCredentialsService systemLoginCredentialsService;
	@Inject private ShutDownApplicationService shutDownApplicationService;
	@Inject private ConnectivityManagerService connectivityManager;
	@Inject private ClientService clientService;
	@Inject private HeaderBarService headerBarService;
	@Inject private Provider<ColleagueDao> colleagueDaoProvider;
	@Inject private Provider<UserProfileService> userProfileServiceProvider;
	@Inject private ConnectionService connectionService;
	@Inject private NorraVanConfiguration configuration;
	
	/**
	 * Failure texts chosen by attemptLogin; the unknown-host text is also used for the NOTFOUND
	 * error code.
	 */
	@InjectResource(R.string.login_failed_unauthorized) String loginFailedUnauthorized;
	@InjectResource(R.string.login_failed_unknownhost) String loginFaildUnknownhost;
	@InjectResource(R.string.login_failed_unknown)
	String loginFailedUnknown;
	@InjectResource(R.string.login_invalid_domain)
	String invalidDomain;
	@InjectResource(R.string.login_invalid_username)
	String invalidUsername;
	@InjectResource(R.string.login_invalid_password)
	String invalidPassword;
	@InjectResource(R.string.login_invalid_server)
	String invalidServer;
	@InjectResource(R.string.login_invalid_malformedurl)
	String malformedURL;
	@InjectResource(R.string.global_notconnected)
	String notConnectedText;
	@InjectResource(R.string.login_invalid_sslport)
	String invalidSslPort;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		// This button starts the login through onClick.
		createAccount.setOnClickListener(this);
		// Remember-password always starts unchecked, and validateInputs copies its state into the
		// configuration.
		rememberPasswordInput.setChecked(false);

		progress = new ProgressDialog(this);
		alertbox = new AlertDialog.Builder(this);
		// The Ok button has an empty handler, so it only closes the alert.
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		if (!StringUtil.isNullOrEmpty(credentialsPropertiesService
				.getUsername()))
			this.usernameInput.setText(credentialsPropertiesService
					.getUsername());

		// The stored password is filled in only when the application is not running as the
		// production implementation.
		if (!StringUtil.isNullOrEmpty(credentialsPropertiesService
				.getPassword())
				&& !this.applicationPropertiesService
						.is(ApplicationPropertiesService.Implementation.production))
			this.passwordInput.setText(credentialsPropertiesService
					.getPassword());

		if (!StringUtil.isNullOrEmpty(serverPropertiesService.getDomain()))
			this.domainInput.setText(serverPropertiesService.getDomain());

		if (!StringUtil.isNullOrEmpty(serverPropertiesService.getUrl()))
			this.serverInput.setText(serverPropertiesService.getUrl());
		
		this.sslInput.setChecked(serverPropertiesService.isSslRequired());
	}
	@Override
	public void onStart() {
		super.onStart();
		// Sets up the header bar with this activity, which also acts as its status listener.
		this.headerBarService.initialize(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate's prefill on every resume, so values from the stored system account
		// replace those from the properties services.
		assignConfigurationValues();
		// Hides a progress dialog that may still be up from an earlier attempt.
		progress.hide();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (this.progress != null) {
			this.progress.dismiss();
			this.progress.hide();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// dismiss() removes the dialog from the window as the screen stops.
		this.progress.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void updateAttemptsView() {
		// Clears the attempts text and counts the click; the count itself is not shown.
		this.attemptsView.setText("");
		this.numberOfAttempts++;
	}

	public void onClick(View view) {
		
		updateAttemptsView();

		progress.setTitle("Validating inputs");
		progress.setMessage("Validating inputs...");
		progress.setCancelable(false);
		// show() throws BadTokenException when the window can no longer host a dialog; it is
		// ignored so validation still runs.
		try {
			progress.show();
		} catch (WindowManager.BadTokenException e) {
		}

		// Validation runs on the UI thread and writes the form into the configuration before any
		// network work starts.
		LoginResult result = this.validateInputs();

		if (result.success) {

			// Only the text changes; the dialog shown above stays open while the task runs.
			progress.setTitle("Authentication");
			progress.setMessage("connecting to server...");
			progress.setCancelable(false);

			// Launch the LoginAttempt as a background process.
			new AsyncTask<Void, Void, LoginResult>() {

				@Override
				protected LoginResult doInBackground(Void... params) {

					// Runs on a background thread; attemptLogin reads services, the configuration
					// and strings injected earlier, not views.
					return LoginActivity.this.attemptLogin();
				};

				// Runs on the UI thread, so it can hide the dialog and show the alert.
				protected void onPostExecute(LoginResult result) {
					super.onPostExecute(result);
					progress.hide();
					if (result.success) {
						LoginActivity.this.onSuccess(result);
					} else {
						alertbox.setTitle("Login error");
						alertbox.setMessage(result.message);
						// The screen may have been destroyed (e.g. rotated) while the task ran; its
						// window can then no longer host the dialog.
						try {
							alertbox.show();
						} catch (WindowManager.BadTokenException e) {
						}
					}

				}
			}.execute();
		} else {
			// Validation failed; the message lists every error found, for example "[first error,
			// second error]".
			this.progress.hide();
			this.alertbox.setTitle("Login error");
			this.alertbox.setMessage(result.message);
			this.alertbox.show();
		}
	}

	/**
	 * Returns a failure with the not-connected text when offline. Otherwise it initializes the
	 * connection and looks up the profile for the configured account name. An ApplicationException
	 * is mapped by error code: UNAUTHORIZED gives the unauthorized text, UNKNOWNHOST and NOTFOUND
	 * give the unknown-host text, and any other code gives the unknown text. Any other exception
	 * also gives the unknown text.
	 */
	private LoginResult attemptLogin() {

		LoginResult result = new LoginResult();

		if (!connectivityManager.isOnline()) {
			result.success = false;
			result.message = this.notConnectedText;
		} else {

			String accountName = configuration.getAccountName();
			
			connectionService.initialize();
			// Set before the lookup, so only a thrown exception turns it false; a null profile
			// still counts as success.
			result.success = true;
			
			try {
				
				result.colleague = this.userProfileServiceProvider.get().getUserByUserAccount(accountName, null);
			
			} catch(ApplicationException ae) {
				logger.error(ae.getMessage(), ae);
				if ("UNAUTHORIZED".equals(ae.getErrorCode())) {
					result.success = false;
					result.message = this.loginFailedUnauthorized;
				}
				else if ("UNKNOWNHOST".equals(ae.getErrorCode())) {
					result.success = false;
					result.message = this.loginFaildUnknownhost;
				}
				else if ("NOTFOUND".equals(ae.getErrorCode())) {
					result.success = false;
					result.message = this.loginFaildUnknownhost;
				}
				else if ("UNKNOWN".equals(ae.getErrorCode())) {
					result.success = false;
					result.message = this.loginFailedUnknown;
				}
				else {
					result.success = false;
					result.message = this.loginFailedUnknown;
				}
			} catch (Exception e) {
				result.success = false;
				result.message = this.loginFailedUnknown;
			} 
			// System info is read only after a successful lookup, and any exception here leaves
			// the result unchanged.
			if (result.success) {
				try {
					
					SystemInfo systemInfo = this.clientService.getSystemInfo(null);
					TimeSpan ts = systemInfo.getLogoutTimeout();
					Boolean forgetPassword = systemInfo.getForgetPassword();

					// The server's logout timeout becomes the password timeout.
					configuration.setPasswordTimeout(ts);
					// The password is remembered only if the user asks and the server allows it; a null flag
					// throws on unboxing, which the catch below absorbs after the timeout is already set.
					configuration.setRememberPassword(configuration.isRememberPassword() && !forgetPassword);
				
				} catch(Exception e) {
					
				}
			}
			
			
		}
		return result;

	}

	/**
	 * Shows the success message, saves the configuration as the system account, answers a waiting
	 * authenticator response, and opens the home screen. It then saves the looked-up colleague and
	 * runs the timeout service.
	 */
	private void onSuccess(LoginResult loginResult) {
		
		String statusMessage = this.getString(R.string.login_succeeded);
		

		progress.setTitle("Successful login");
		progress.setMessage(statusMessage);
		try {
			progress.show();
		} catch (WindowManager.BadTokenException e) {
		}

		// Store system account info.
		boolean saveResults = false;
		// Saves the configuration that validateInputs and attemptLogin filled in as the system
		// login account.
		saveResults =  systemLoginCredentialsService.store(configuration);

		// Store account info for activities launched using data intent.
		Bundle bundle = this.getIntent().getExtras();
		// A waiting authenticator response is answered for a new or an existing account.
		if(bundle!=null){
			// The response comes from the "accountAuthenticatorResponse" extra of the intent that
			// started this screen.
			AccountAuthenticatorResponse response = (AccountAuthenticatorResponse) bundle.getParcelable("accountAuthenticatorResponse");
			if(response!=null){
				Bundle result = new Bundle();	   
				result.putString(AccountManager.KEY_ACCOUNT_NAME, configuration.getAccountName());    
				// Reports the configured account name under this fixed account type.
				result.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.norravan.socialsites");
				// Return the result.
				response.onResult(result);
			}
		}
		
		// Move on to the home activity.
		Intent intent = new Intent(LoginActivity.this, ActivityStreamActivity.class);
		// CLEAR_TOP closes any activities above an existing home activity in the task, so it is
		// brought forward and not stacked again.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		LoginActivity.this.startActivity(intent);	
		
		// startActivity returns at once, so the colleague is still saved here; an SQLException is
		// logged and does not stop the login.
		try {
			colleagueDaoProvider.get().createOrUpdate(loginResult.colleague, true);
		} catch (SQLException e) {
			logger.error("Error saving login results", e);
		}
		
		// Started only after a successful login.
		timeoutService.run();

	}

	/**
	 * Collects every error instead of stopping at the first one, and builds the host URI from the
	 * server text and the SSL checkbox.
	 */
	private LoginResult validateInputs() {

		List<String> errors = new ArrayList<String>();
		LoginResult result = new LoginResult();
		
		String server = this.serverInput.getText().toString();
		String username = this.usernameInput.getText().toString();
		String password = this.passwordInput.getText().toString();
		String domain = this.domainInput.getText().toString();
		boolean isSsl = this.sslInput.isChecked();

		result.success = true;

		if (domain == null || domain.length() < 1)
			errors.add(invalidDomain);

		if (username == null || username.length() < 1)
			errors.add(invalidUsername);

		if (password == null || password.length() < 1)
			errors.add(invalidPassword);

		// Written whether or not validation passes, so the configuration holds the last values
		// entered.
		configuration.setDomain(domain);
		configuration.setUsername(username);
		configuration.setPassword(password);
		configuration.setRememberPassword(rememberPasswordInput.isChecked());

		if (server == null || server.length() < 1)
		{
			errors.add(invalidServer);
		}

		// Removes a typed scheme so the text is used as the host; replace removes every occurrence
		// of it, not only the leading one.
		if(server.startsWith("http://")) {
			server = server.replace("http://", "");
		}
		if(server.startsWith("https://")) {
			server = server.replace("https://", "");
		}

		int port;
		String scheme;

		// The checkbox alone decides scheme and port: checked gives https on 443, unchecked gives
		// http on 80, whatever scheme was typed.
		if(isSsl) {
			port = 443;
			scheme = "https";
		} else {
			port = 80;
			scheme = "http";
		}

		try {
			// The server text becomes the URI host; if the assembled URI fails to parse, the
			// URISyntaxException is reported as an invalid server.
			URI hostUri = new URI(scheme, null, server, port, null, null, null);
			configuration.setHostUrl(hostUri);
		} catch(URISyntaxException e) {
			errors.add(invalidServer);
		}

		if(errors.size() > 0)
		{
			result.success = false;
			// List.toString gives the messages in brackets, separated by commas.
			result.message = errors.toString();
		}

		return result;

	}

	/**
	 * Loads the last saved system account into the configuration, then copies its host, SSL
	 * scheme, domain, username and password into the form. All of this runs only when a host URL
	 * is present.
	 */
	private void assignConfigurationValues() {

		try {
			// A MalformedURLException is ignored, and the configuration keeps whatever it held
			// before.
			systemLoginCredentialsService.load(configuration);
		} catch(MalformedURLException e) {
		}

		if(configuration.getHostUrl() != null) {
			String tempHostUrl = configuration.getHostUrl().getHost();
			if(!StringUtil.isNullOrEmpty(tempHostUrl)) {
				this.serverInput.setText(tempHostUrl);
			}
			String tempScheme = configuration.getHostUrl().getScheme();
			if(!StringUtil.isNullOrEmpty(tempScheme)) {
				// This can only check the box; an http scheme leaves it as onCreate set it.
				if("https".equalsIgnoreCase(tempScheme)) {
					this.sslInput.setChecked(true);
				}
			}

			String tempDomain = configuration.getDomain();
			if(!StringUtil.isNullOrEmpty(tempDomain)) {
				this.domainInput.setText(tempDomain);
			}

			String tempUsername = configuration.getUsername();
			if(!StringUtil.isNullOrEmpty(tempUsername)) {
				this.usernameInput.setText(tempUsername);
			}

			// Without a stored account the password is still the one from the credential properties,
			// which onCreate leaves out in production.
			String tempPassword = configuration.getPassword();
			if(!StringUtil.isNullOrEmpty(tempPassword) && (systemLoginCredentialsService.getLastAccount() != null
					|| !this.applicationPropertiesService.is(ApplicationPropertiesService.Implementation.production))) {
				this.passwordInput.setText(tempPassword);
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuUtil.loadLoginMenu(this, menu);
		return true;
	}

	/**
	 * MenuUtil hands items it doesn't handle to onOptionsItemSelected, so it is called from here.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return MenuUtil.menuItemSelected(this, item);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled on key-up and returns true, so the default key handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	public void onBackPressed() {
		// Shuts down the whole application through the service, where the default would finish
		// only this screen.
		this.shutDownApplicationService.shutdown(this);
	}

	@Override
	public View.OnClickListener getStatusButtonOnClickListener() {
		// Returning null gives the header bar's status button no click listener on this screen.
		return null;
	}
}
