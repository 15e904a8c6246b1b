/*
 * Stores Colleague objects in one SQL table named colleague and reads them back. Static methods
 * return the text that creates or drops that table. Instance methods build SQL with a
 * StringBuilder and run it through the inherited databaseHandle, reading rows through a Cursor or
 * writing through a compiled Statement, and release it with cleanup in a finally block. Reads list
 * the columns in a fixed order and copy them into a new Colleague by index, while inserts and full
 * updates bind the same 24 values by placeholder number. createOrUpdate uses queryForId to choose
 * between create and update, and update chooses between a full and a partial column set.
 */
package com.norravan.dao;

import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.Colleague;
import com.norravan.model.SyncStatus;
import com.norravan.util.StringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The unqualified helpers used below (databaseHandle, cleanup, quote and the toSql/fromSql
 * converters) are inherited rather than declared in this class, and each query relies on them to
 * run SQL, embed literals and translate booleans and dates.
 */
public class ColleagueDao extends DaoBase<Colleague> {

	/**
	 * Returns the CREATE TABLE text for 24 columns, with spid as the primary key. The boolean
	 * flags, last_synced and sync_status are INTEGER columns and everything else is TEXT. Column
	 * order here has no effect on the queries below, because each one names its columns
	 * explicitly.
	 */
	public static String createDdl() {

		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ");
		builder.append(TABLE_NAME);
		builder.append(" (");
		// Because spid is the primary key, a second insert with the same spid is rejected by the
		// database; createOrUpdate checks for an existing row with queryForId and sends those to
		// update instead.
		builder.append(FEILD_NAME_SPID).append(" TEXT PRIMARY KEY, ");
		builder.append(FEILD_NAME_URI).append(" TEXT, ");
		builder.append(FEILD_NAME_EMAIL).append(" TEXT, ");
		builder.append(FEILD_NAME_ACCOUNTNAME).append(" TEXT, ");
		builder.append(FEILD_NAME_PICTUREURL).append(" TEXT, ");
		builder.append(FEILD_NAME_SIP).append(" TEXT, ");
		// The flag columns are written through toSqlBoolean and read back through fromSqlBoolean,
		// so both directions must use the same encoding.
		builder.append(FEILD_NAME_ISCOLLEAGUE).append(" INTEGER, ");
		builder.append(FEILD_NAME_ABOUTME).append(" TEXT, ");
		builder.append(FEILD_NAME_CELLPHONE).append(" TEXT, ");
		// The count is stored as text, which matches the String passed to setColleaugeCount and
		// bound with bindString.
		builder.append(FEILD_NAME_COLLEAGUECOUNT).append(" TEXT, ");
		
		builder.append(FEILD_NAME_FIRSTNAME).append(" TEXT, ");
		builder.append(FEILD_NAME_LASTTNAME).append(" TEXT, ");
		builder.append(FEILD_NAME_WORKPHONE).append(" TEXT, ");
		
		builder.append(FEILD_NAME_PERSONALCONTEXTURL).append(" TEXT, ");
		builder.append(FEILD_NAME_ISRECOMMENDED).append(" INTEGER, ");
		builder.append(FEILD_NAME_RECENTLYADDEDME).append(" INTEGER, ");
		
		builder.append(FEILD_NAME_RESPONSIBILITIES).append(" TEXT, ");
		builder.append(FEILD_NAME_SKILLS).append(" TEXT, ");
		builder.append(FEILD_NAME_SCHOOL).append(" TEXT, ");
		builder.append(FEILD_NAME_PASTPROJECTS).append(" TEXT, ");
		builder.append(FEILD_NAME_INTERESTS).append(" TEXT, ");
		
		// Holds the long produced by toSqlDate and is read back through fromSqlDate.
		builder.append(FEILD_NAME_LASTSYNCED).append(" INTEGER, ");
		// Holds SyncStatus.getStatusCode() and is turned back into a SyncStatus with
		// SyncStatus.parse.
		builder.append(FEILD_NAME_SYNCSTATUS).append(" INTEGER, ");
		
		// Each earlier column ends with ", ", and only this last one closes the parenthesis, so a
		// new column has to be inserted above this line with its own trailing separator.
		builder.append(FEILD_NAME_NAME).append(" TEXT)");
		
		return builder.toString();
	}

