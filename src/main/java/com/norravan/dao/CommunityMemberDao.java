/*
 * Holds the schema and column names for the community_member table, which links a community id to
 * a user spid with member and owner flags and a join date; CommunityDao builds its membership SQL
 * and joins from these names.
 */
package com.norravan.dao;

public class CommunityMemberDao {

	static final String TABLE_NAME = "community_member";
	
	static final String FEILD_NAME_SPID = "spid";
	static final String FEILD_NAME_COMMUNITY_ID = "community_id";
	static final String FEILD_NAME_ISOWNER = "is_owner";
	static final String FEILD_NAME_JOINDATE = "join_date";
	static final String FEILD_NAME_ISMEMBER = "is_member";
	/**
	 * These table-qualified names, for example community_member.spid, keep columns unambiguous in
	 * joins.
	 */
	static final String TABLE_FEILD_NAME_SPID = tn(FEILD_NAME_SPID);
	static final String TABLE_FEILD_NAME_COMMUNITY_ID = tn(FEILD_NAME_COMMUNITY_ID);
	static final String TABLE_FEILD_NAME_ISOWNER = tn(FEILD_NAME_ISOWNER);
	static final String TABLE_FEILD_NAME_JOINDATE = tn(FEILD_NAME_JOINDATE);
	static final String TABLE_FEILD_NAME_ISMEMBER = tn(FEILD_NAME_ISMEMBER);
	private static String tn(String fn){
		return TABLE_NAME + "." + fn;
	}

	public static String createDdl() {
		// No key or unique constraint is declared.
		return "CREATE TABLE " + TABLE_NAME + " ("
				+ FEILD_NAME_COMMUNITY_ID + " TEXT"
				+ ", " + FEILD_NAME_ISMEMBER + " INTEGER"
				+ ", " + FEILD_NAME_ISOWNER + " INTEGER"
				+ ", " + FEILD_NAME_JOINDATE + " INTEGER"
				+ ", " + FEILD_NAME_SPID + " TEXT"
				+ ")";
				
	}
	
	public static String createDropSql() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}
	
}
