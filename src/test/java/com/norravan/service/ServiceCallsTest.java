/*
 * Exercises service calls through the app's injector after App.login, against the server inherited
 * from StandInTest. Each call gets a Collect listener that turns any reported error into an
 * AssertionError. Results are reduced to sorted sets of titles or key prefixes, or to ordered
 * lists of accounts and names, before they are compared. The tests cover colleague site lists and
 * their screens, the feed variants, colleague and community suggestions, connection release after
 * failed replies, replies with no length, the default https port, and CAML query building on a
 * bare DOM document.
 */
package com.norravan.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norravan.android.App;
import com.norravan.android.activity.colleague.sharepoint.*;
import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.ActivityFeed;
import com.norravan.model.ActivityItem;
import com.norravan.model.Colleague;
import com.norravan.model.Community;
import com.norravan.model.EventType;
import com.norravan.model.SharePointDocumentDescriptor;
import com.norravan.model.SharePointListDescriptor;
import com.norravan.model.Tag;
import com.norravan.android.StandInTest;
import com.norravan.exception.ApplicationException;
import com.norravan.util.NorraVanConfiguration;
import com.norravan.xml.sharepoint.caml.CamlQuery2;
import com.norravan.xml.sharepoint.caml.Value;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The service calls no screen makes yet, through the app's own wiring after a login, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCallsTest extends StandInTest {
    /** Collects what a call reports, as the app's listeners receive it. */
    static class Collect<T> implements ProgressListener<T> {
        final List<T> items = new ArrayList<T>();

        public void received(ItemSource source, T item) {
            items.add(item);
        }

        public void error(ItemSource source, Exception error) {
            // Throwing here makes any error a call reports fail the test instead of passing
            // unnoticed.
            throw new AssertionError(error);
        }

        public void complete(ItemSource source) {
        }
    }

    /**
     * Each service comes from App.injector(), so calls go through the bindings the app sets up,
     * not through objects the test builds.
     */
    private static <T> T get(Class<T> type) {
        return App.injector().getInstance(type);
    }

    /**
     * Keeps only the first four characters of each event key, in a TreeSet, so a feed matches
     * regardless of order or duplicates; a key shorter than four characters would throw
     * StringIndexOutOfBoundsException.
     */
    private static Set<String> keys(ActivityFeed feed) {
        Set<String> keys = new TreeSet<String>();
        for (ActivityItem item : feed.getEntries()) {
            keys.add(item.getEventKey().substring(0, 4));
        }
        return keys;
    }

    /**
     * A TreeSet, so it equals the sets built by keys and by the title loops whenever the same
     * strings appear, in any order.
     */
    private static Set<String> set(String... values) {
        return new TreeSet<String>(Arrays.asList(values));
    }

    @Test
    public void colleagueListsAndTheirItemsAndTheContentScreensOpen() throws Exception {
        App.login("CORP", "tester2", "pass2");
        // Logged in as tester2, the test looks up tester1 by account name, with a lower-case
        // domain, and reads that colleague's site lists.
        Colleague rand = get(UserProfileService.class).getUserByUserAccount("corp\\tester1", new Collect<Colleague>());
        SharePointListService lists = get(SharePointListService.class);

        Set<String> titles = new TreeSet<String>();
        for (SharePointListDescriptor list : lists.getListCollection(rand, new Collect<Object>())) {
            titles.add(list.getTitle());
        }
        assertEquals(set("Announcements", "Contacts", "Links", "Shared Documents", "Shared Pictures", "Tasks"), titles);
        titles.clear();
        for (SharePointDocumentDescriptor item : lists.getListItems(rand, "Tasks", new Collect<Object>())) {
            titles.add(item.getTitle());
        }
        assertEquals(set("Book the room", "Write the report"), titles);

        for (Class<? extends Activity> screen : Arrays.asList(ColleagueContentAnnouncementActivity.class,
                ColleagueContentContactActivity.class, ColleagueContentContactsActivity.class,
                ColleagueContentDocumentsLibrariesActivity.class, ColleagueContentDocumentsLibraryActivity.class,
                ColleagueContentLinkActivity.class, ColleagueContentLinksActivity.class, ColleagueContentTaskActivity.class,
                ColleagueContentTasksActivity.class, ColleaugeContentPictureLibrariesActivity.class,
                ColleaugeContentPictureLibraryActivity.class)) {
            // setup() takes each screen through create, start and resume; a screen that finishes
            // itself there, or has no content view, fails with its simple name as the message.
            Activity shown = Robolectric.buildActivity(screen).setup().get();
            assertTrue(screen.getSimpleName(), shown.findViewById(android.R.id.content) != null && !shown.isFinishing());
        }
    }

    @Test
    public void otherFeedsEachGiveTheirItems() throws Exception {
        App.login("CORP", "tester1", "pass1");
        ActivityFeedService feeds = get(ActivityFeedService.class);
        Tag tag = new Tag();
        tag.setName("smithing");

        // For example, the published feed must hold items whose keys begin 09A7 and 2C3D and no
        // others.
        assertEquals(set("09A7", "2C3D"), keys(feeds.getActivitiesIPublished(new Collect<ActivityItem>())));
        // The tag name has no leading '#'; the tag feed and the search term both expect only the
        // 1B2C item.
        assertEquals(set("1B2C"), keys(feeds.getActivitiesByTag(tag, new Collect<ActivityItem>())));
        assertEquals(set("1B2C"), keys(feeds.getActivitiesBySearchTerm("new axe", new Collect<ActivityItem>())));
        assertEquals(set("09A7", "2C3D"), keys(feeds.getPopularActivities(new Collect<ActivityItem>())));
        assertEquals(set("1B2C", "3D4E", "4E5F"), keys(feeds.getPublicBlogActivities(new Collect<ActivityItem>())));
        assertEquals(set("09A7"), keys(feeds.getActivitiesByEventType(EventType.Picture, new Collect<ActivityItem>())));
        assertEquals(set("2C3D"), keys(feeds.getActivitiesInCommunity2("Black Tower", new Collect<ActivityItem>())));
    }

    @Test
    public void colleagueSuggestionsCommunityDiscoveryAndAProfileById() throws Exception {
        App.login("CORP", "tester1", "pass1");
        ColleagueService colleagues = get(ColleagueService.class);
        CommunityService communities = get(CommunityService.class);

        // With a limit of 10, recommendations hold only tester3, in the lower-case account form.
        assertEquals(Arrays.asList("corp\\tester3"), accounts(colleagues.getRecommended(10, new Collect<Colleague>())));
        assertEquals(Arrays.asList("corp\\tester2"), accounts(colleagues.getRecentlyAddedMe(10, new Collect<Colleague>())));
        // Colleagues are added and ignored by id, and the outcome is read from the server, which
        // lists accounts with the upper-case domain.
        colleagues.addColleague("3", new Collect<Colleague>());
        assertEquals(Arrays.asList("CORP\\tester2", "CORP\\tester3"), server.colleagues("CORP\\tester1"));
        colleagues.ignoreColleague("3", new Collect<Colleague>());
        assertEquals(Arrays.asList("CORP\\tester2"), server.colleagues("CORP\\tester1"));
        // After the ignore, tester3 is neither a colleague nor recommended, so the list is empty.
        assertEquals(0, colleagues.getRecommended(10, new Collect<Colleague>()).size());

        assertEquals(Arrays.asList("Emonds Field", "White Tower"), names(communities.getPublic(new Collect<Community>())));
        assertEquals(Arrays.asList("Emonds Field", "White Tower"), names(communities.getRecommended(new Collect<Community>())));
        // Public, recommended and discoverable (here given "0") must all return the same two
        // communities in this order, since names keeps list order.
        assertEquals(Arrays.asList("Emonds Field", "White Tower"), names(communities.getDiscoverable("0", new Collect<Community>())));

        assertEquals("Egwene al'Vere", get(UserProfileService.class).getUserById("3", new Collect<Colleague>()).getName());
    }

    @Test
    public void refusedAndMissingAnswersFreeTheirConnections() throws Exception {
        App.login("CORP", "tester1", "pass1");
        final UserProfileService profiles = get(UserProfileService.class);
        NorraVanConfiguration configuration = get(NorraVanConfiguration.class);
        ConnectionService connection = get(ConnectionService.class);
        Callable<List<String>> calls = () -> {
            List<String> codes = new ArrayList<String>();
            for (int i = 0; i < 31; i++) { // one more than the client's pool of 30 connections
                try {
                    // Id 99 matches no profile, so every lookup is expected to end in an
                    // ApplicationException whose code is collected.
                    profiles.getUserById("99", new Collect<Colleague>());
                } catch (ApplicationException e) {
                    codes.add(e.getErrorCode());
                }
            }
            return codes;
        };
        // If a failed reply kept its pooled connection, the 31st lookup would wait for a
        // connection without end, and within turns that wait into a TimeoutException after 20
        // seconds.
        assertEquals(Collections.nCopies(31, "NOTFOUND"), within(calls));
        configuration.setPassword("changed"); // the password was changed on the server
        // Initialize runs again after the change so that the next calls carry the changed
        // password; all 31 are then expected to come back UNAUTHORIZED.
        connection.initialize();
        assertEquals(Collections.nCopies(31, "UNAUTHORIZED"), within(calls));
    }

    @Test
    public void aReplyWithoutALengthIsRead() throws Exception {
        App.login("CORP", "tester1", "pass1");
        // Later replies come without a length, so the client has to read each body to its end; the
        // popular feed must still yield the same two keys.
        server.setChunked(true);
        assertEquals(set("09A7", "2C3D"), keys(get(ActivityFeedService.class).getPopularActivities(new Collect<ActivityItem>())));
    }

    @Test
    public void aSecureHostWithoutAPortGetsTheSecurePort() throws Exception {
        App.login("CORP", "tester1", "pass1");
        NorraVanConfiguration configuration = get(NorraVanConfiguration.class);
        // An https URL with no port; after initialize, the configuration is expected to hold 443,
        // the default https port.
        configuration.setHostUrl("https://localhost");
        get(ConnectionService.class).initialize();
        assertEquals("https://localhost:443", configuration.getHostUrl().toString());
    }

    @Test
    public void camlEqualityConditionsAreKeptUnderWhere() throws Exception {
        // Built on an empty DOM document, so the query is tested with no server involved.
        CamlQuery2 caml = new CamlQuery2(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
        // Two conditions are chained, Title alone and then FSObjType against a lookup-typed value
        // of 1; both must end up as Eq elements inside Where, and the second must carry the value
        // text.
        caml.eq(caml.fieldRef().name("Title")).eq(caml.fieldRef().name("FSObjType"), caml.value().type(Value.TYPE_LOOKUP).text("1"));
        NodeList conditions = caml.getWhereElement().getElementsByTagName("Eq");
        assertEquals(2, conditions.getLength());
        assertEquals("1", ((Element) conditions.item(1)).getElementsByTagName("Value").item(0).getTextContent());
    }

    /** Runs the calls on a thread of their own, as a request that waits for a pooled connection waits for ever. */
    private static <T> T within(Callable<T> calls) throws Exception {
        // The calls run on a daemon thread, so a hang fails the test through get's 20-second
        // limit, and the stuck thread cannot keep the JVM alive.
        FutureTask<T> task = new FutureTask<T>(calls);
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
        return task.get(20, TimeUnit.SECONDS);
    }

    private static List<String> accounts(List<Colleague> list) {
        // Keeps the service's order, so the assertions check order as well as content.
        List<String> accounts = new ArrayList<String>();
        for (Colleague c : list) {
            accounts.add(c.getAccountName());
        }
        return accounts;
    }

    private static List<String> names(List<Community> list) {
        List<String> names = new ArrayList<String>();
        for (Community c : list) {
            names.add(c.getName());
        }
        return names;
    }
}
