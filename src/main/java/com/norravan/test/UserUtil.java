/*
 * Supplies nine fixed test accounts as ready-built colleague records, each with domain, login
 * name, password, contact details, a per-list identifier map and notification counters. Static
 * fields initialize top to bottom: the server field is read first, then each factory method builds
 * one account through the private constructor. The constructor fills this class's own fields and
 * the inherited colleague properties, deriving profile and picture addresses from that server. The
 * later constants are aliases that point at the same nine instances, not copies.
 */
package com.norravan.test;

import com.norravan.model.Colleague;

import java.util.Dictionary;
import java.util.Hashtable;

public class UserUtil extends Colleague {

	private static final long serialVersionUID = -4999831966866874850L;

	/**
	 * Must stay above the account constants: static fields initialize in textual order, and the
	 * constructor reads this field to build addresses, so moving it below them would leave it null
	 * there.
	 */
	public static final ServerUtil currentServer = ServerUtil.BRADBDESK;

	/**
	 * Each factory runs once during class initialization, so every account is one shared instance
	 * for the life of the class.
	 */
	public static final UserUtil Tester1 = createTester1();
	public static final UserUtil Tester2 = createTester2();
	public static final UserUtil Tester3 = createTester3();
	public static final UserUtil Tester4 = createTester4();
	public static final UserUtil Tester5 = createTester5();
	public static final UserUtil Tester6 = createTester6();
	public static final UserUtil Tester7 = createTester7();
	public static final UserUtil Tester8 = createTester8();
	public static final UserUtil Tester9 = createTester9();

	/**
	 * Aliases must follow the fields they name; placed earlier they would copy a still-null
	 * reference.
	 */
	public static final UserUtil RandAlThor = Tester1;
	public static final UserUtil ParrinAybara = Tester2;
	public static final UserUtil MatCauthon = Tester3;
	public static final UserUtil EgweneAlVere = Tester4;
	public static final UserUtil NynaeveAlMeara = Tester5;
	public static final UserUtil ElayneTrakand = Tester6;
	public static final UserUtil LanMandragoran = Tester7;
	public static final UserUtil MoiraineDamodred = Tester8;
	public static final UserUtil MinFarshaw = Tester9;

	private final String domain;
	private final String username;
	private final String password;
	/**
	 * Maps a list name, such as the key in the nested constants class, to this account's list
	 * identifier.
	 */
	private final Dictionary<String, String> listIdMap;
	private final String notificationCount;
	private final String newsInterestCount;

	/**
	 * The query carries domain, backslash and username, so domain corp and user tester1 end the
	 * address with accountname=corp\tester1.
	 */
	private static String createUri(ServerUtil server, String domain, String username) {
		return server.getFullName() + "/my/Person.aspx?accountname=" + domain + "\\" + username;
	}
	
	
	/**
	 * Only the domain is upper-cased, so corp and tester1 give the file name
	 * CORP_tester1_MThumb.jpg.
	 */
	private static String createPictureUri(ServerUtil server, String domain, String username) {
		return server.getFullName() + "/User%20Photos/Profile%20Pictures/"+domain.toUpperCase()+"_"+username+"_MThumb.jpg";
	}

	/**
	 * Every factory builds its own Hashtable, so changing one account's map leaves the others
	 * untouched. Only this account starts with a notification count of 1; every account has an
	 * empty news interest count and an spid equal to its number.
	 */
	private static UserUtil createTester1() {
		Dictionary<String, String> map = new Hashtable<String, String>();
		map.put(UserUtil.Lists.ANNOUNCMENTS, "{6D024437-619E-4193-8FB3-64A20E0A2DBB}");
		return new UserUtil("corp", "tester1", "PASSWORD_PLACEHOLDER", "Rand", "al'Thor", "555.001.1111", "555.001.2222", "tester1@corp.example", map, "1", "", "1");
	}

	private static UserUtil createTester2() {
		Dictionary<String, String> map = new Hashtable<String, String>();
		map.put(UserUtil.Lists.ANNOUNCMENTS,  "{6D024437-619E-4193-8FB3-64A20E0A2DBB}");
		return new UserUtil("corp", "tester2", "PASSWORD_PLACEHOLDER", "Perrin", "Aybara", "555.002.1111", "555.002.2222", "tester2@corp.example", map, "0", "", "2");
	}

	private static UserUtil createTester3() {
		Dictionary<String, String> map = new Hashtable<String, String>();
		map.put(UserUtil.Lists.ANNOUNCMENTS, "{6D024437-619E-4193-8FB3-64A20E0A2DBB}");
		return new UserUtil("corp", "tester3", "PASSWORD_PLACEHOLDER", "Mat", "Cauthon", "555.003.1111", "555.003.2222", "tester3@corp.example", map, "0", "", "3");
	}

