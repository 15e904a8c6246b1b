/*
 * Defines fixed integer match codes and relative path patterns for the social-sites content areas:
 * newsfeed, colleagues, communities, likes, microblog, image proxy and media images. The codes sit
 * in numeric bands per area (newsfeed 1–9, colleague 100–111, community 200–218, like 300–303,
 * image 401–407, microblog 500, media image 600–601). Each path pattern is built by joining a base
 * segment with child words and an id or name tail. Every value is a compile-time constant, so
 * callers get it inlined and must be recompiled when one changes.
 */
package com.norravan;

public class SocialSitesContentInfo
{
	/**
	 * Integer.MAX_VALUE lies above every band in this class, so this code can never equal a real
	 * area code.
	 */
	public static final int MATCH_NONE = Integer.MAX_VALUE;

	// Newsfeed
	public static final int MATCH_NEWSFEED 						= 1;
	public static final int MATCH_NEWSFEED_ME					= 2;
	public static final int MATCH_NEWSFEED_COLLEAGUE            = 3;
	public static final int MATCH_NEWSFEED_COLLEAGUE_ID 		= 4;
	public static final int MATCH_NEWSFEED_COLLEAGUE_NAME 		= 5;
	public static final int MATCH_NEWSFEED_COMMUNITY			= 6;
	public static final int MATCH_NEWSFEED_COMMUNITY_ID 		= 7;
	public static final int MATCH_NEWSFEED_COMMUNITY_NAME 		= 8;
	public static final int MATCH_NEWSFEED_ID   				= 9;

	// Colleague
	public static final int MATCH_COLLEAGUE		 										= 100;
	public static final int MATCH_COLLEAGUE_MY  										= 101;
	public static final int MATCH_COLLEAGUE_RECOMMENDED                                 = 102;
	public static final int MATCH_COLLEAGUE_RECENTLYADDEDME                             = 103;
	public static final int MATCH_COLLEAGUE_ID											= 104;
	public static final int MATCH_COLLEAGUE_ACCOUNTNAME                                 = 105;
	public static final int MATCH_COLLEAGUE_ADD                                         = 106;
	public static final int MATCH_COLLEAGUE_ADD_ID                                      = 107;
	public static final int MATCH_COLLEAGUE_ADD_NAME                                    = 108;
	public static final int MATCH_COLLEAGUE_IGNORE                                      = 109;
	public static final int MATCH_COLLEAGUE_IGNORE_ID                                   = 110;
	public static final int MATCH_COLLEAGUE_IGNORE_NAME                                 = 111;

	// Community
	public static final int MATCH_COMMUNITY									= 200;
	public static final int MATCH_COMMUNITY_ID           					= 201;
	public static final int MATCH_COMMUNITY_NAME           					= 202;
	public static final int MATCH_COMMUNITY_URL           			        = 203;
	public static final int MATCH_COMMUNITY_URL_NAME           				= 204;
	public static final int MATCH_COMMUNITY_MYGROUPS						= 205;
	public static final int MATCH_COMMUNITY_MEMBERS	                        = 206;
	public static final int MATCH_COMMUNITY_MEMBERS_ID	                    = 207;
	public static final int MATCH_COMMUNITY_MEMBERS_NAME                    = 208;
	public static final int MATCH_COMMUNITY_MEMBERS_URL_NAME                = 209;
	public static final int MATCH_COMMUNITY_PUBLIC						    = 210;
	public static final int MATCH_COMMUNITY_JOIN							= 211;
	public static final int MATCH_COMMUNITY_JOIN_ID							= 212;
	public static final int MATCH_COMMUNITY_JOIN_NAME                       = 213;
	public static final int MATCH_COMMUNITY_LEAVE							= 214;
	public static final int MATCH_COMMUNITY_LEAVE_ID						= 215;
	public static final int MATCH_COMMUNITY_LEAVE_NAME                      = 216;
	public static final int MATCH_COMMUNITY_RECOMMENDED                     = 217;
	public static final int MATCH_COMMUNITY_MEMBERS_URL                     = 218;

	// Like
	public static final int MATCH_LIKE					= 300;
	public static final int MATCH_LIKE_ID				= 301;
	public static final int MATCH_UNLIKE 				= 302;
	public static final int MATCH_UNLIKE_ID 			= 303;
	
	// Microblog
	public static final int MATCH_MICROBLOG					= 500;	

