/*
 * Keeps a local cache of communities in the community table and of user memberships in the
 * community_member table, reading and writing them with SQL strings run on the inherited
 * databaseHandle. Each lookup builds a SELECT, walks the returned Cursor with a running column
 * index, and closes it through cleanup in a finally block. Single-row lookups return null when
 * nothing matches. Writes compile parameterized statements, and the createOrUpdate methods first
 * probe for an existing row to choose between INSERT and UPDATE. List queries can pass each row to
 * a ProgressListener tagged ItemSource.CACHE and then signal completion.
 */
package com.norravan.dao;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.Colleague;
import com.norravan.model.Community;
import com.norravan.model.PrivacyLevel;
import com.norravan.model.SyncStatus;
import com.norravan.util.NorraVanConfiguration;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommunityDao extends DaoBase<Community> {

	static final String TABLE_NAME = "community";

	/**
	 * These column names feed both createDdl and every statement below, so changing one changes
	 * the schema and the queries together.
	 */
	static final String FEILD_NAME_ID = "community_id";
	static final String FEILD_NAME_CREATEDATE = "create_date";
	static final String FEILD_NAME_DESCRIPTION = "description";
	static final String FEILD_NAME_DISCOVERABLE = "disoverable";
	static final String FEILD_NAME_ISMEMBER = "is_member";
	static final String FEILD_NAME_ISRECOMMENDED = "is_recommended";
	static final String FEILD_NAME_LOGOURL = "logo_url";
	static final String FEILD_NAME_MEMBERCOUNT = "member_count";
	static final String FEILD_NAME_NAME = "name";
	static final String FEILD_NAME_PRIVACYLEVEL = "privacy_level";
	static final String FEILD_NAME_URL = "URL";
	static final String FEILD_NAME_LASTSYNCED = "last_synced";
	static final String FEILD_NAME_UPDATEDATE = "update_date";
	static final String FEILD_NAME_SYNCSTATUS = "sync_status";

	/**
	 * community_id is the primary key, so inserting an id that is already stored fails;
	 * createOrUpdate checks for the id first for that reason.
	 */
	public static String createDdl() {
		return "CREATE TABLE " + TABLE_NAME + " ("
				+ FEILD_NAME_ID + " TEXT PRIMARY KEY"
				+ ", " + FEILD_NAME_CREATEDATE + " INTEGER"
				+ ", " + FEILD_NAME_DESCRIPTION + " TEXT"
				+ ", " + FEILD_NAME_DISCOVERABLE + " TEXT"
				+ ", " + FEILD_NAME_ISMEMBER + " TEXT"
				+ ", " + FEILD_NAME_ISRECOMMENDED + " TEXT"
				+ ", " + FEILD_NAME_LOGOURL + " TEXT"
				+ ", " + FEILD_NAME_MEMBERCOUNT + " TEXT"
				+ ", " + FEILD_NAME_NAME + " TEXT"
				+ ", " + FEILD_NAME_PRIVACYLEVEL + " TEXT"
				+ ", " + FEILD_NAME_URL + " TEXT"
				+ ", " + FEILD_NAME_LASTSYNCED + " INTEGER"
				+ ", " + FEILD_NAME_UPDATEDATE + " INTEGER"
				+ ", " + FEILD_NAME_SYNCSTATUS + " TEXT"
				+ ")";
	}

	/**
	 * IF EXISTS lets this run whether or not the table has been created yet.
	 */
	public static String createDropSql() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}


	/**
	 * Uses the same is_member filter as queryForMyGroups but fills only the name of each
	 * Community, which is enough for name suggestions; an empty table gives an empty list.
	 */
	public List<Community> queryForAllForAutocomplete() {
		
		List<Community> ret = new ArrayList<Community>();
		
		String sql = "SELECT name";
		
		sql += " FROM " + TABLE_NAME;
		sql += " WHERE " + FEILD_NAME_ISMEMBER + " = " + toSqlBoolean(true);

		Cursor cursor = null;
		try{

		// The cursor is assigned inside try, so a failing execSQL still reaches cleanup with
		// cursor null.
		cursor = databaseHandle.execSQL(sql);

			while (cursor.moveToNext()) {
				Community community = new Community();
				ret.add(community);
				community.setName(cursor.getString(0));
			}
		} finally {
			cleanup(cursor);
		}
		return ret;
	}
		

	/**
	 * Returns the community whose id matches, or null when none does.
	 */
	public Community queryForId(String id) {
	
		Community ret = null;
		// The SELECT column order differs from the DDL order, and the reads below follow this
		// SELECT order: index 0 is the id, 6 is last_synced, 11 is sync_status and 12 is the URL.
		String sql = "SELECT ";
		sql += FEILD_NAME_ID + ", ";
		sql += FEILD_NAME_CREATEDATE + ", ";
		sql += FEILD_NAME_DESCRIPTION + ", ";
		sql += FEILD_NAME_DISCOVERABLE + ", ";
		sql += FEILD_NAME_ISMEMBER + ", ";
		sql += FEILD_NAME_ISRECOMMENDED + ", ";
		sql += FEILD_NAME_LASTSYNCED + ", ";
		sql += FEILD_NAME_LOGOURL + ", ";
		sql += FEILD_NAME_MEMBERCOUNT + ", ";
		sql += FEILD_NAME_NAME + ", ";
		sql += FEILD_NAME_PRIVACYLEVEL + ", ";
		sql += FEILD_NAME_SYNCSTATUS + ", ";
		
		sql += FEILD_NAME_URL;

		sql += " FROM " + TABLE_NAME;
		sql += " WHERE " + FEILD_NAME_ID + " = " + quote(id);

		// get cursor
		Cursor cursor = null;
		try {
			cursor = databaseHandle.execSQL(sql);

			// Only the first row is read; because id is the primary key, there can be no second
			// row.
			if (cursor.moveToNext()) {

				ret = new Community();

				// iCol is incremented once per read, so inserting or removing a column in the
				// SELECT above shifts every later read unless the same change is made here.
				int iCol = 0;
				ret.setId(cursor.getString(iCol++));
				ret.setCreateDate(fromSqlDate(cursor.getLong(iCol++)));
				ret.setDescription(cursor.getString(iCol++));
				ret.setDisoverable(fromSqlBoolean(cursor.getInt(iCol++)));
				ret.setMember(fromSqlBoolean(cursor.getInt(iCol++)));
				ret.setRecommended(fromSqlBoolean(cursor.getInt(iCol++)));
				ret.setLastSynced(fromSqlDate(cursor.getLong(iCol++)));
				ret.setLogoUrl(cursor.getString(iCol++));
				ret.setMemberCount(cursor.getString(iCol++));
				ret.setName(cursor.getString(iCol++));
				ret.setPrivacyLevel(PrivacyLevel.parse(cursor.getString(iCol++)));
				// sync_status is read as an int and turned back into a SyncStatus, the reverse of
				// the getStatusCode value that create and update bind.
				ret.setSyncStatus(SyncStatus.parse(cursor.getInt(iCol++)));
				ret.setUrl(cursor.getString(iCol++));
			}
		} finally {
			cleanup(cursor);
		}
		return ret;
	}

	/**
	 * Guice sets this field after construction, so queryForUrl works only on an instance obtained
	 * from the injector.
	 */
	@Inject
	Provider<NorraVanConfiguration> configurationProvider;
	
	/**
	 * Unlike getIdByUrl and getNameByUrl, this normalizes its argument first. It matches only rows
	 * whose stored URL equals the string form of parseURL(urlString), and it returns null when
	 * there is no match.
	 */
	public Community queryForUrl(String urlString) {
		Community ret = null;
		String sql = "SELECT ";
		sql += FEILD_NAME_ID + ", ";
		sql += FEILD_NAME_CREATEDATE + ", ";
		sql += FEILD_NAME_DESCRIPTION + ", ";
		sql += FEILD_NAME_DISCOVERABLE + ", ";
		sql += FEILD_NAME_ISMEMBER + ", ";
		sql += FEILD_NAME_ISRECOMMENDED + ", ";
		sql += FEILD_NAME_LASTSYNCED + ", ";
		sql += FEILD_NAME_LOGOURL + ", ";
		sql += FEILD_NAME_MEMBERCOUNT + ", ";
		sql += FEILD_NAME_NAME + ", ";
		sql += FEILD_NAME_PRIVACYLEVEL + ", ";
		sql += FEILD_NAME_SYNCSTATUS + ", ";
		
		sql += FEILD_NAME_URL;

		sql += " FROM " + TABLE_NAME;
		// parseURL runs before the query, so any failure it raises for a malformed string surfaces
		// here, before the database is touched.
		sql += " WHERE " + FEILD_NAME_URL + " = " + quote(configurationProvider.get().parseURL(urlString).toString());

		// get cursor
		Cursor cursor = null;
		try {
			cursor = databaseHandle.execSQL(sql);

			if (cursor.moveToNext()) {

				ret = new Community();

				int iCol = 0;
				ret.setId(cursor.getString(iCol++));
				ret.setCreateDate(fromSqlDate(cursor.getLong(iCol++)));
				ret.setDescription(cursor.getString(iCol++));
				ret.setDisoverable(fromSqlBoolean(cursor.getInt(iCol++)));
				ret.setMember(fromSqlBoolean(cursor.getInt(iCol++)));
				ret.setRecommended(fromSqlBoolean(cursor.getInt(iCol++)));
				ret.setLastSynced(fromSqlDate(cursor.getLong(iCol++)));
				ret.setLogoUrl(cursor.getString(iCol++));
				ret.setMemberCount(cursor.getString(iCol++));
				ret.setName(cursor.getString(iCol++));
				ret.setPrivacyLevel(PrivacyLevel.parse(cursor.getString(iCol++)));
				ret.setSyncStatus(SyncStatus.parse(cursor.getInt(iCol++)));
				ret.setUrl(cursor.getString(iCol++));
			}
		} finally {
			cleanup(cursor);
		}
		return ret;

	}

	/**
	 * Compares the URL exactly as given, with no parsing, and returns the first matching name or
	 * null.
	 */
	public String getNameByUrl(String url) {
		String ret = null;
		String sql = "SELECT ";
		sql += FEILD_NAME_NAME;

		sql += " FROM " + TABLE_NAME;
		sql += " WHERE " + FEILD_NAME_URL + " = " + quote(url);

		Cursor cursor = null;
		try {
			cursor = databaseHandle.execSQL(sql);
			if (cursor.moveToNext()) {
				ret = cursor.getString(0);
			}
		} finally {
			cleanup(cursor);
		}

		return ret;
	}
	

	/**
	 * name is not a key in the DDL, so if two rows share a name, the id returned is from whichever
	 * row the cursor yields first; null means no match.
	 */
	public String getIdByCommunityName(String communityName) {
		String ret = null;
		String sql = "SELECT ";
		sql += FEILD_NAME_ID;

		sql += " FROM " + TABLE_NAME;
		sql += " WHERE " + FEILD_NAME_NAME + " = " + quote(communityName);

		Cursor cursor = null;
		try {
			cursor = databaseHandle.execSQL(sql);
			if (cursor.moveToNext()) {
				ret = cursor.getString(0);
			}
		} finally {
			cleanup(cursor);
		}

		return ret;
	}

	/**
	 * Returns the URL of the first row whose name matches exactly, or null.
	 */
	public String getUrlByCommunityName(String communityName) {
		String ret = null;
		String sql = "SELECT ";
		sql += FEILD_NAME_URL;

		sql += " FROM " + TABLE_NAME;
		sql += " WHERE " + FEILD_NAME_NAME + " = " + quote(communityName);

		Cursor cursor = null;
		try {
			cursor = databaseHandle.execSQL(sql);
			if (cursor.moveToNext()) {
				ret = cursor.getString(0);
			}
		} finally {
			cleanup(cursor);
		}

		return ret;
	}
	
	/**
	 * Since id is the primary key, this returns at most one URL, or null for an unknown id.
	 */
	public String getUrlForId(String id) {
		String ret = null;
		String sql = "SELECT ";
		sql += FEILD_NAME_URL;

		sql += " FROM " + TABLE_NAME;
		sql += " WHERE " + FEILD_NAME_ID + " = " + quote(id);

		Cursor cursor = null;
		try {
			cursor = databaseHandle.execSQL(sql);
			if (cursor.moveToNext()) {
				ret = cursor.getString(0);
			}
		} finally {
			cleanup(cursor);
		}

		return ret;
	}

	/**
	 * Returns the id of the first row whose URL equals the argument as given, or null.
	 */
	public String getIdByUrl(String url) {
		String ret = null;
		String sql = "SELECT ";
		sql += FEILD_NAME_ID;

		sql += " FROM " + TABLE_NAME;
		sql += " WHERE " + FEILD_NAME_URL + " = " + quote(url);

		Cursor cursor = null;
		try {
			cursor = databaseHandle.execSQL(sql);
			if (cursor.moveToNext()) {
				ret = cursor.getString(0);
			}
		} finally {
			cleanup(cursor);
		}

		return ret;
	}
	
	/**
	 * Same lookup as queryForCommunityName.
	 */
	public Community queryForName(String name) {
		return queryForCommunityName(name);
	}
	
	/**
	 * Loads every column of the first row with this exact name, in the same order as queryForId,
	 * and returns null when no row matches.
	 */
	public Community queryForCommunityName(String comName) {
		
		Community ret = null;
		String sql = "SELECT ";
		sql += FEILD_NAME_ID + ", ";
		sql += FEILD_NAME_CREATEDATE + ", ";
		sql += FEILD_NAME_DESCRIPTION + ", ";
		sql += FEILD_NAME_DISCOVERABLE + ", ";
		sql += FEILD_NAME_ISMEMBER + ", ";
		sql += FEILD_NAME_ISRECOMMENDED + ", ";
		sql += FEILD_NAME_LASTSYNCED + ", ";
		sql += FEILD_NAME_LOGOURL + ", ";
		sql += FEILD_NAME_MEMBERCOUNT + ", ";
		sql += FEILD_NAME_NAME + ", ";
		sql += FEILD_NAME_PRIVACYLEVEL + ", ";
		sql += FEILD_NAME_SYNCSTATUS + ", ";
		
		sql += FEILD_NAME_URL;

		sql += " FROM " + TABLE_NAME;
		sql += " WHERE " + FEILD_NAME_NAME + " = " + quote(comName);

		// get cursor
		Cursor cursor = null;
		try {
			cursor = databaseHandle.execSQL(sql);

			if (cursor.moveToNext()) {

				ret = new Community();

				int iCol = 0;
				ret.setId(cursor.getString(iCol++));
				ret.setCreateDate(fromSqlDate(cursor.getLong(iCol++)));
				ret.setDescription(cursor.getString(iCol++));
				ret.setDisoverable(fromSqlBoolean(cursor.getInt(iCol++)));
				ret.setMember(fromSqlBoolean(cursor.getInt(iCol++)));
				ret.setRecommended(fromSqlBoolean(cursor.getInt(iCol++)));
				ret.setLastSynced(fromSqlDate(cursor.getLong(iCol++)));
				ret.setLogoUrl(cursor.getString(iCol++));
				ret.setMemberCount(cursor.getString(iCol++));
				ret.setName(cursor.getString(iCol++));
				ret.setPrivacyLevel(PrivacyLevel.parse(cursor.getString(iCol++)));
				ret.setSyncStatus(SyncStatus.parse(cursor.getInt(iCol++)));
				ret.setUrl(cursor.getString(iCol++));
			}
		} finally {
			cleanup(cursor);
		}
		return ret;
		
	}

	/**
	 * Loads the colleagues linked to the community through community_member and reports each one
	 * to the listener as it is read. The listener is called without a null check, so it must not
	 * be null.
	 */
	public List<Colleague> queryForCurrentMembers(String comminutyID, ProgressListener<Colleague> listener) {
		List<Colleague> ret = new ArrayList<Colleague>();
		
		String sql = "SELECT ";
		sql += ColleagueDao.TABLE_FEILD_NAME_SPID;
		sql += ", ";
		sql += ColleagueDao.TABLE_FEILD_NAME_ABOUTME;
		sql += ", ";
		sql += ColleagueDao.TABLE_FEILD_NAME_ACCOUNTNAME;
		sql += ", ";
		sql += ColleagueDao.TABLE_FEILD_NAME_CELLPHONE;
		sql += ", ";
		sql += ColleagueDao.TABLE_FEILD_NAME_COLLEAGUECOUNT;
		sql += ", ";
		sql += ColleagueDao.TABLE_FEILD_NAME_EMAIL;
		sql += ", ";
		sql += ColleagueDao.TABLE_FEILD_NAME_FIRSTNAME;
		sql += ", ";
		sql += ColleagueDao.TABLE_FEILD_NAME_ISCOLLEAGUE;
		sql += ", ";
		sql += ColleagueDao.TABLE_FEILD_NAME_ISRECOMMENDED;
		sql += ", ";
		sql += ColleagueDao.TABLE_FEILD_NAME_LASTSYNCED;
		sql += ", ";
		sql += ColleagueDao.TABLE_FEILD_NAME_LASTTNAME;
		sql += ", ";
		sql += ColleagueDao.TABLE_FEILD_NAME_PERSONALCONTEXTURL;
		sql += ", ";
		sql += ColleagueDao.TABLE_FEILD_NAME_PICTUREURL;
		sql += ", ";
		sql += ColleagueDao.TABLE_FEILD_NAME_RECENTLYADDEDME;
		sql += ", ";
		sql += ColleagueDao.TABLE_FEILD_NAME_SIP;
		sql += ", ";
		sql += ColleagueDao.TABLE_FEILD_NAME_SYNCSTATUS;
		sql += ", ";
		sql += ColleagueDao.TABLE_FEILD_NAME_URI;
		sql += ", ";
		sql += ColleagueDao.TABLE_FEILD_NAME_WORKPHONE;
		sql += ", ";
		sql += ColleagueDao.TABLE_FEILD_NAME_NAME;

		// The join uses table-qualified names from CommunityMemberDao, which keeps the column
		// references unambiguous across both tables.
		sql += " FROM colleague INNER JOIN community_member ON " + CommunityMemberDao.TABLE_FEILD_NAME_SPID + " = " + ColleagueDao.TABLE_FEILD_NAME_SPID;
		sql += " WHERE " + CommunityMemberDao.TABLE_FEILD_NAME_COMMUNITY_ID + " = " + quote(comminutyID);

		Cursor cursor = null;
		try{

		cursor = databaseHandle.execSQL(sql);

			// Each Colleague is added to the result before its fields are set and is handed to the
			// listener only after every column has been read.
			while (cursor.moveToNext()) {
				Colleague col = new Colleague();
				ret.add(col);
				int iCol = 0;
				col.setSpid(cursor.getString(iCol++));
				col.setAboutMe(cursor.getString(iCol++));
				col.setAccountName(cursor.getString(iCol++));
				col.setCellPhone(cursor.getString(iCol++));
				col.setColleaugeCount(cursor.getString(iCol++));
				col.setEmail(cursor.getString(iCol++));
				col.setFirstName(cursor.getString(iCol++));
				col.setColleague(fromSqlBoolean(cursor.getInt(iCol++)));
				col.setRecommended(fromSqlBoolean(cursor.getInt(iCol++)));
				col.setLastSynced(fromSqlDate(cursor.getLong(iCol++)));
				col.setLastName(cursor.getString(iCol++));
				// the personal context url column is not read
				iCol++;
				col.setPictureUrl(cursor.getString(iCol++));
				col.setRecentlyAddedMe(fromSqlBoolean(cursor.getInt(iCol++)));
				col.setSip(cursor.getString(iCol++));
				col.setSyncStatus(SyncStatus.parse(cursor.getInt(iCol++)));
				col.setUri(cursor.getString(iCol++));
				col.setWorkPhone(cursor.getString(iCol++));
				col.setName(cursor.getString(iCol++));
				listener.received(ItemSource.CACHE, col);
			}
		} finally {
			cleanup(cursor);
		}
		
		
		// complete is called only after the cursor is closed and only when no exception was
		// raised; an empty membership still produces one complete call and an empty list.
		listener.complete(ItemSource.CACHE);
		return ret;		

	}

	
	/**
	 * Each community is handled separately with its own existence check and statement, in list
	 * order.
	 */
	public void createOrUpdate(List<Community> comunities, String userSpid) {
		for (Community community : comunities) {
			createOrUpdate(community, userSpid);
		}
	}

	/**
	 * An id lookup picks INSERT for a new community and UPDATE for a known one, which keeps create
	 * from hitting the primary key on an existing id.
	 */
	public void createOrUpdate(Community comunity, String userSpid) {
		if (queryForId(comunity.getId()) == null) {
			create(comunity, userSpid);
		} else {
			update(comunity, userSpid);
		}
	}
	
	/**
	 * Parameters ?1 to ?13 follow the column list, and the index++ bindings must stay in that same
	 * order. A Community whose privacy level or sync status is null throws NullPointerException
	 * while binding.
	 */
	public void create(Community comunity, String userSpid) {
		String sql = "INSERT INTO " + TABLE_NAME
				+ " ( " + FEILD_NAME_ID
				+ ", " + FEILD_NAME_CREATEDATE
				+ ", " + FEILD_NAME_DESCRIPTION
				+ ", " + FEILD_NAME_DISCOVERABLE
				+ ", " + FEILD_NAME_ISMEMBER
				+ ", " + FEILD_NAME_ISRECOMMENDED
				+ ", " + FEILD_NAME_LASTSYNCED
				+ ", " + FEILD_NAME_LOGOURL
				+ ", " + FEILD_NAME_MEMBERCOUNT
				+ ", " + FEILD_NAME_NAME
				+ ", " + FEILD_NAME_PRIVACYLEVEL
				+ ", " + FEILD_NAME_SYNCSTATUS
				+ ", " + FEILD_NAME_URL
				+ " ) VALUES ( ?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11, ?12, ?13)";
		Statement statement = null;
		try {
			statement = databaseHandle.compileStatement(sql);
			int index = 1;
			statement.bindString(index++, comunity.getId());
			statement.bindLong(index++, toSqlDate(comunity.getCreateDate()));
			statement.bindString(index++, comunity.getDescription());
			statement.bindLong(index++, toSqlBoolean(comunity.isDisoverable()));

			statement.bindLong(index++, toSqlBoolean(comunity.isMember()));
			
			statement.bindLong(index++, toSqlBoolean(comunity.isRecommended()));
			
			statement.bindLong(index++, toSqlDate(comunity.getLastSynced()));
			statement.bindString(index++, comunity.getLogoUrl());
			statement.bindString(index++, comunity.getMemberCount());
			statement.bindString(index++, comunity.getName());
			// The stored privacy text is the level string, which queryForPublic compares against
			// and PrivacyLevel.parse reads back.
			statement.bindString(index++, comunity.getPrivacyLevel().getLevel());
			
			statement.bindLong(index++, comunity.getSyncStatus().getStatusCode());
			statement.bindString(index++, comunity.getUrl());
			
			statement.execute();
		} finally {
			cleanup(statement);
		}
	}
	
	/**
	 * The id is bound to ?1 and used only in WHERE, so a row's id never changes here. Each binding
	 * uses the explicit number from the SQL, not the order of the SET list.
	 */
	public void update(Community comunity, String userSpid) {
		String sql = "UPDATE " + TABLE_NAME + " SET "
				+ FEILD_NAME_CREATEDATE + " = ?2, "
				+ FEILD_NAME_DESCRIPTION + " = ?3, "
				+ FEILD_NAME_DISCOVERABLE + " = ?4, "
				+ FEILD_NAME_ISMEMBER + " = ?5, "
				+ FEILD_NAME_ISRECOMMENDED + " = ?6, "
				+ FEILD_NAME_LASTSYNCED + " = ?7, "
				+ FEILD_NAME_LOGOURL + " = ?8, "
				+ FEILD_NAME_MEMBERCOUNT + " = ?9, "
				+ FEILD_NAME_NAME + " = ?10, "
				+ FEILD_NAME_PRIVACYLEVEL + " = ?11, "
				+ FEILD_NAME_SYNCSTATUS + " = ?12,"
				+ FEILD_NAME_URL + " = ?13"

				+ "\tWHERE "
				+ FEILD_NAME_ID	+ " = ?1";
		
		

		Statement statement = null;
		try {
			statement = databaseHandle.compileStatement(sql);
			statement.bindString(1, comunity.getId());
			statement.bindLong(2, toSqlDate(comunity.getCreateDate()));
			statement.bindString(3, comunity.getDescription());
			statement.bindLong(4, toSqlBoolean(comunity.isDisoverable()));

			statement.bindLong(5, toSqlBoolean(comunity.isMember()));
			
			statement.bindLong(6, toSqlBoolean(comunity.isRecommended()));
			
			statement.bindLong(7, toSqlDate(comunity.getLastSynced()));
			statement.bindString(8, comunity.getLogoUrl());
			statement.bindString(9, comunity.getMemberCount());
			statement.bindString(10, comunity.getName());
			statement.bindString(11, comunity.getPrivacyLevel().getLevel());
			
			statement.bindLong(12, comunity.getSyncStatus().getStatusCode());
			statement.bindString(13, comunity.getUrl());
			
			statement.execute();
		} finally {
			cleanup(statement);
		}
	}
	
	/**
	 * The DDL for community_member declares no key, so this existence check is what stops a second
	 * row for the same community and spid when writes go through here.
	 */
	public void createOrUpdateMembership(String communityID, boolean isMember, boolean isOwner, Date joinDate, String userSpid) {
	
		if (existsMembership(communityID, userSpid)) {
			updateMemberShip(communityID, isMember, isOwner, joinDate, userSpid);
		}
		else
		{
			createMemberShip(communityID, isMember, isOwner, joinDate, userSpid);
		}
	}
	
	
	/**
	 * SELECT 1 loads no columns; the answer is only whether the cursor has at least one row.
	 */
	public boolean existsMembership(String communityID, String userSpid)
	{
		boolean ret = false;
		String sql = "SELECT 1";
		sql += " FROM " + CommunityMemberDao.TABLE_NAME;
		sql += " WHERE " + CommunityMemberDao.FEILD_NAME_COMMUNITY_ID + " = " + quote(communityID);
		sql += " AND " + CommunityMemberDao.FEILD_NAME_SPID + " = " + quote(userSpid);
		// get cursor
		Cursor cursor = null;
		try {
			cursor = databaseHandle.execSQL(sql);
			if (cursor.moveToNext()) {
				ret = true;
			}
		} finally {
			cleanup(cursor);
		}
		return ret;
	}
	
	/**
	 * Parameters ?1 to ?5 follow the column list, with the community id first and the user spid
	 * last.
	 */
	public void createMemberShip(String communityID, boolean isMember, boolean isOwner, Date joinDate, String uerSpid) {
		String sql = "INSERT INTO " + CommunityMemberDao.TABLE_NAME
			+ " ( " + CommunityMemberDao.FEILD_NAME_COMMUNITY_ID
			+ ", " + CommunityMemberDao.FEILD_NAME_ISMEMBER
			+ ", " + CommunityMemberDao.FEILD_NAME_ISOWNER
			+ ", " + CommunityMemberDao.FEILD_NAME_JOINDATE
			+ ", " + CommunityMemberDao.FEILD_NAME_SPID
			+ " ) VALUES ( ?1, ?2, ?3, ?4, ?5)";
		Statement statement = null;
		try{ 
		statement = databaseHandle.compileStatement(sql);
		int index = 1;
		statement.bindString(index++, communityID);
		statement.bindLong(index++, toSqlBoolean(isMember));
		statement.bindLong(index++, toSqlBoolean(isOwner));
		statement.bindLong(index++, toSqlDate(joinDate));
		statement.bindString(index++, uerSpid);
		
		statement.execute();
		} finally {
			cleanup(statement);
		}
	}
	
	/**
	 * The community id (?1) and spid (?5) identify the row in WHERE; only the member flag, owner
	 * flag and join date change.
	 */
	public void updateMemberShip(String communityID, boolean isMember, boolean isOwner, Date joinDate, String uerSpid) {
		String sql = "UPDATE " + CommunityMemberDao.TABLE_NAME + " SET "
				+ CommunityMemberDao.FEILD_NAME_ISMEMBER + " = ?2, "
				+ CommunityMemberDao.FEILD_NAME_ISOWNER + " = ?3, "
				+ CommunityMemberDao.FEILD_NAME_JOINDATE + " = ?4"

				+ "\tWHERE "
				+ CommunityMemberDao.FEILD_NAME_COMMUNITY_ID	+ " = ?1"
				+ "\tAND "
				+ CommunityMemberDao.FEILD_NAME_SPID		+ " = ?5";

		Statement statement = null;
		try {
			statement = databaseHandle.compileStatement(sql);
			statement.bindString(1, communityID);
			statement.bindLong(2, toSqlBoolean(isMember));
			statement.bindLong(3, toSqlBoolean(isOwner));
			statement.bindLong(4, toSqlDate(joinDate));
			statement.bindString(5, uerSpid);
			statement.execute();
		}
		finally {
			cleanup(statement);
		}
	
	}

	/**
	 * Returns the communities flagged as recommended. The listener is optional: null skips both
	 * the per-row and the completion calls.
	 */
	public List<Community> queryForRecommended(ProgressListener<Community> progressListener) throws SQLException {
		List<Community> ret = new ArrayList<Community>();

		String sql = "SELECT ";
		sql += FEILD_NAME_ID + ", ";
		sql += FEILD_NAME_CREATEDATE + ", ";
		sql += FEILD_NAME_DESCRIPTION + ", ";
		sql += FEILD_NAME_DISCOVERABLE + ", ";
		sql += FEILD_NAME_ISMEMBER + ", ";
		sql += FEILD_NAME_ISRECOMMENDED + ", ";
		sql += FEILD_NAME_LASTSYNCED + ", ";
		sql += FEILD_NAME_LOGOURL + ", ";
		sql += FEILD_NAME_MEMBERCOUNT + ", ";
		sql += FEILD_NAME_NAME + ", ";
		sql += FEILD_NAME_PRIVACYLEVEL + ", ";
		sql += FEILD_NAME_SYNCSTATUS + ", ";
		
		sql += FEILD_NAME_URL;;

		sql += " FROM " + TABLE_NAME;
		// The flag is compared against the value toSqlBoolean(true) yields, the same conversion
		// create and update use when binding.
		sql += " WHERE " + FEILD_NAME_ISRECOMMENDED + " = "  + toSqlBoolean(true);

		Cursor cursor = null;
		try {
			
			 cursor = databaseHandle.execSQL(sql) ;

			while (cursor.moveToNext()) {

				Community com = new Community();
				ret.add(com);

				int iCol = 0;
				com.setId(cursor.getString(iCol++));
				com.setCreateDate(fromSqlDate(cursor.getLong(iCol++)));
				com.setDescription(cursor.getString(iCol++));
				com.setDisoverable(fromSqlBoolean(cursor.getInt(iCol++)));
				com.setMember(fromSqlBoolean(cursor.getInt(iCol++)));
				com.setRecommended(fromSqlBoolean(cursor.getInt(iCol++)));
				com.setLastSynced(fromSqlDate(cursor.getLong(iCol++)));
				com.setLogoUrl(cursor.getString(iCol++));
				com.setMemberCount(cursor.getString(iCol++));
				com.setName(cursor.getString(iCol++));
				com.setPrivacyLevel(PrivacyLevel.parse(cursor.getString(iCol++)));
				com.setSyncStatus(SyncStatus.parse(cursor.getInt(iCol++)));
				com.setUrl(cursor.getString(iCol++));
				if (progressListener != null) {
					progressListener.received(ItemSource.CACHE, com);
				}
			}
		} finally {
			cleanup(cursor);
		}
		// Completion is signalled after the cursor is closed and is skipped if reading threw.
		if (progressListener != null) {
			progressListener.complete(ItemSource.CACHE);
		}
		return ret;
	}

	/**
	 * Selects communities whose stored privacy text equals the level string of
	 * PrivacyLevel.PUBLIC, which is the text create and update bind.
	 */
	public List<Community> queryForPublic(ProgressListener<Community> progressListener) throws SQLException {
		List<Community> ret = new ArrayList<Community>();

		String sql = "SELECT ";
		sql += FEILD_NAME_ID + ", ";
		sql += FEILD_NAME_CREATEDATE + ", ";
		sql += FEILD_NAME_DESCRIPTION + ", ";
		sql += FEILD_NAME_DISCOVERABLE + ", ";
		sql += FEILD_NAME_ISMEMBER + ", ";
		sql += FEILD_NAME_ISRECOMMENDED + ", ";
		sql += FEILD_NAME_LASTSYNCED + ", ";
		sql += FEILD_NAME_LOGOURL + ", ";
		sql += FEILD_NAME_MEMBERCOUNT + ", ";
		sql += FEILD_NAME_NAME + ", ";
		sql += FEILD_NAME_PRIVACYLEVEL + ", ";
		sql += FEILD_NAME_SYNCSTATUS + ", ";
		
		sql += FEILD_NAME_URL;;

		sql += " FROM " + TABLE_NAME;
		sql += " WHERE " + FEILD_NAME_PRIVACYLEVEL + " = "  + quote(PrivacyLevel.PUBLIC.getLevel());

		Cursor cursor = null;
		try {
			
			 cursor = databaseHandle.execSQL(sql) ;

			while (cursor.moveToNext()) {

				Community com = new Community();
				ret.add(com);

				int iCol = 0;
				com.setId(cursor.getString(iCol++));
				com.setCreateDate(fromSqlDate(cursor.getLong(iCol++)));
				com.setDescription(cursor.getString(iCol++));
				com.setDisoverable(fromSqlBoolean(cursor.getInt(iCol++)));
				com.setMember(fromSqlBoolean(cursor.getInt(iCol++)));
				com.setRecommended(fromSqlBoolean(cursor.getInt(iCol++)));
				com.setLastSynced(fromSqlDate(cursor.getLong(iCol++)));
				com.setLogoUrl(cursor.getString(iCol++));
				com.setMemberCount(cursor.getString(iCol++));
				com.setName(cursor.getString(iCol++));
				com.setPrivacyLevel(PrivacyLevel.parse(cursor.getString(iCol++)));
				com.setSyncStatus(SyncStatus.parse(cursor.getInt(iCol++)));
				com.setUrl(cursor.getString(iCol++));
				if (progressListener != null) {
					progressListener.received(ItemSource.CACHE, com);
				}
			}
		} finally {
			cleanup(cursor);
		}
		if (progressListener != null) {
			progressListener .complete(ItemSource.CACHE);
		}
		return ret;
	}

	/**
	 * Selects communities with the is_member flag set and fills every column, unlike
	 * queryForAllForAutocomplete, which reads only names with the same filter.
	 */
	public List<Community> queryForMyGroups(ProgressListener<Community> progressListener) throws SQLException {
		List<Community> ret = new ArrayList<Community>();

		String sql = "SELECT ";
		sql += FEILD_NAME_ID + ", ";
		sql += FEILD_NAME_CREATEDATE + ", ";
		sql += FEILD_NAME_DESCRIPTION + ", ";
		sql += FEILD_NAME_DISCOVERABLE + ", ";
		sql += FEILD_NAME_ISMEMBER + ", ";
		sql += FEILD_NAME_ISRECOMMENDED + ", ";
		sql += FEILD_NAME_LASTSYNCED + ", ";
		sql += FEILD_NAME_LOGOURL + ", ";
		sql += FEILD_NAME_MEMBERCOUNT + ", ";
		sql += FEILD_NAME_NAME + ", ";
		sql += FEILD_NAME_PRIVACYLEVEL + ", ";
		sql += FEILD_NAME_SYNCSTATUS + ", ";
		
		sql += FEILD_NAME_URL;

		sql += " FROM " + TABLE_NAME;
		sql += " WHERE " + FEILD_NAME_ISMEMBER + " = "  + toSqlBoolean(true) ;

		Cursor cursor = null;
		try {
			cursor = databaseHandle.execSQL(sql) ;

			while (cursor.moveToNext()) {

				Community com = new Community();
				ret.add(com);

				int iCol = 0;
				com.setId(cursor.getString(iCol++));
				com.setCreateDate(fromSqlDate(cursor.getLong(iCol++)));
				com.setDescription(cursor.getString(iCol++));
				com.setDisoverable(fromSqlBoolean(cursor.getInt(iCol++)));
				com.setMember(fromSqlBoolean(cursor.getInt(iCol++)));
				com.setRecommended(fromSqlBoolean(cursor.getInt(iCol++)));
				com.setLastSynced(fromSqlDate(cursor.getLong(iCol++)));
				com.setLogoUrl(cursor.getString(iCol++));
				com.setMemberCount(cursor.getString(iCol++));
				com.setName(cursor.getString(iCol++));
				com.setPrivacyLevel(PrivacyLevel.parse(cursor.getString(iCol++)));
				com.setSyncStatus(SyncStatus.parse(cursor.getInt(iCol++)));
				com.setUrl(cursor.getString(iCol++));
				if (progressListener != null) {
					progressListener.received(ItemSource.CACHE, com);
				}
			}
		} finally {
			cleanup(cursor);
		}
		// As in the other list queries, an empty result still reports completion to a non-null
		// listener.
		if (progressListener != null) {
			progressListener.complete(ItemSource.CACHE);
		}
		return ret;
	}
	
	/**
	 * Passes a fixed label to DaoBase; the databaseHandle used by every query here is inherited,
	 * not declared in this class.
	 */
	public CommunityDao() {
		super("CommunityDao");
	}
	
}
