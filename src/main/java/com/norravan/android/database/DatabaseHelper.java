/*
 * Opens the app's single SQLite file through Android's SQLiteOpenHelper, taking its schema version
 * from the injected configuration, with a built-in fallback. Android calls onCreate when the file
 * has no schema and onUpgrade when the stored version is lower than the one passed to the
 * constructor. Each DAO supplies its own CREATE and DROP statements, so this class only fixes
 * which eleven tables exist and the order in which they are made or removed. Stored rows do not
 * survive a version increase, since onUpgrade drops every table.
 */
package com.norravan.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.inject.Inject;
import com.norravan.android.content.image.ImageDataDao;
import com.norravan.dao.ActivityDestination;
import com.norravan.dao.ActivityItemDao;
import com.norravan.dao.ColleagueDao;
import com.norravan.dao.CommentDao;
import com.norravan.dao.CommunityDao;
import com.norravan.dao.CommunityMemberDao;
import com.norravan.dao.LikedItemDao;
import com.norravan.dao.MicroblogEntryDao;
import com.norravan.dao.OneClickOperationDao;
import com.norravan.util.LogUtil;
import com.norravan.util.NorraVanConfiguration;

import org.slf4j.Logger;

/**
 * Creates the application's SQLite tables; an upgrade drops all tables and creates them again.
 */

public class DatabaseHelper extends SQLiteOpenHelper {
	
	public static final String DATABASE_NAME = "socialsites.db";
	private static final boolean RESET_DB = false;
	/**
	 * Fallback schema version, used when the configured value is below 1.
	 */
	private static final int DATABASE_VERSION = 37;
	
	/**
	 * Guice fills a static field only when static injection is requested for this class, and
	 * getDatabaseVersion reads it inside the constructor, so that injection must happen before any
	 * DatabaseHelper is built.
	 */
	@Inject 
	private static NorraVanConfiguration configuration;
	
	private static Logger logger = LogUtil.getLogger(DatabaseHelper.class);
	
	/**
	 * Chooses the version handed to SQLiteOpenHelper: 0 or a negative value is logged and
	 * replaced, so 0 becomes 37, while a configured 5 stays 5. Raising this number on an installed
	 * app triggers onUpgrade and wipes every table.
	 */
	private static int getDatabaseVersion() {
		
		int number = configuration.getDatabaseVersion();
		if ( number < 1) {
			logger.info("Inalid Database version from configuration: " + Integer.toString(number));
			number = DATABASE_VERSION;
		}
		logger.info("Database version initialized to: " + Integer.toString(number));
		
		return number;
	}

	public DatabaseHelper(Context context) {
		// getDatabaseVersion is static because its result is needed as an argument to super,
		// before the instance exists.
		super(context, DATABASE_NAME, null, getDatabaseVersion());
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	/**
	 * SQLiteOpenHelper runs this inside its transaction on a database without a schema; reset also
	 * calls it after dropping everything, so each DDL here must succeed on an empty database.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		createColleagueTable(database);
		createActivityItemTable(database);
		createCommunityTable(database);
		createActivityDestinationTable(database);
		createCommentTable(database);
		createListSyncStatusTable(database);
		createImageTable(database);
		createLikedItemTable(database);
		createMicroblogEntryTable(database);
		createOneClickOperationTable(database);
		createCommunityMemberTable(database);
	}


	/**
	 * Runs only when the version rises; a lower configured version goes to SQLiteOpenHelper's
	 * default onDowngrade, which is not overridden here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		reset(database);
	}

	/**
	 * Every table that onCreate builds is dropped first through its DAO's createDropSql. If one
	 * were left out, its CREATE TABLE would fail on the second pass because the table already
	 * exists.
	 */
	private void reset(SQLiteDatabase database) {
		database.execSQL(ColleagueDao.createDropSql());
		database.execSQL(ActivityItemDao.createDropSql());
		database.execSQL(CommunityDao.createDropSql());
		database.execSQL(ActivityDestination.createDropSql());
		database.execSQL(CommentDao.createDropSql());
		database.execSQL(ListSyncStatusDao.createDropSql());
		database.execSQL(ImageDataDao.createDropSql());
		database.execSQL(LikedItemDao.createDropSql());
		database.execSQL(MicroblogEntryDao.createDropSql());
		database.execSQL(OneClickOperationDao.createDropSql());
		database.execSQL(CommunityMemberDao.createDropSql());
		onCreate(database);
	}
	
	private void createCommunityMemberTable(SQLiteDatabase database) {
		String ddl = CommunityMemberDao.createDdl();
		database.execSQL(ddl);
	}
	
	private void createMicroblogEntryTable(SQLiteDatabase database) {
		String ddl = MicroblogEntryDao.createDdl();
		database.execSQL(ddl);
	}


	private void createOneClickOperationTable(SQLiteDatabase database) {
		String ddl = OneClickOperationDao.createDdl();
		database.execSQL(ddl);
	}
	
	private void createLikedItemTable(SQLiteDatabase database) {
		String ddl = LikedItemDao.createDdl();
		database.execSQL(ddl);
	}


	private void createImageTable(SQLiteDatabase database) {
		String ddl = ImageDataDao.createDdl();
		database.execSQL(ddl);
	}


	private void createListSyncStatusTable(SQLiteDatabase database) {
		String ddl = ListSyncStatusDao.createDdl();
		database.execSQL(ddl);
	}


	private void createCommentTable(SQLiteDatabase database) {
		String ddl = CommentDao.createDdl();
		database.execSQL(ddl);
	}


	private void createActivityDestinationTable(SQLiteDatabase database) {
		String ddl = ActivityDestination.createDdl();
		database.execSQL(ddl);
	}
	

	private void createCommunityTable(SQLiteDatabase database) {
		String ddl = CommunityDao.createDdl();
		database.execSQL(ddl);
	}

	private void createColleagueTable(SQLiteDatabase database) {
		String ddl = ColleagueDao.createDdl();
		database.execSQL(ddl);
	}
	
	

	private void createActivityItemTable(SQLiteDatabase database) {
		String ddl = ActivityItemDao.createDdl();
		database.execSQL(ddl);
	}

}