	// Image Proxy
	public static final int MATCH_IMAGE					= 401;
	public static final int MATCH_IMAGE_CONTENT			= 402;
	public static final int MATCH_IMAGE_CONTENT_NAME	= 403;
	public static final int MATCH_IMAGE_THUMB			= 404;
	public static final int MATCH_IMAGE_THUMB_NAME		= 405;	
	public static final int MATCH_IMAGE_URL				= 406;
	public static final int MATCH_IMAGE_URL_NAME		= 407;
	
	// Media image
	public static final int MATCH_MEDIA_EXTERNAL_IMAGE	= 600;
	public static final int MATCH_MEDIA_INTERNAL_IMAGE	= 601;


	/**
	 * Private separator used to build every nested pattern; outside this class only the public
	 * COMP_ pieces and the finished SEGMENT_ strings can be used.
	 */
	private static final String SLASH                   		= 	"/";

	/**
	 * Each COMP_ piece ends with the separator, for example COMP_NUMBER is "id/", so a caller can
	 * append a value directly after it.
	 */
	public static final String COMP_NUMBER                		= 	"id"        + SLASH;
	public static final String COMP_NAME                		= 	"name"      + SLASH;
	public static final String COMP_URL                    		= 	"url"       + SLASH;

	private static final String ID_NUMBER						=	SLASH + COMP_NUMBER + "#"; 
	private static final String ID_NAME							=	SLASH + COMP_NAME   + "*"; 
	
	public static final String SEGMENT_MEDIA_IMAGE									= 	"";

	public static final String SEGMENT_NONE                     					=	"none";

	// Colleague
	public static final String SEGMENT_COLLEAGUE				=	"colleague";

	public static final String SEGMENT_COLLEAGUE_MY				=	SEGMENT_COLLEAGUE	+ SLASH + "my";
	public static final String SEGMENT_COLLEAGUE_RECOMMENDED				=	SEGMENT_COLLEAGUE	+ SLASH + "recommended";
	public static final String SEGMENT_COLLEAGUE_RECENTLYADDEDME			=	SEGMENT_COLLEAGUE	+ SLASH + "recentlyaddme";
	public static final String SEGMENT_COLLEAGUE_ADD						=   SEGMENT_COLLEAGUE	+ SLASH + "add";
	public static final String SEGMENT_COLLEAGUE_ADD_ID						=   SEGMENT_COLLEAGUE_ADD	 + ID_NUMBER;
	public static final String SEGMENT_COLLEAGUE_ADD_NAME					=   SEGMENT_COLLEAGUE_ADD	 + ID_NAME;
	public static final String SEGMENT_COLLEAGUE_IGNORE						=	SEGMENT_COLLEAGUE	+ SLASH + "ignore";
	public static final String SEGMENT_COLLEAGUE_IGNORE_ID					=	SEGMENT_COLLEAGUE_IGNORE	 + ID_NUMBER;
	public static final String SEGMENT_COLLEAGUE_IGNORE_NAME				=    SEGMENT_COLLEAGUE_IGNORE	 + ID_NAME;


	public static final String SEGMENT_COLLEAGUE_ID							=   SEGMENT_COLLEAGUE	 + ID_NUMBER;
	public static final String SEGMENT_COLLEAGUE_ACCOUNTNAME				=   SEGMENT_COLLEAGUE	 + ID_NAME;


	// Newsfeed
	public static final String SEGMENT_NEWSFEED									= 	"newsfeed";	

	public static final String SEGMENT_NEWSFEED_ME								= 	SEGMENT_NEWSFEED + SLASH + "me";	
	public static final String SEGMENT_NEWSFEED_COLLEAGUE                   	= 	SEGMENT_NEWSFEED + SLASH + "colleague";	
	public static final String SEGMENT_NEWSFEED_COLLEAGUE_ID					    = 	SEGMENT_NEWSFEED_COLLEAGUE + ID_NUMBER;	
	public static final String SEGMENT_NEWSFEED_COLLEAGUE_NAME					=	SEGMENT_NEWSFEED_COLLEAGUE +ID_NAME;	
	public static final String SEGMENT_NEWSFEED_COMMUNITY						= 	SEGMENT_NEWSFEED + SLASH + "community";	
	public static final String SEGMENT_NEWSFEED_COMMUNITY_ID					=	SEGMENT_NEWSFEED_COMMUNITY + ID_NUMBER;	
	public static final String SEGMENT_NEWSFEED_COMMUNITY_NAME					=	SEGMENT_NEWSFEED_COMMUNITY +ID_NAME;	
	public static final String SEGMENT_NEWSFEED_ID				                =	SEGMENT_NEWSFEED + ID_NAME;	

