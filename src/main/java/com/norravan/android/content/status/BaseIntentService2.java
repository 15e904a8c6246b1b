package com.norravan.android.content.status;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.norravan.android.util.BundleUtil;
import com.norravan.util.LogUtil;

import java.io.IOException;
import java.sql.SQLException;

import org.slf4j.Logger;

import roboguice.service.RoboIntentService;

public abstract class BaseIntentService2 extends RoboIntentService {

	/**
	 * Intent's messenger
	 */
	protected static final String EXTRA_MESSENGER = "android.os.Messenger";
	/**
	 * Logger
	 */
	protected Logger logger;
	/**
	 * Messenger
	 */
	private Messenger messenger;

	/**
	 * The class name serves as the worker thread name and as the logger name.
	 */
	public BaseIntentService2(Class<?> clazz) {
		super(clazz.getName());
		logger = LogUtil.getLogger(clazz);
		messenger = null;
	}

	/**
	 * Subclasses must call this first. The messenger is replaced for every intent, and it becomes
	 * null when the caller bundled none.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// Get the Messeneger from the intent
		messenger = (Messenger) BundleUtil.getObject(intent, EXTRA_MESSENGER);
	}

	/**
	 * Gets the messenger bundled in with the Intent
	 * @return The messenger
	 */
	protected Messenger getMessenger() {
		return messenger;
	}
	
	/**
	 * Sends a message back to the caller's handler when using this service
	 * @param what		What message code
	 * @param obj		What object to send back
	 */
	protected void sendMessage(int what, Object obj) {
		// If we have a messeneger
		if (messenger != null) {
			// Message.obtain() reuses a pooled Message instead of allocating one.
			Message msg = Message.obtain();
			msg.what = what;
			if (obj != null) {
				msg.obj = obj;
			}
			// A RemoteException is logged, not rethrown, so a caller that has gone away does not
			// fail the work.
			try {
				messenger.send(msg);
			} catch (RemoteException e) {
				logger.error("Error sending message: ", e);
			}
		}
	}
	
	/**
	 * Encapsulates an SQL expression that throws a SQLException
	 *
	 */
	protected static interface SqlExecutor {
		/**
		 * Perform an SQL expression
		 * @throws SQLException
		 */
		public void execute() throws SQLException;
	}
	
	/**
	 * Executes an SQL statement via an SqlExecutor and logs any SQLException it throws.
	 * @param sql		Executor to execute that contains / wraps various SQL statements
	 * @param message	Message to log if the SQL statement throws an exception
	 */
	protected void sql(SqlExecutor sql, String message) {
		// Only SQLException is caught and logged. Runtime exceptions still reach the caller.
		try {
			sql.execute();
		} catch (SQLException e) {
			logger.error(message, e);
		} 
	}

	/**
	 * Logs a database error
	 * @param contentUri	The URI being synced
	 * @param e				The database exception
	 */
	protected void handleException(Uri contentUri, SQLException e) {
		logger.error("Database error while syncing list: " + contentUri.toString(), e);
	}

	/**
	 * Logs an I/O error
	 * @param contentUri	The URI being synced
	 * @param e				The IO exception
	 */
	protected void handleException(Uri contentUri, IOException e) {
		logger.error("I/0 error while syncing list: " + contentUri.toString(), e);
	}

	/**
	 * Logs any other error
	 * @param contentUri	The URI being synced
	 * @param e				The exception
	 */
	protected void handleException(Uri contentUri, Exception e) {
		logger.error("Unknown error while syncing list: " + contentUri.toString(), e);
	}
}