	/**
	 * IF EXISTS makes this statement succeed even when the table has never been created, so it can
	 * run before createDdl to rebuild the table from scratch.
	 */
	public static String createDropSql() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}

	
	/**
	 * Passes this class's name as a plain string to the DaoBase constructor.
	 */
	public ColleagueDao() {
		super("ColleagueDao");
	}

	/**
	 * Builds lightweight Colleague objects for autocomplete by selecting only the account_name
	 * column of rows flagged as colleagues. Every other field of each returned object keeps
	 * whatever value a new Colleague starts with. The result is an empty list when no row matches.
	 */
	public List<Colleague> queryForAllForAutocomplete() {
		List<Colleague> colleagues = new ArrayList<Colleague>();

		StringBuilder builder = new StringBuilder();
		builder.append("SELECT ");
		builder.append(FEILD_NAME_ACCOUNTNAME);
		builder.append(" FROM ").append(TABLE_NAME);
		builder.append(" WHERE ").append(FEILD_NAME_ISCOLLEAGUE);
		// The flag value comes from toSqlBoolean(true), so the filter compares with the same
		// encoding that create and the update methods write.
		builder.append(" = ").append(toSqlBoolean(true));
		
		Cursor cursor = null;
		try {
			cursor = databaseHandle.execSQL(builder.toString());
			while(cursor.moveToNext()) {
				Colleague colleague = new Colleague();
				// The object is added before it is filled in, which is harmless because the list
				// holds the same reference that the setter then changes.
				colleagues.add(colleague);
				
				// Index 0 is the only selected column, account_name.
				colleague.setAccountName(cursor.getString(0));
			}
			
		}
		finally {
			// Runs even if execSQL or a read throws, so the cursor is released on every path. Any
			// exception still propagates to the caller after cleanup.
			cleanup(cursor);
		}
		return colleagues;
	}
	
	/**
	 * Looks up one colleague whose spid equals value or whose account_name equals the lowercased
	 * value, and returns null when no row matches. value must not be null, because toLowerCase is
	 * called on it.
	 */
	public Colleague queryForSpidOrAccountName(String value) {
		Colleague colleague = null;

		StringBuilder builder = new StringBuilder();
		builder.append("SELECT ");
		// The order of this column list fixes the cursor indexes read below, for example spid at
		// 0, last_synced at 9 and name at 23. Reordering one side without the other moves data
		// into the wrong setters.
		builder.append(FEILD_NAME_SPID).append(", ");
		builder.append(FEILD_NAME_ABOUTME).append(", ");
		builder.append(FEILD_NAME_ACCOUNTNAME).append(", ");
		builder.append(FEILD_NAME_CELLPHONE).append(", ");
		builder.append(FEILD_NAME_COLLEAGUECOUNT).append(", ");
		builder.append(FEILD_NAME_EMAIL).append(", ");
		builder.append(FEILD_NAME_FIRSTNAME).append(", ");
		builder.append(FEILD_NAME_ISCOLLEAGUE).append(", ");
		builder.append(FEILD_NAME_ISRECOMMENDED).append(", ");
		builder.append(FEILD_NAME_LASTSYNCED).append(", ");
		builder.append(FEILD_NAME_LASTTNAME).append(", ");
		builder.append(FEILD_NAME_PERSONALCONTEXTURL).append(", ");
		builder.append(FEILD_NAME_PICTUREURL).append(", ");
		builder.append(FEILD_NAME_RECENTLYADDEDME).append(", ");
		builder.append(FEILD_NAME_SIP).append(", ");
		builder.append(FEILD_NAME_SYNCSTATUS).append(", ");
		builder.append(FEILD_NAME_URI).append(", ");
		builder.append(FEILD_NAME_WORKPHONE).append(", ");
		builder.append(FEILD_NAME_RESPONSIBILITIES).append(", ");
		builder.append(FEILD_NAME_SKILLS).append(", ");
		builder.append(FEILD_NAME_SCHOOL).append(", ");
		builder.append(FEILD_NAME_PASTPROJECTS).append(", ");
		builder.append(FEILD_NAME_INTERESTS).append(", ");

		// The last column is appended without a comma so the FROM clause can follow directly.
		builder.append(FEILD_NAME_NAME);
		
		builder.append(" FROM ").append(TABLE_NAME);
		builder.append(" WHERE ").append(FEILD_NAME_SPID);
		// The spid branch compares with the argument as given, while the account-name branch on
		// the next line compares with its lowercased form. For an argument of "JDoe", the
		// condition becomes spid equal to "JDoe" OR account_name equal to "jdoe".
		builder.append(" = ").append(quote(value));
		builder.append(" OR ").append(FEILD_NAME_ACCOUNTNAME);
		builder.append(" = ").append(quote(value.toLowerCase()));
		
		Cursor cursor = null;
		try {
			cursor = databaseHandle.execSQL(builder.toString());
			// Only the first row is read, so if both the spid branch and the account-name branch
			// match different rows, the one returned depends on the order in which the database
			// returns them.
			if(cursor.moveToNext()) {
				colleague = new Colleague();
				colleague.setSpid(cursor.getString(0));
				colleague.setAboutMe(cursor.getString(1));
				colleague.setAccountName(cursor.getString(2));
				colleague.setCellPhone(cursor.getString(3));
				colleague.setColleaugeCount(cursor.getString(4));
				colleague.setEmail(cursor.getString(5));
				colleague.setFirstName(cursor.getString(6));
				// Indexes 7, 8 and 13 are the INTEGER flag columns; each is read with getInt and
				// converted back to a boolean.
				colleague.setColleague(fromSqlBoolean(cursor.getInt(7)));
				colleague.setRecommended(fromSqlBoolean(cursor.getInt(8)));
				// Index 9 is last_synced, which is read as a long and turned back into a Date by
				// fromSqlDate.
				colleague.setLastSynced(fromSqlDate(cursor.getLong(9)));
				colleague.setLastName(cursor.getString(10));
				colleague.setPersonalContextUrl(cursor.getString(11));
				colleague.setPictureUrl(cursor.getString(12));
				colleague.setRecentlyAddedMe(fromSqlBoolean(cursor.getInt(13)));
				colleague.setSip(cursor.getString(14));
				// Index 15 is the stored status code, which SyncStatus.parse maps back to the enum
				// value that was written.
				colleague.setSyncStatus(SyncStatus.parse(cursor.getInt(15)));
				colleague.setUri(cursor.getString(16));
				colleague.setWorkPhone(cursor.getString(17));
				colleague.setResponsibilities(cursor.getString(18));
				colleague.setSkills(cursor.getString(19));
				colleague.setSchools(cursor.getString(20));
				colleague.setPastProjects(cursor.getString(21));
				colleague.setInterest(cursor.getString(22));

				colleague.setName(cursor.getString(23));
			}
			
		}
		finally {
			cleanup(cursor);
		}
		// Still null here when the cursor had no rows.
		return colleague;
	}
	
	/**
	 * Returns the colleague whose spid equals id, or null when no row matches. A null or empty id
	 * returns null without running any query, which is how createOrUpdate treats a colleague
	 * without a spid as new.
	 */
	public Colleague queryForId(String id) {
		Colleague colleague = null;
		if(!StringUtil.isNullOrEmpty(id)) {
			StringBuilder builder = new StringBuilder();
			builder.append("SELECT ");
			builder.append(FEILD_NAME_SPID).append(", ");
			builder.append(FEILD_NAME_ABOUTME).append(", ");
			builder.append(FEILD_NAME_ACCOUNTNAME).append(", ");
			builder.append(FEILD_NAME_CELLPHONE).append(", ");
			builder.append(FEILD_NAME_COLLEAGUECOUNT).append(", ");
			builder.append(FEILD_NAME_EMAIL).append(", ");
			builder.append(FEILD_NAME_FIRSTNAME).append(", ");
			builder.append(FEILD_NAME_ISCOLLEAGUE).append(", ");
			builder.append(FEILD_NAME_ISRECOMMENDED).append(", ");
			builder.append(FEILD_NAME_LASTSYNCED).append(", ");
			builder.append(FEILD_NAME_LASTTNAME).append(", ");
			builder.append(FEILD_NAME_PERSONALCONTEXTURL).append(", ");
			builder.append(FEILD_NAME_PICTUREURL).append(", ");
			builder.append(FEILD_NAME_RECENTLYADDEDME).append(", ");
			builder.append(FEILD_NAME_SIP).append(", ");
			builder.append(FEILD_NAME_SYNCSTATUS).append(", ");
			builder.append(FEILD_NAME_URI).append(", ");
			builder.append(FEILD_NAME_WORKPHONE).append(", ");
			builder.append(FEILD_NAME_RESPONSIBILITIES).append(", ");
			builder.append(FEILD_NAME_SKILLS).append(", ");
			builder.append(FEILD_NAME_SCHOOL).append(", ");
			builder.append(FEILD_NAME_PASTPROJECTS).append(", ");
			builder.append(FEILD_NAME_INTERESTS).append(", ");

			builder.append(FEILD_NAME_NAME);
			builder.append(" FROM ").append(TABLE_NAME);
			builder.append(" WHERE ").append(FEILD_NAME_SPID);
			// Matches on spid only and uses the id exactly as given, without lowercasing it.
			builder.append(" = ").append(quote(id));
			 
			Cursor cursor = null;
			try {
				cursor = databaseHandle.execSQL(builder.toString());
				// At most one row can match, because spid is the table's primary key.
				if(cursor.moveToNext()) {
					colleague = new Colleague();
					colleague.setSpid(cursor.getString(0));
					colleague.setAboutMe(cursor.getString(1));
					colleague.setAccountName(cursor.getString(2));
					colleague.setCellPhone(cursor.getString(3));
					colleague.setColleaugeCount(cursor.getString(4));
					colleague.setEmail(cursor.getString(5));
					colleague.setFirstName(cursor.getString(6));
					colleague.setColleague(fromSqlBoolean(cursor.getInt(7)));
					colleague.setRecommended(fromSqlBoolean(cursor.getInt(8)));
					colleague.setLastSynced(fromSqlDate(cursor.getLong(9)));
					colleague.setLastName(cursor.getString(10));
					colleague.setPersonalContextUrl(cursor.getString(11));
					colleague.setPictureUrl(cursor.getString(12));
					colleague.setRecentlyAddedMe(fromSqlBoolean(cursor.getInt(13)));
					colleague.setSip(cursor.getString(14));
					colleague.setSyncStatus(SyncStatus.parse(cursor.getInt(15)));
					colleague.setUri(cursor.getString(16));
					colleague.setWorkPhone(cursor.getString(17));
					colleague.setResponsibilities(cursor.getString(18));
					colleague.setSkills(cursor.getString(19));
					colleague.setSchools(cursor.getString(20));
					colleague.setPastProjects(cursor.getString(21));
					colleague.setInterest(cursor.getString(22));

					colleague.setName(cursor.getString(23));
				}
				
			}
			finally {
				cleanup(cursor);
			}
		}
		// Null either because id was empty or because no row had that spid.
		return colleague;
	}
	
	/**
	 * Inserts every field of the colleague as a new row. It fails if a row with the same spid
	 * already exists, since spid is the primary key.
	 */
	public void create(Colleague colleague) {
		
		StringBuilder builder = new StringBuilder();
		builder.append("INSERT INTO ").append(TABLE_NAME);
		builder.append(" ( ");
		builder.append(FEILD_NAME_SPID).append(", ");
		builder.append(FEILD_NAME_ABOUTME).append(", ");
		builder.append(FEILD_NAME_ACCOUNTNAME).append(", ");
		builder.append(FEILD_NAME_CELLPHONE).append(", ");
		builder.append(FEILD_NAME_COLLEAGUECOUNT).append(", ");
		builder.append(FEILD_NAME_EMAIL).append(", ");
		builder.append(FEILD_NAME_FIRSTNAME).append(", ");
		builder.append(FEILD_NAME_ISCOLLEAGUE).append(", ");
		builder.append(FEILD_NAME_ISRECOMMENDED).append(", ");
		builder.append(FEILD_NAME_LASTSYNCED).append(", ");
		builder.append(FEILD_NAME_LASTTNAME).append(", ");
		builder.append(FEILD_NAME_PERSONALCONTEXTURL).append(", ");
		builder.append(FEILD_NAME_PICTUREURL).append(", ");
		builder.append(FEILD_NAME_RECENTLYADDEDME).append(", ");
		builder.append(FEILD_NAME_SIP).append(", ");
		builder.append(FEILD_NAME_SYNCSTATUS).append(", ");
		builder.append(FEILD_NAME_URI).append(", ");
		builder.append(FEILD_NAME_WORKPHONE).append(", ");
		builder.append(FEILD_NAME_RESPONSIBILITIES).append(", ");
		builder.append(FEILD_NAME_SKILLS).append(", ");
		builder.append(FEILD_NAME_SCHOOL).append(", ");
		builder.append(FEILD_NAME_PASTPROJECTS).append(", ");
		builder.append(FEILD_NAME_INTERESTS).append(", ");
		
		builder.append(FEILD_NAME_NAME);
		builder.append(" ) VALUES ");
		// The numbered placeholders ?1 to ?24 follow the column list above in order, so ?1 is spid
		// and ?24 is name, and the bind calls below must use the same numbers.
		builder.append("(?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11, ?12, ?13, ?14, ?15, ?16, ?17, ?18, ?19, ?20, ?21, ?22, ?23, ?24)");
		
		Statement statement = null;
		try {
			statement = databaseHandle.compileStatement(builder.toString());
			
			// Bind indexes are 1-based and refer to the numbered placeholders. Strings go through
			// bindString and flags, dates and status go through bindLong after conversion.
			statement.bindString(1, colleague.getSpid());
			statement.bindString(2, colleague.getAboutMe());
			statement.bindString(3, colleague.getAccountName());
			statement.bindString(4, colleague.getCellPhone());
			statement.bindString(5, colleague.getColleaugeCount());
			statement.bindString(6, colleague.getEmail());
			statement.bindString(7, colleague.getFirstName());
			statement.bindLong(8, toSqlBoolean(colleague.isColleague()));
			statement.bindLong(9, toSqlBoolean(colleague.isRecommended()));
			statement.bindLong(10, toSqlDate(colleague.getLastSynced()));
			statement.bindString(11, colleague.getLastName());
			statement.bindString(12, colleague.getPersonalContextUrl());
			statement.bindString(13, colleague.getPictureUrl());
			statement.bindLong(14, toSqlBoolean(colleague.isRecentlyAddedMe()));
			statement.bindString(15, colleague.getSip());
			// getSyncStatus() must not be null, because getStatusCode() is called on it directly.
			statement.bindLong(16, colleague.getSyncStatus().getStatusCode());
			statement.bindString(17, colleague.getUri());
			statement.bindString(18, colleague.getWorkPhone());
			statement.bindString(19, colleague.getResponsibilities());
			statement.bindString(20, colleague.getSkills());
			statement.bindString(21, colleague.getSchools());
			statement.bindString(22, colleague.getPastProjects());
			statement.bindString(23, colleague.getInterest());
			
			statement.bindString(24, colleague.getName());
			
			
			
			// Runs the insert once all 24 placeholders are bound.
			statement.execute();
		}
		finally {
			// Releases the compiled statement whether execute succeeded or threw.
			cleanup(statement);
		}
	}
	
	/**
	 * Chooses how much of an existing row is rewritten: overwrite true replaces every column
	 * through fullUpdate, and false touches only the subset written by partialUpdate.
	 */
	public void update(Colleague colleague, boolean overwrite) {
		
		if(overwrite) {
			fullUpdate(colleague);
		}
		else {
			partialUpdate(colleague);
		}
	}
	
	/**
	 * Rewrites every non-key column of the row whose spid matches the colleague's spid. If no row
	 * has that spid, the statement changes nothing.
	 */
	public void fullUpdate(Colleague colleague) {
		StringBuilder builder = new StringBuilder();
		builder.append("UPDATE ").append(TABLE_NAME).append(" SET ");
		// The SET placeholders start at ?2 because ?1 is kept for spid in the WHERE clause, which
		// keeps the numbering and bind order identical to create.
		builder.append(FEILD_NAME_ABOUTME).append(" = ?2, ");
		builder.append(FEILD_NAME_ACCOUNTNAME).append(" = ?3, ");
		builder.append(FEILD_NAME_CELLPHONE).append(" = ?4, ");
		builder.append(FEILD_NAME_COLLEAGUECOUNT).append(" = ?5, ");
		builder.append(FEILD_NAME_EMAIL).append(" = ?6, ");
		builder.append(FEILD_NAME_FIRSTNAME).append(" = ?7, ");
		builder.append(FEILD_NAME_ISCOLLEAGUE).append(" = ?8, ");
		builder.append(FEILD_NAME_ISRECOMMENDED).append(" = ?9, ");
		builder.append(FEILD_NAME_LASTSYNCED).append(" = ?10, ");
		builder.append(FEILD_NAME_LASTTNAME).append(" = ?11, ");
		builder.append(FEILD_NAME_PERSONALCONTEXTURL).append(" = ?12, ");
		builder.append(FEILD_NAME_PICTUREURL).append(" = ?13, ");
		builder.append(FEILD_NAME_RECENTLYADDEDME).append(" = ?14, ");
		builder.append(FEILD_NAME_SIP).append(" = ?15, ");
		builder.append(FEILD_NAME_SYNCSTATUS).append(" = ?16, ");
		builder.append(FEILD_NAME_URI).append(" = ?17, ");
		builder.append(FEILD_NAME_WORKPHONE).append(" = ?18, ");
		builder.append(FEILD_NAME_RESPONSIBILITIES).append(" = ?19, ");
		builder.append(FEILD_NAME_SKILLS).append(" = ?20, ");
		builder.append(FEILD_NAME_SCHOOL).append(" = ?21, ");
		builder.append(FEILD_NAME_PASTPROJECTS).append(" = ?22, ");
		builder.append(FEILD_NAME_INTERESTS).append(" = ?23, ");
		builder.append(FEILD_NAME_NAME).append(" = ?24");
		// The tab separates WHERE from "?24", which has no trailing space; without it the SQL
		// would read "?24WHERE" and fail to compile.
		builder.append("\tWHERE ").append(FEILD_NAME_SPID).append(" = ?1");

		Statement statement = null;
		try {
			statement = databaseHandle.compileStatement(builder.toString());
			
			// Placeholder 1 is the spid used in the WHERE clause and is not one of the columns
			// being set.
			statement.bindString(1, colleague.getSpid());
			statement.bindString(2, colleague.getAboutMe());
			statement.bindString(3, colleague.getAccountName());
			statement.bindString(4, colleague.getCellPhone());
			statement.bindString(5, colleague.getColleaugeCount());
			statement.bindString(6, colleague.getEmail());
			statement.bindString(7, colleague.getFirstName());
			statement.bindLong(8, toSqlBoolean(colleague.isColleague()));
			statement.bindLong(9, toSqlBoolean(colleague.isRecommended()));
			statement.bindLong(10, toSqlDate(colleague.getLastSynced()));
			statement.bindString(11, colleague.getLastName());
			statement.bindString(12, colleague.getPersonalContextUrl());
			statement.bindString(13, colleague.getPictureUrl());
			statement.bindLong(14, toSqlBoolean(colleague.isRecentlyAddedMe()));
			statement.bindString(15, colleague.getSip());
			statement.bindLong(16, colleague.getSyncStatus().getStatusCode());
			statement.bindString(17, colleague.getUri());
			statement.bindString(18, colleague.getWorkPhone());
			statement.bindString(19, colleague.getResponsibilities());
			statement.bindString(20, colleague.getSkills());
			statement.bindString(21, colleague.getSchools());
			statement.bindString(22, colleague.getPastProjects());
			statement.bindString(23, colleague.getInterest());
			
			statement.bindString(24, colleague.getName());
			
			statement.execute();
		}
		finally {
			cleanup(statement);
		}
	}
	
	/**
	 * Updates only eight columns of the row matching the colleague's spid. About me, phones, first
	 * and last name, personal context URL, recommended, recently added, colleague count, the
	 * profile text fields and name keep their stored values.
	 */
	public void partialUpdate(Colleague colleague) {
		StringBuilder builder = new StringBuilder();
		builder.append("UPDATE ").append(TABLE_NAME).append(" SET ");
		// This statement numbers its own placeholders ?2 to ?9, which differ from those in create
		// and fullUpdate, so the bind indexes below must follow this list and not the full one.
		builder.append(FEILD_NAME_ACCOUNTNAME).append(" = ?2, ");
		builder.append(FEILD_NAME_EMAIL).append(" = ?3, ");
		builder.append(FEILD_NAME_ISCOLLEAGUE).append(" = ?4, ");
		builder.append(FEILD_NAME_PICTUREURL).append(" = ?5, ");
		builder.append(FEILD_NAME_SIP).append(" = ?6, ");
		builder.append(FEILD_NAME_URI).append(" = ?7, ");
		builder.append(FEILD_NAME_SYNCSTATUS).append(" = ?8, ");
		// The trailing space and the tab before WHERE keep "?9" apart from the keyword.
		builder.append(FEILD_NAME_LASTSYNCED).append(" = ?9 ");
		builder.append("\tWHERE ").append(FEILD_NAME_SPID).append(" = ?1");

		Statement statement = null;
		try {
			statement = databaseHandle.compileStatement(builder.toString());
			
			// ?1 is the spid for the WHERE clause, and indexes 2 to 9 follow the SET list in
			// order, for example 8 for the status code and 9 for the converted last_synced date.
			statement.bindString(1, colleague.getSpid());
			statement.bindString(2, colleague.getAccountName());
			statement.bindString(3, colleague.getEmail());
			statement.bindLong(4, toSqlBoolean(colleague.isColleague()));
			statement.bindString(5, colleague.getPictureUrl());
			statement.bindString(6, colleague.getSip());
			statement.bindString(7, colleague.getUri());
			statement.bindLong(8, colleague.getSyncStatus().getStatusCode());
			statement.bindLong(9, toSqlDate(colleague.getLastSynced()));
			
			statement.execute();
		}
		finally {
			cleanup(statement);
		}
	}
	
	/**
	 * Finds the colleague using the account name
	 * 
	 * @param accountName
	 *            The account name to search on
	 * @return The colleague that was found (or null if none)
	 * @throws SQLException
	 */
	public Colleague findByAccountName(String accountName) throws SQLException {
		
		// accountName must not be null, because it is lowercased before being embedded in the
		// query.
		Colleague colleague = null;
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT ");
		builder.append(FEILD_NAME_SPID).append(", ");
		builder.append(FEILD_NAME_ABOUTME).append(", ");
		builder.append(FEILD_NAME_ACCOUNTNAME).append(", ");
		builder.append(FEILD_NAME_CELLPHONE).append(", ");
		builder.append(FEILD_NAME_COLLEAGUECOUNT).append(", ");
		builder.append(FEILD_NAME_EMAIL).append(", ");
		builder.append(FEILD_NAME_FIRSTNAME).append(", ");
		builder.append(FEILD_NAME_ISCOLLEAGUE).append(", ");
		builder.append(FEILD_NAME_ISRECOMMENDED).append(", ");
		builder.append(FEILD_NAME_LASTSYNCED).append(", ");
		builder.append(FEILD_NAME_LASTTNAME).append(", ");
		builder.append(FEILD_NAME_PERSONALCONTEXTURL).append(", ");
		builder.append(FEILD_NAME_PICTUREURL).append(", ");
		builder.append(FEILD_NAME_RECENTLYADDEDME).append(", ");
		builder.append(FEILD_NAME_SIP).append(", ");
		builder.append(FEILD_NAME_SYNCSTATUS).append(", ");
		builder.append(FEILD_NAME_URI).append(", ");
		builder.append(FEILD_NAME_WORKPHONE).append(", ");
		builder.append(FEILD_NAME_RESPONSIBILITIES).append(", ");
		builder.append(FEILD_NAME_SKILLS).append(", ");
		builder.append(FEILD_NAME_SCHOOL).append(", ");
		builder.append(FEILD_NAME_PASTPROJECTS).append(", ");
		builder.append(FEILD_NAME_INTERESTS).append(", ");

		builder.append(FEILD_NAME_NAME);
		builder.append(" FROM ").append(TABLE_NAME);
		builder.append(" WHERE ").append(FEILD_NAME_ACCOUNTNAME);
		// The stored account_name is compared with the lowercased argument, so "JDoe" searches for
		// "jdoe".
		builder.append(" = ").append(quote(accountName.toLowerCase()));
		 
		Cursor cursor = null;
		try {
			cursor = databaseHandle.execSQL(builder.toString());
			// Only the first matching row is mapped; any further rows with the same account name
			// are ignored.
			if(cursor.moveToNext()) {
				colleague = new Colleague();
				colleague.setSpid(cursor.getString(0));
				colleague.setAboutMe(cursor.getString(1));
				colleague.setAccountName(cursor.getString(2));
				colleague.setCellPhone(cursor.getString(3));
				colleague.setColleaugeCount(cursor.getString(4));
				colleague.setEmail(cursor.getString(5));
				colleague.setFirstName(cursor.getString(6));
				colleague.setColleague(fromSqlBoolean(cursor.getInt(7)));
				colleague.setRecommended(fromSqlBoolean(cursor.getInt(8)));
				colleague.setLastSynced(fromSqlDate(cursor.getLong(9)));
				colleague.setLastName(cursor.getString(10));
				colleague.setPersonalContextUrl(cursor.getString(11));
				colleague.setPictureUrl(cursor.getString(12));
				colleague.setRecentlyAddedMe(fromSqlBoolean(cursor.getInt(13)));
				colleague.setSip(cursor.getString(14));
				colleague.setSyncStatus(SyncStatus.parse(cursor.getInt(15)));
				colleague.setUri(cursor.getString(16));
				colleague.setWorkPhone(cursor.getString(17));
				colleague.setResponsibilities(cursor.getString(18));
				colleague.setSkills(cursor.getString(19));
				colleague.setSchools(cursor.getString(20));
				colleague.setPastProjects(cursor.getString(21));
				colleague.setInterest(cursor.getString(22));

				colleague.setName(cursor.getString(23));
			}
			
		}
		finally {
			cleanup(cursor);
		}
		cursor.close();
		return colleague;
	}
	
	/**
	 * Streams every row flagged as a colleague, except the one whose account_name equals the
	 * lowercased exclude, to the listener as it is read, instead of collecting them in a list.
	 * exclude must not be null.
	 */
	public void queryForColleagues(String exclude, ProgressListener<Colleague> listener) throws SQLException {
		// With a null listener nothing is queried and nothing is reported.
		if(listener != null) {
			StringBuilder builder = new StringBuilder();
			builder.append("SELECT ");
			builder.append(FEILD_NAME_SPID).append(", ");
			builder.append(FEILD_NAME_ABOUTME).append(", ");
			builder.append(FEILD_NAME_ACCOUNTNAME).append(", ");
			builder.append(FEILD_NAME_CELLPHONE).append(", ");
			builder.append(FEILD_NAME_COLLEAGUECOUNT).append(", ");
			builder.append(FEILD_NAME_EMAIL).append(", ");
			builder.append(FEILD_NAME_FIRSTNAME).append(", ");
			builder.append(FEILD_NAME_ISCOLLEAGUE).append(", ");
			builder.append(FEILD_NAME_ISRECOMMENDED).append(", ");
			builder.append(FEILD_NAME_LASTSYNCED).append(", ");
			builder.append(FEILD_NAME_LASTTNAME).append(", ");
			builder.append(FEILD_NAME_PERSONALCONTEXTURL).append(", ");
			builder.append(FEILD_NAME_PICTUREURL).append(", ");
			builder.append(FEILD_NAME_RECENTLYADDEDME).append(", ");
			builder.append(FEILD_NAME_SIP).append(", ");
			builder.append(FEILD_NAME_SYNCSTATUS).append(", ");
			builder.append(FEILD_NAME_URI).append(", ");
			builder.append(FEILD_NAME_WORKPHONE).append(", ");
			builder.append(FEILD_NAME_RESPONSIBILITIES).append(", ");
			builder.append(FEILD_NAME_SKILLS).append(", ");
			builder.append(FEILD_NAME_SCHOOL).append(", ");
			builder.append(FEILD_NAME_PASTPROJECTS).append(", ");
			builder.append(FEILD_NAME_INTERESTS).append(", ");
			builder.append(FEILD_NAME_NAME);
			
			builder.append(" FROM ").append(TABLE_NAME);
			builder.append(" WHERE ").append(FEILD_NAME_ISCOLLEAGUE);
			builder.append(" = ").append(toSqlBoolean(true));
			builder.append(" AND ").append(FEILD_NAME_ACCOUNTNAME);
			// A row whose account_name is NULL is also left out, because a NULL comparison with <>
			// is never true in SQL.
			builder.append(" <> ").append(quote(exclude.toLowerCase()));
	
			Cursor cursor = null;
			try {
				cursor = databaseHandle.execSQL(builder.toString());
				// Each row becomes its own new Colleague, so the listener may keep the object it
				// receives.
				while(cursor.moveToNext()) {
					Colleague colleague = new Colleague();
					colleague.setSpid(cursor.getString(0));
					colleague.setAboutMe(cursor.getString(1));
					colleague.setAccountName(cursor.getString(2));
					colleague.setCellPhone(cursor.getString(3));
					colleague.setColleaugeCount(cursor.getString(4));
					colleague.setEmail(cursor.getString(5));
					colleague.setFirstName(cursor.getString(6));
					colleague.setColleague(fromSqlBoolean(cursor.getInt(7)));
					colleague.setRecommended(fromSqlBoolean(cursor.getInt(8)));
					colleague.setLastSynced(fromSqlDate(cursor.getLong(9)));
					colleague.setLastName(cursor.getString(10));
					colleague.setPersonalContextUrl(cursor.getString(11));
					colleague.setPictureUrl(cursor.getString(12));
					colleague.setRecentlyAddedMe(fromSqlBoolean(cursor.getInt(13)));
					colleague.setSip(cursor.getString(14));
					colleague.setSyncStatus(SyncStatus.parse(cursor.getInt(15)));
					colleague.setUri(cursor.getString(16));
					colleague.setWorkPhone(cursor.getString(17));
					colleague.setResponsibilities(cursor.getString(18));
					colleague.setSkills(cursor.getString(19));
					colleague.setSchools(cursor.getString(20));
					colleague.setPastProjects(cursor.getString(21));
					colleague.setInterest(cursor.getString(22));
					colleague.setName(cursor.getString(23));
					if(listener != null) {
						// Each object is reported with ItemSource.CACHE as its source, because it
						// was read from the local table.
						listener.received(ItemSource.CACHE, colleague);
					}
				}
			}
			finally {
				cleanup(cursor);
			}
			
			if(listener != null) {
				// complete is reached only after the loop and cleanup finish normally; if the
				// query or a listener call throws, the exception propagates and complete is not
				// called.
				listener.complete(ItemSource.CACHE);
			}
		}
	}
	
	/**
	 * Returns the rows flagged as recommended as a list of fully populated colleagues, or an empty
	 * list when none match. exclude must not be null.
	 */
	public List<Colleague> queryForRecommended(String exclude) throws SQLException {
		List<Colleague> colleagues = new ArrayList<Colleague>();
		
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT ");
		builder.append(FEILD_NAME_SPID).append(", ");
		builder.append(FEILD_NAME_ABOUTME).append(", ");
		builder.append(FEILD_NAME_ACCOUNTNAME).append(", ");
		builder.append(FEILD_NAME_CELLPHONE).append(", ");
		builder.append(FEILD_NAME_COLLEAGUECOUNT).append(", ");
		builder.append(FEILD_NAME_EMAIL).append(", ");
		builder.append(FEILD_NAME_FIRSTNAME).append(", ");
		builder.append(FEILD_NAME_ISCOLLEAGUE).append(", ");
		builder.append(FEILD_NAME_ISRECOMMENDED).append(", ");
		builder.append(FEILD_NAME_LASTSYNCED).append(", ");
		builder.append(FEILD_NAME_LASTTNAME).append(", ");
		builder.append(FEILD_NAME_PERSONALCONTEXTURL).append(", ");
		builder.append(FEILD_NAME_PICTUREURL).append(", ");
		builder.append(FEILD_NAME_RECENTLYADDEDME).append(", ");
		builder.append(FEILD_NAME_SIP).append(", ");
		builder.append(FEILD_NAME_SYNCSTATUS).append(", ");
		builder.append(FEILD_NAME_URI).append(", ");
		builder.append(FEILD_NAME_WORKPHONE).append(", ");
		builder.append(FEILD_NAME_RESPONSIBILITIES).append(", ");
		builder.append(FEILD_NAME_SKILLS).append(", ");
		builder.append(FEILD_NAME_SCHOOL).append(", ");
		builder.append(FEILD_NAME_PASTPROJECTS).append(", ");
		builder.append(FEILD_NAME_INTERESTS).append(", ");
		builder.append(FEILD_NAME_NAME);
		
		builder.append(" FROM ").append(TABLE_NAME);
		// Only rows flagged as recommended are returned, and the account matching exclude is left
		// out.
		builder.append(" WHERE ").append(FEILD_NAME_ISRECOMMENDED);
		builder.append(" = ").append(toSqlBoolean(true));
		builder.append(" AND ").append(FEILD_NAME_ACCOUNTNAME);
		// Rows whose account_name is NULL are dropped as well, since the <> comparison with NULL
		// is never true.
		builder.append(" <> ").append(quote(exclude.toLowerCase()));

		Cursor cursor = null;
		try {
			cursor = databaseHandle.execSQL(builder.toString());
			// The same column-to-index mapping as in the single-row lookups is used, with one new
			// object per row.
			while(cursor.moveToNext()) {
				Colleague colleague = new Colleague();
				colleagues.add(colleague);
				
				colleague.setSpid(cursor.getString(0));
				colleague.setAboutMe(cursor.getString(1));
				colleague.setAccountName(cursor.getString(2));
				colleague.setCellPhone(cursor.getString(3));
				colleague.setColleaugeCount(cursor.getString(4));
				colleague.setEmail(cursor.getString(5));
				colleague.setFirstName(cursor.getString(6));
				colleague.setColleague(fromSqlBoolean(cursor.getInt(7)));
				colleague.setRecommended(fromSqlBoolean(cursor.getInt(8)));
				colleague.setLastSynced(fromSqlDate(cursor.getLong(9)));
				colleague.setLastName(cursor.getString(10));
				colleague.setPersonalContextUrl(cursor.getString(11));
				colleague.setPictureUrl(cursor.getString(12));
				colleague.setRecentlyAddedMe(fromSqlBoolean(cursor.getInt(13)));
				colleague.setSip(cursor.getString(14));
				colleague.setSyncStatus(SyncStatus.parse(cursor.getInt(15)));
				colleague.setUri(cursor.getString(16));
				colleague.setWorkPhone(cursor.getString(17));
				colleague.setResponsibilities(cursor.getString(18));
				colleague.setSkills(cursor.getString(19));
				colleague.setSchools(cursor.getString(20));
				colleague.setPastProjects(cursor.getString(21));
				colleague.setInterest(cursor.getString(22));
				colleague.setName(cursor.getString(23));
			}
			
		}
		finally {
			cleanup(cursor);
		}
		
		return colleagues;
	}
	
	/**
	 * Returns the rows flagged as recently added as a list of fully populated colleagues, or an
	 * empty list when none match. exclude must not be null.
	 */
	public List<Colleague> queryForRecentlyAddedMe(String exclude) throws SQLException {
		List<Colleague> colleagues = new ArrayList<Colleague>();
		
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT ");
		builder.append(FEILD_NAME_SPID).append(", ");
		builder.append(FEILD_NAME_ABOUTME).append(", ");
		builder.append(FEILD_NAME_ACCOUNTNAME).append(", ");
		builder.append(FEILD_NAME_CELLPHONE).append(", ");
		builder.append(FEILD_NAME_COLLEAGUECOUNT).append(", ");
		builder.append(FEILD_NAME_EMAIL).append(", ");
		builder.append(FEILD_NAME_FIRSTNAME).append(", ");
		builder.append(FEILD_NAME_ISCOLLEAGUE).append(", ");
		builder.append(FEILD_NAME_ISRECOMMENDED).append(", ");
		builder.append(FEILD_NAME_LASTSYNCED).append(", ");
		builder.append(FEILD_NAME_LASTTNAME).append(", ");
		builder.append(FEILD_NAME_PERSONALCONTEXTURL).append(", ");
		builder.append(FEILD_NAME_PICTUREURL).append(", ");
		builder.append(FEILD_NAME_RECENTLYADDEDME).append(", ");
		builder.append(FEILD_NAME_SIP).append(", ");
		builder.append(FEILD_NAME_SYNCSTATUS).append(", ");
		builder.append(FEILD_NAME_URI).append(", ");
		builder.append(FEILD_NAME_WORKPHONE).append(", ");
		builder.append(FEILD_NAME_RESPONSIBILITIES).append(", ");
		builder.append(FEILD_NAME_SKILLS).append(", ");
		builder.append(FEILD_NAME_SCHOOL).append(", ");
		builder.append(FEILD_NAME_PASTPROJECTS).append(", ");
		builder.append(FEILD_NAME_INTERESTS).append(", ");
		builder.append(FEILD_NAME_NAME);
		
		builder.append(" FROM ").append(TABLE_NAME);
		// Only rows flagged as recently-added-me are returned, and the account matching exclude is
		// left out.
		builder.append(" WHERE ").append(FEILD_NAME_RECENTLYADDEDME);
		builder.append(" = ").append(toSqlBoolean(true));
		builder.append(" AND ").append(FEILD_NAME_ACCOUNTNAME);
		// Rows whose account_name is NULL are dropped too, for the same reason as in
		// queryForRecommended.
		builder.append(" <> ").append(quote(exclude.toLowerCase()));
		
		Cursor cursor = null;
		try {
			cursor = databaseHandle.execSQL(builder.toString());
			// Each row is added to the list first and then filled from indexes 0 to 23.
			while(cursor.moveToNext()) {
				Colleague colleague = new Colleague();
				colleagues.add(colleague);
				
				colleague.setSpid(cursor.getString(0));
				colleague.setAboutMe(cursor.getString(1));
				colleague.setAccountName(cursor.getString(2));
				colleague.setCellPhone(cursor.getString(3));
				colleague.setColleaugeCount(cursor.getString(4));
				colleague.setEmail(cursor.getString(5));
				colleague.setFirstName(cursor.getString(6));
				colleague.setColleague(fromSqlBoolean(cursor.getInt(7)));
				colleague.setRecommended(fromSqlBoolean(cursor.getInt(8)));
				colleague.setLastSynced(fromSqlDate(cursor.getLong(9)));
				colleague.setLastName(cursor.getString(10));
				colleague.setPersonalContextUrl(cursor.getString(11));
				colleague.setPictureUrl(cursor.getString(12));
				colleague.setRecentlyAddedMe(fromSqlBoolean(cursor.getInt(13)));
				colleague.setSip(cursor.getString(14));
				colleague.setSyncStatus(SyncStatus.parse(cursor.getInt(15)));
				colleague.setUri(cursor.getString(16));
				colleague.setWorkPhone(cursor.getString(17));
				colleague.setResponsibilities(cursor.getString(18));
				colleague.setSkills(cursor.getString(19));
				colleague.setSchools(cursor.getString(20));
				colleague.setPastProjects(cursor.getString(21));
				colleague.setInterest(cursor.getString(22));
				colleague.setName(cursor.getString(23));
			}
			
		}
		finally {
			cleanup(cursor);
		}
		
		return colleagues;
	}

	/**
	 * Creates or updates the colleague passed in. If the colleague exists in the
	 * database it should be updated with the latest information otherwise it
	 * should be created.
	 * 
	 * @param colleague
	 *            The colleague to create or update.
	 * @throws SQLException
	 */
	public int createOrUpdate(Colleague colleague, boolean overwrite) throws SQLException {

		int count = 0;
		// A null colleague is ignored and nothing is written.
		if(colleague != null) {

			// A missing row, or a null or empty spid for which queryForId returns null without
			// querying, leads to create; otherwise the existing row is updated.
			if(queryForId(colleague.getSpid()) == null) {
				// New rows are stamped with the earliest Date that a long can represent, while
				// existing rows get the current time. This changes the caller's object, so the
				// caller sees the new lastSynced value after the call.
				colleague.setLastSynced(new Date(Long.MIN_VALUE));
				create(colleague);
			}
			else {
				// The current time is written to last_synced by both fullUpdate and partialUpdate,
				// since each of them sets that column.
				colleague.setLastSynced(new Date());
				update(colleague, overwrite);
			}
		}
		return count;
	}
	
	/**
	 * Sets is_colleague to the given value on every row of the table, because the statement has no
	 * WHERE clause.
	 */
	public void markIsColleague(boolean isColleague) {
		StringBuilder builder = new StringBuilder();
		builder.append("UPDATE ").append(TABLE_NAME).append(" SET ");
		builder.append(FEILD_NAME_ISCOLLEAGUE).append(" = ?1 ");

		Statement statement = null;
		try {
			statement = databaseHandle.compileStatement(builder.toString());
			// The single placeholder receives the flag through toSqlBoolean, the same encoding
			// used when rows are written and filtered.
			statement.bindLong(1, toSqlBoolean(isColleague));
			statement.execute();
		}
		finally {
			cleanup(statement);
		}
	}
	
	/**
	 * Column names shared by the DDL, the SELECT lists, the INSERT and both UPDATE statements;
	 * renaming one here changes it in all of them.
	 */
	static final String FEILD_NAME_ABOUTME = "about_me";
	static final String FEILD_NAME_ACCOUNTNAME = "account_name";
	static final String FEILD_NAME_CELLPHONE = "cell_phone";
	static final String FEILD_NAME_COLLEAGUECOUNT = "colleague_count";
	static final String FEILD_NAME_EMAIL = "email";
	static final String FEILD_NAME_FIRSTNAME = "first_name";
	/**
	 * Boolean column used as the filter in queryForAllForAutocomplete and queryForColleagues.
	 */
	static final String FEILD_NAME_ISCOLLEAGUE = "is_colleague";
	static final String FEILD_NAME_ISRECOMMENDED = "is_recommended";
	static final String FEILD_NAME_LASTSYNCED = "last_synced";
	static final String FEILD_NAME_LASTTNAME = "last_name";
	static final String FEILD_NAME_PERSONALCONTEXTURL = "personal_context_url";
	static final String FEILD_NAME_PICTUREURL = "picture_url";
	static final String FEILD_NAME_RECENTLYADDEDME = "recently_added_me";
	static final String FEILD_NAME_SIP = "sip";
	/**
	 * Primary key column, used as the key in queryForId, fullUpdate and partialUpdate.
	 */
	static final String FEILD_NAME_SPID = "spid";
	static final String FEILD_NAME_SYNCSTATUS = "sync_status";
	static final String FEILD_NAME_URI = "uri";
	static final String FEILD_NAME_WORKPHONE = "work_phone";
	static final String FEILD_NAME_RESPONSIBILITIES = "responsibilities";
	static final String FEILD_NAME_SKILLS = "skills";
	static final String FEILD_NAME_SCHOOL = "school";
	static final String FEILD_NAME_PASTPROJECTS = "past_projects";
	static final String FEILD_NAME_INTERESTS = "interests";

	
	static final String FEILD_NAME_NAME = "name";

	/**
	 * The table name used in the DDL, in every statement here and as the prefix added by tn.
	 */
	static final String TABLE_NAME = "colleague";

	/**
	 * Prefixes a column name with the table name and a dot; for example, tn("email") returns
	 * "colleague.email".
	 */
	private static String tn(String name) {
		
		return TABLE_NAME + "." + name;
	}

	/**
	 * These qualified names are computed while the class is initialized. tn can read TABLE_NAME at
	 * that point because it and the column names are compile-time string constants.
	 */
	static final String TABLE_FEILD_NAME_ABOUTME = tn(FEILD_NAME_ABOUTME);
	static final String TABLE_FEILD_NAME_ACCOUNTNAME = tn(FEILD_NAME_ACCOUNTNAME);
	static final String TABLE_FEILD_NAME_CELLPHONE = tn(FEILD_NAME_CELLPHONE);
	static final String TABLE_FEILD_NAME_COLLEAGUECOUNT = tn(FEILD_NAME_COLLEAGUECOUNT);
	static final String TABLE_FEILD_NAME_EMAIL = tn(FEILD_NAME_EMAIL);
	static final String TABLE_FEILD_NAME_FIRSTNAME = tn(FEILD_NAME_FIRSTNAME);
	static final String TABLE_FEILD_NAME_ISCOLLEAGUE = tn(FEILD_NAME_ISCOLLEAGUE);
	static final String TABLE_FEILD_NAME_ISRECOMMENDED = tn(FEILD_NAME_ISRECOMMENDED);
	static final String TABLE_FEILD_NAME_LASTSYNCED = tn(FEILD_NAME_LASTSYNCED);
	static final String TABLE_FEILD_NAME_LASTTNAME = tn(FEILD_NAME_LASTTNAME);
	static final String TABLE_FEILD_NAME_PERSONALCONTEXTURL = tn(FEILD_NAME_PERSONALCONTEXTURL);
	static final String TABLE_FEILD_NAME_PICTUREURL = tn(FEILD_NAME_PICTUREURL);
	static final String TABLE_FEILD_NAME_RECENTLYADDEDME = tn(FEILD_NAME_RECENTLYADDEDME);
	static final String TABLE_FEILD_NAME_SIP = tn(FEILD_NAME_SIP);
	static final String TABLE_FEILD_NAME_SPID = tn(FEILD_NAME_SPID);
	static final String TABLE_FEILD_NAME_SYNCSTATUS = tn(FEILD_NAME_SYNCSTATUS);
	static final String TABLE_FEILD_NAME_URI = tn(FEILD_NAME_URI);
	static final String TABLE_FEILD_NAME_WORKPHONE = tn(FEILD_NAME_WORKPHONE);
	static final String TABLE_FEILD_NAME_RESPONSIBILITIES = tn(FEILD_NAME_RESPONSIBILITIES);
	static final String TABLE_FEILD_NAME_SKILLS = tn(FEILD_NAME_SKILLS);
	static final String TABLE_FEILD_NAME_SCHOOL = tn(FEILD_NAME_SCHOOL);
	static final String TABLE_FEILD_NAME_PASTPROJECTS = tn(FEILD_NAME_PASTPROJECTS);
	static final String TABLE_FEILD_NAME_INTERESTS = tn(FEILD_NAME_INTERESTS);
	
	/**
	 * Qualified form of the name column, "colleague.name".
	 */
	static final String TABLE_FEILD_NAME_NAME = tn(FEILD_NAME_NAME);
}
