/*
 * Runs checks without a running server on the community parser, the content provider's URI
 * helpers, the community DAO and the community list adapter. The parser tests feed hand-built XML
 * through in-memory streams and record listener callbacks as text. The DAO test saves communities
 * and memberships, then reads them back by id, name and URL and through the cached list queries.
 * The last test makes two server updates of one community contend for the adapter's lock and
 * checks that only one row is left.
 */
package com.norravan.android.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ListActivity;

import com.norravan.android.App;
import com.norravan.android.activity.community.CommunityListAdapter;
import com.norravan.android.content.SocialSitesContentProvider;
import com.norravan.dao.ColleagueDao;
import com.norravan.dao.CommunityDao;
import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.Colleague;
import com.norravan.model.Community;
import com.norravan.model.CommunityMember;
import com.norravan.model.CommunityMembership;
import com.norravan.model.PrivacyLevel;
import com.norravan.parser.CommunityParser;
import com.norravan.util.NorraVanConfiguration;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the community jobs rest on: parsing communities and memberships, and the DAO's look-ups. */
@RunWith(RobolectricTestRunner.class)
public class CommunityRulesTest {
    /**
     * GUID-shaped ids shared by the parser, URI and DAO tests, so every path works on the same
     * keys.
     */
    private static final String BLACK_TOWER = "5d1e0c7a-2f3b-4c6d-9e8f-0a1b2c3d4e5f";
    private static final String EMONDS_FIELD = "8a9b0c1d-3e4f-4a5b-8c6d-7e8f9a0b1c2d";

    /** Records what a listener is told, as "SOURCE name" and "SOURCE complete". */
    private static final class Recorder<T> implements ProgressListener<T> {
        /**
         * Events are kept in arrival order, which the assertions compare as whole lists.
         */
        final List<String> events = new ArrayList<String>();

        @Override public void received(ItemSource source, T item) {
            // Any item that is not a Community is cast to Colleague, so a Recorder works only for
            // those two item types.
            events.add(source + " " + (item instanceof Community ? ((Community) item).getName() : ((Colleague) item).getName()));
        }
        /**
         * The exception is recorded through its toString.
         */
        @Override public void error(ItemSource source, Exception error) { events.add(source + " " + error); }
        @Override public void complete(ItemSource source) { events.add(source + " complete"); }
    }

    private static InputStream xml(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The path is relative and the logo path contains a space, so the tests can see the parser
     * make both absolute and encode the space.
     */
    private static String group(String id, String name, String path, String privacy, boolean member) {
        return "<SocialGroup><Id>" + id + "</Id><Name>" + name + "</Name><Description>d</Description><Url>" + path + "</Url>"
                + "<LogoUrl>" + path + "/Shared Pictures/logo.png</LogoUrl><PrivacyLevel>" + privacy + "</PrivacyLevel>"
                + "<IsMember>" + member + "</IsMember><CreateDate>2012-01-05T08:00:00</CreateDate></SocialGroup>";
    }

    /**
     * Builds an in-memory community for the DAO, with its logo URL derived from its URL and its
     * create date set to now.
     */
    private static Community community(String id, String name, String url, boolean member, boolean recommended, PrivacyLevel privacy) {
        Community c = new Community();
        c.setId(id);
        c.setName(name);
        c.setUrl(url);
        c.setLogoUrl(url + "/logo.png");
        c.setMember(member);
        c.setRecommended(recommended);
        c.setPrivacyLevel(privacy);
        c.setCreateDate(new Date());
        return c;
    }

    @Test
    public void communitiesAndMembershipsAreParsed() throws Exception {
        // The host prefix must be set before parsing, because the parser makes the relative Url
        // and LogoUrl absolute against it; "/blacktower" becomes host prefix plus "/blacktower".
        App.injector().getInstance(NorraVanConfiguration.class).setHostUrl("http://localhost:80");
        CommunityParser parser = App.injector().getInstance(CommunityParser.class);

        // One community: URLs are made absolute on the server, the privacy level, membership and date are read.
        Recorder<Community> one = new Recorder<Community>();
        // A single community produces exactly one SERVER event and no complete event, as the
        // assertion on the recorder shows.
        Community c = parser.parseCommunity(xml(group(BLACK_TOWER, "Black Tower", "/blacktower", "Private", true)), one);
        assertEquals(BLACK_TOWER, c.getId());
        assertEquals("http://localhost:80/blacktower", c.getUrl());
        // The space in "Shared Pictures" comes back as %20 in the absolute logo URL.
        assertEquals("http://localhost:80/blacktower/Shared%20Pictures/logo.png", c.getLogoUrl());
        assertEquals(PrivacyLevel.PRIVATE, c.getPrivacyLevel());
        assertTrue(c.isMember());
        // The expected date is parsed with no time zone, in the default zone, to match how the
        // parser reads the zone-less timestamp.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse("2012-01-05T08:00:00"), c.getCreateDate());
        assertEquals(Arrays.asList("SERVER Black Tower"), one.events);

        // A list: each community is reported as it closes; an unknown privacy level is Unknown.
        Recorder<Community> many = new Recorder<Community>();
        List<Community> list = parser.parseCommunityList(xml("<ArrayOfSocialGroup>" + group(BLACK_TOWER, "Black Tower", "/blacktower", "Private", true)
                + group(EMONDS_FIELD, "Emonds Field", "/emondsfield", "Secret", false) + "</ArrayOfSocialGroup>"), many);
        assertEquals(2, list.size());
        // "Secret" is no known privacy level, so the second community maps to UNKNOWN.
        assertEquals(PrivacyLevel.UNKNOWN, list.get(1).getPrivacyLevel());
        assertFalse(list.get(1).isMember());
        // Events follow document order, one per SocialGroup.
        assertEquals(Arrays.asList("SERVER Black Tower", "SERVER Emonds Field"), many.events);

        // Members: each member's id, account, owner flag and join date.
        CommunityMembership m = parser.parseCurrentMembers(xml("<MembershipResponse><GroupId>" + BLACK_TOWER + "</GroupId><Name>Black Tower</Name>"
                + "<NumberOfMembers>2</NumberOfMembers><Url>/blacktower</Url><Members>"
                + "<MembershipUser><UserId>1</UserId><AccountName>CORP\\tester1</AccountName><IsMember>true</IsMember><IsOwner>true</IsOwner>"
                + "<JoinDate>2012-01-05T08:00:00</JoinDate></MembershipUser>"
                + "<MembershipUser><UserId>2</UserId><AccountName>CORP\\tester2</AccountName><IsMember>true</IsMember><IsOwner>false</IsOwner>"
                + "<JoinDate>2012-02-01T09:30:00</JoinDate></MembershipUser></Members></MembershipResponse>"), null);
        // The members above were parsed with a null listener, so parseCurrentMembers must work
        // without one; the members keep their document order.
        assertEquals(2, m.getMembers().size());
        CommunityMember second = m.getMembers().get(1);
        assertEquals("2", second.getUserId());
        assertEquals("CORP\\tester2", second.getAccountName());
        // The owner flags differ between the two members, so each member's IsOwner is read
        // separately.
        assertTrue(m.getMembers().get(0).isOwner());
        assertFalse(second.isOwner());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse("2012-02-01T09:30:00"), second.getJoinDate());
    }