	private static UserUtil createTester4() {
		Dictionary<String, String> map = new Hashtable<String, String>();
		map.put(UserUtil.Lists.ANNOUNCMENTS,  "{6D024437-619E-4193-8FB3-64A20E0A2DBB}");
		return new UserUtil("corp", "tester4", "PASSWORD_PLACEHOLDER", "Egwene", "al'Vere", "555.004.1111", "555.004.2222", "tester4@corp.example", map, "0", "", "4");
	}

	private static UserUtil createTester5() {
		Dictionary<String, String> map = new Hashtable<String, String>();
		map.put(UserUtil.Lists.ANNOUNCMENTS, "{6D024437-619E-4193-8FB3-64A20E0A2DBB}");
		return new UserUtil("corp", "tester5", "PASSWORD_PLACEHOLDER", "Nynaeve", "al'Meara", "555.005.1111", "555.005.2222", "tester5@corp.example", map, "0", "", "5");
	}

	private static UserUtil createTester6() {
		Dictionary<String, String> map = new Hashtable<String, String>();
		map.put(UserUtil.Lists.ANNOUNCMENTS, "{6D024437-619E-4193-8FB3-64A20E0A2DBB}");
		return new UserUtil("corp", "tester6", "PASSWORD_PLACEHOLDER", "Elayne", "Trakand", "555.006.1111", "555.006.2222", "tester6@corp.example", map, "0", "", "6");
	}

	private static UserUtil createTester7() {
		Dictionary<String, String> map = new Hashtable<String, String>();
		map.put(UserUtil.Lists.ANNOUNCMENTS, "{6D024437-619E-4193-8FB3-64A20E0A2DBB}");
		return new UserUtil("corp", "tester7", "PASSWORD_PLACEHOLDER", "Lan", "Mandragoran", "555.007.1111", "555.007.2222", "tester7@corp.example", map, "0", "", "7");
	}

	private static UserUtil createTester8() {
		Dictionary<String, String> map = new Hashtable<String, String>();
		map.put(UserUtil.Lists.ANNOUNCMENTS,  "{6D024437-619E-4193-8FB3-64A20E0A2DBB}");
		return new UserUtil("corp", "tester8", "PASSWORD_PLACEHOLDER", "Moiraine", "Damodred", "555.008.1111", "555.008.2222", "tester8@corp.example", map, "0", "", "8");
	}

	private static UserUtil createTester9() {
		Dictionary<String, String> map = new Hashtable<String, String>();
		map.put(UserUtil.Lists.ANNOUNCMENTS,  "{6D024437-619E-4193-8FB3-64A20E0A2DBB}");
		return new UserUtil("corp", "tester9", "PASSWORD_PLACEHOLDER", "Min", "Farshaw", "555.009.1111", "555.009.2222", "tester9@corp.example", map, "0", "", "9");
	}

	/**
	 * Own fields are assigned directly and the rest go through inherited setters; the SIP value
	 * reuses the work e-mail, the account name joins domain and username with a backslash, and the
	 * colleague flag is always false.
	 */
	private UserUtil(String domain, String username, String password, String firstName, String lastName, String workPhone, String cellPhone, String workEmail, 
			Dictionary<String, String> listIdMap, String notificationCount, String newsInterestCount, String spid) {
		super();
		this.domain = domain;
		this.username = username;
		this.password = password;
		this.listIdMap = listIdMap;
		this.notificationCount = notificationCount;
		this.newsInterestCount = newsInterestCount;
		this.setFirstName(firstName);
		this.setLastName(lastName);
		this.setWorkPhone(workPhone);
		this.setCellPhone(cellPhone);
		this.setEmail(workEmail);
		this.setUri(createUri(currentServer, domain, username));
		this.setSpid(spid);
		this.setSip(workEmail);
		this.setAccountName(domain + "\\" + username);
		this.setColleague(false);
		this.setPictureUrl(createPictureUri(currentServer, domain, username));		
	}

	public String getDomain() {
		return domain;
	}

	/**
	 * Answers from this class's own username field instead of the inherited value.
	 */
	@Override
	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public Dictionary<String, String> getListIdMap() {
		return listIdMap;
	}

	public String getNotificationCount() {
		return notificationCount;
	}

	public String getNewsInterestCount() {
		return newsInterestCount;
	}

	/**
	 * An unknown list name gives null; a null name throws NullPointerException because Hashtable
	 * rejects null keys.
	 */
	public String getListId(String listName) {
		return getListIdMap().get(listName);
	}

	/**
	 * The constant is compile-time, so it is read without any instance of this inner class.
	 */
	public class Lists {
		public static final String ANNOUNCMENTS = "Announcements"; 
	}

}