	// Community
	public static final String SEGMENT_COMMUNITY							=   "community";

	public static final String SEGMENT_COMMUNITY_MYGROUPS					=   SEGMENT_COMMUNITY + SLASH + "mygroups";
	public static final String SEGMENT_COMMUNITY_ID							=   SEGMENT_COMMUNITY + ID_NUMBER;
	public static final String SEGMENT_COMMUNITY_NAME						=   SEGMENT_COMMUNITY + ID_NAME;
	public static final String SEGMENT_COMMUNITY_URL						=   SEGMENT_COMMUNITY + SLASH + "url";
	public static final String SEGMENT_COMMUNITY_URL_NAME					=   SEGMENT_COMMUNITY_URL + ID_NAME;
	public static final String SEGMENT_COMMUNITY_MEMBERS					=   SEGMENT_COMMUNITY + SLASH + "members";
	public static final String SEGMENT_COMMUNITY_MEMBERS_ID	                =   SEGMENT_COMMUNITY_MEMBERS	 + ID_NUMBER;
	public static final String SEGMENT_COMMUNITY_MEMBERS_NAME               =   SEGMENT_COMMUNITY_MEMBERS	 + ID_NAME;
	public static final String SEGMENT_COMMUNITY_MEMBERS_URL_NAME           =   SocialSitesContentInfo.SEGMENT_COMMUNITY_MEMBERS_URL + ID_NAME;


	public static final String SEGMENT_COMMUNITY_JOIN						=   SEGMENT_COMMUNITY	+ SLASH + "join";
	public static final String SEGMENT_COMMUNITY_JOIN_ID					=   SEGMENT_COMMUNITY_JOIN	 + ID_NUMBER;
	public static final String SEGMENT_COMMUNITY_JOIN_NAME                  =   SEGMENT_COMMUNITY_JOIN + ID_NAME;
	public static final String SEGMENT_COMMUNITY_LEAVE						=   SEGMENT_COMMUNITY	+ SLASH + "leave";
	public static final String SEGMENT_COMMUNITY_LEAVE_ID					=   SEGMENT_COMMUNITY_LEAVE	 + ID_NUMBER;
	public static final String SEGMENT_COMMUNITY_LEAVE_NAME                 =   SEGMENT_COMMUNITY_LEAVE + ID_NAME;
	public static final String SEGMENT_COMMUNITY_RECOMMENDED                =   SEGMENT_COMMUNITY + SLASH+ "recommended";
	public static final String SEGMENT_COMMUNITY_MEMBERS_URL                =   SEGMENT_COMMUNITY_MEMBERS + SLASH + "url";


	/**
	 * A top-level segment of its own, not a child of "community/", so none of the nested community
	 * patterns apply under it.
	 */
	public static final String SEGMENT_COMMUNITY_PUBLIC						=   "communitypublic";

	// Like
	public static final String SEGMENT_LIKE								= 	"like";	
	public static final String SEGMENT_LIKE_ID                 			= 	SEGMENT_LIKE + SLASH + "name" + SLASH + "*";	
	public static final String SEGMENT_UNLIKE        					= 	"unlike";	
	public static final String SEGMENT_UNLIKE_ID						= 	SEGMENT_UNLIKE + SLASH + "name" + SLASH + "*";	
	
	// Microblog
	public static final String SEGMENT_MICROBLOG						= 	"microblog";	
	
	// Image Proxy
	public static final String SEGMENT_IMAGE							= 	"image";	
	public static final String SEGMENT_IMAGE_CONTENTURI					= 	SEGMENT_IMAGE + SLASH + "contenturi";	
	public static final String SEGMENT_IMAGE_CONTENTURI_NAME			= 	SEGMENT_IMAGE_CONTENTURI + SLASH + "name" + SLASH + "*";
	public static final String SEGMENT_IMAGE_THUMBURI					= 	SEGMENT_IMAGE + SLASH + "thumburi";	
	public static final String SEGMENT_IMAGE_THUMBURI_NAME				= 	SEGMENT_IMAGE_THUMBURI + SLASH + "name" + SLASH + "*";	
	public static final String SEGMENT_IMAGE_URL						= 	SEGMENT_IMAGE + SLASH + "url";	
	public static final String SEGMENT_IMAGE_URL_NAME					= 	SEGMENT_IMAGE_URL + SLASH + "name" + SLASH + "*";		
}