    @Test
    public void communityUrisCarryGuidIds() {
        // Each URI builder must produce a URI whose matcher code is the one for its kind, with the
        // GUID accepted as the id segment.
        assertEquals(SocialSitesContentProvider.COMMUNITY_ID_CODE, SocialSitesContentProvider.MATCHER.match(SocialSitesContentProvider.COMMUNITY_ID(BLACK_TOWER)));
        assertEquals(SocialSitesContentProvider.COMMUNITY_JOIN_ID_CODE, SocialSitesContentProvider.MATCHER.match(SocialSitesContentProvider.SEGMENT_COMMUNITY_JOIN_ID(BLACK_TOWER)));
        assertEquals(SocialSitesContentProvider.COMMUNITY_LEAVE_ID_CODE, SocialSitesContentProvider.MATCHER.match(SocialSitesContentProvider.SEGMENT_COMMUNITY_LEAVE_ID(BLACK_TOWER)));
        // parseId recovers the GUID from a leave URI unchanged.
        assertEquals(BLACK_TOWER, SocialSitesContentProvider.parseId(SocialSitesContentProvider.SEGMENT_COMMUNITY_LEAVE_ID(BLACK_TOWER)));
    }

    @Test
    public void daoLooksCommunitiesAndMembersUp() throws Exception {
        CommunityDao dao = App.injector().getInstance(CommunityDao.class);
        dao.createOrUpdate(community(BLACK_TOWER, "Black Tower", "http://localhost:80/blacktower", true, false, PrivacyLevel.PRIVATE), "1");
        dao.createOrUpdate(community(EMONDS_FIELD, "Emonds Field", "http://localhost:80/emondsfield", false, true, PrivacyLevel.PUBLIC), "1");
        // Saving a community again updates its row.
        Community renamed = community(BLACK_TOWER, "Black Tower of Caemlyn", "http://localhost:80/blacktower", true, false, PrivacyLevel.PRIVATE);
        // The same id saved with a new name updates the existing row instead of adding one, as the
        // check on the name below confirms.
        dao.createOrUpdate(renamed, "1");

        // Ids, names and URLs lead to one another; a URL matches in its normalised form.
        assertEquals("http://localhost:80/emondsfield", dao.getUrlForId(EMONDS_FIELD));
        assertEquals(BLACK_TOWER, dao.getIdByUrl("http://localhost:80/blacktower"));
        assertEquals("http://localhost:80/emondsfield", dao.getUrlByCommunityName("Emonds Field"));
        assertEquals(EMONDS_FIELD, dao.queryForName("Emonds Field").getId());
        assertEquals("Black Tower of Caemlyn", dao.queryForId(BLACK_TOWER).getName());
        // The stored URL carries an explicit :80 while the lookup omits it; both normalise to the
        // same form, so the lookup still finds Emonds Field.
        assertEquals(EMONDS_FIELD, dao.queryForUrl("http://localhost/emondsfield").getId());

        // The cached lists hold only their own communities, and report them as coming from the cache.
        Recorder<Community> mine = new Recorder<Community>(), open = new Recorder<Community>(), recommended = new Recorder<Community>();
        // The three queries split the two rows by their fields: only Black Tower is a member, and
        // only Emonds Field is both public and recommended.
        dao.queryForMyGroups(mine);
        dao.queryForPublic(open);
        dao.queryForRecommended(recommended);
        // The renamed title shows the cached list reads the updated row; each list ends with a
        // CACHE complete event.
        assertEquals(Arrays.asList("CACHE Black Tower of Caemlyn", "CACHE complete"), mine.events);
        assertEquals(Arrays.asList("CACHE Emonds Field", "CACHE complete"), open.events);
        assertEquals(Arrays.asList("CACHE Emonds Field", "CACHE complete"), recommended.events);

        // A membership saved twice stays one; the cached members carry their display names.
        Colleague perrin = new Colleague();
        perrin.setSpid("2");
        perrin.setAccountName("corp\\tester2");
        perrin.setName("Perrin Goldeneyes");
        perrin.setFirstName("Perrin");
        perrin.setLastName("Aybara");
        // The colleague is saved first with spid "2", the same id the memberships use, so the
        // member query can give back its display name.
        App.injector().getInstance(ColleagueDao.class).createOrUpdate(perrin, true);
        dao.createOrUpdateMembership(BLACK_TOWER, true, false, new Date(), "2");
        // This save differs from the one before it only in the third argument, and the single
        // event at the end shows it replaced the row instead of adding one.
        dao.createOrUpdateMembership(BLACK_TOWER, true, true, new Date(), "2");
        Recorder<Colleague> members = new Recorder<Colleague>();
        dao.queryForCurrentMembers(BLACK_TOWER, members);
        // The member is reported by the colleague's Name, not by first and last name.
        assertEquals(Arrays.asList("CACHE Perrin Goldeneyes", "CACHE complete"), members.events);
    }

    @Test
    public void aGroupLevelIsMemberLeavesTheMembersAsTheyAre() throws Exception {
        // The group-level IsMember sits outside Members and must neither add a member nor change
        // the one listed.
        CommunityMembership m = App.injector().getInstance(CommunityParser.class).parseCurrentMembers(xml("<MembershipResponse><GroupId>"
                + BLACK_TOWER + "</GroupId><IsMember>true</IsMember><Members><MembershipUser><UserId>1</UserId>"
                + "<IsMember>true</IsMember></MembershipUser></Members></MembershipResponse>"), null);
        assertEquals(1, m.getMembers().size());
        assertTrue(m.getMembers().get(0).isMember());
    }

    @Test
    public void aCommunityUrlNameGivesBackItsUrl() {
        // Plus signs, spaces and a percent sign are characters URL encoding treats specially, and
        // the round trip must give back the exact string.
        String url = "http://localhost:80/sites/C++ at 100%";
        assertEquals(url, SocialSitesContentProvider.parseEncodedName(SocialSitesContentProvider.COMMUNITY_URL_NAME(url)));
    }

    @Test
    public void twoUpdatesOfOneCommunityArrivingTogetherLeaveOneRow() throws Exception {
        // The adapter needs an activity context, so a plain ListActivity is built and created.
        CommunityListAdapter adapter = new CommunityListAdapter(Robolectric.buildActivity(ListActivity.class).create().get());
        // Seeds a cached entry with the same id the two server updates will carry.
        adapter.getReceivedHandler().received(ItemSource.CACHE, community("Black Tower"));
        // The lock is a private field, so reflection is used to reach it and hold it from the
        // test.
        Field lock = CommunityListAdapter.class.getDeclaredField("collectionsLock");
        lock.setAccessible(true);
        List<Thread> threads = new ArrayList<Thread>();
        // Both find the cached entry, then wait for the lock that guards the replacement.
        synchronized (lock.get(adapter)) {
            for (String name : Arrays.asList("Black Tower of Caemlyn", "The Black Tower")) {
                Thread thread = new Thread(() -> adapter.getReceivedHandler().received(ItemSource.SERVER, community(name)));
                thread.start();
                threads.add(thread);
            }
            for (Thread thread : threads) {
                // BLOCKED is the state of a thread waiting to enter a monitor; polling every 5 ms
                // until both threads reach it relies on the handler synchronizing on this very
                // object.
                while (thread.getState() != Thread.State.BLOCKED) {
                    Thread.sleep(5);
                }
            }
        }
        for (Thread thread : threads) {
            // The joins come after the lock is released, so both replacements finish before the
            // count is read.
            thread.join();
        }
        // Two replacements of one id arriving together must still leave a single row.
        assertEquals(1, adapter.getCount());
    }

    /**
     * Only the id and name are set, which is all the adapter test needs to match entries.
     */
    private static Community community(String name) {
        Community community = new Community();
        community.setId(BLACK_TOWER);
        community.setName(name);
        return community;
    }
}
