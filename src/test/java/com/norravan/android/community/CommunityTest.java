/*
 * Runs end-to-end community scenarios on the app's screens, each logging in against the fresh
 * server that StandInTest starts and driving screens through App's click, type, open and settle
 * helpers. Helpers here read view text and list rows, open a row's target screen, press the
 * refresh menu item and run stream managers directly with a SERVER sync. The tests cover the
 * community list and its cache, the empty state, a community's header, feed and posting, members
 * from the server and from the cache, and the one-click join, leave, add and ignore actions. Each
 * action's result is checked both on the server and in the next sync.
 */
package com.norravan.android.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norravan.android.App;
import com.norravan.android.R;
import com.norravan.android.activity.colleague.ColleagueInfoActivity;
import com.norravan.android.activity.common.UpdateCommunityStatusActivity;
import com.norravan.android.activity.community.CommunityActivityActivity;
import com.norravan.android.activity.community.CommunityListActivity;
import com.norravan.android.activity.community.CommunityMembersActivity;
import com.norravan.android.activity.home.ActivityStreamActivity;
import com.norravan.android.content.SocialSitesContentProvider;
import com.norravan.android.content.StreamManager;
import com.norravan.android.content.colleague.ColleagueStreamManager;
import com.norravan.android.content.community.CommunityStreamManager;
import com.norravan.android.content.oneclick.OneClickStreamManager;
import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;
import com.norravan.lisenter.SyncControl;
import com.norravan.model.ActivityItem;
import com.norravan.model.Colleague;
import com.norravan.model.Community;
import com.norravan.android.StandInTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The community jobs, run through the app from its login screen against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest extends StandInTest {
    /**
     * The second community's GUID; it is absent from the user's list until the join below.
     */
    private static final String EMONDS_FIELD = "8a9b0c1d-3e4f-4a5b-8c6d-7e8f9a0b1c2d";

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // The decor view is searched, so ids anywhere in the window, header included, are found.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The names the list shows, row by row. */
    private static List<String> names(ListActivity list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getListAdapter().getCount(); i++) {
            Object item = list.getListAdapter().getItem(i);
            // Rows must be communities or colleagues; any other item type would fail the cast.
            names.add(item instanceof Community ? ((Community) item).getName() : ((Colleague) item).getName());
        }
        return names;
    }

    private static CommunityListActivity openCommunities() {
        App.login("CORP", "tester1", "pass1");
        ActivityStreamActivity home = App.open(ActivityStreamActivity.class);
        App.click(home, R.id.main_menu_button_communities);
        return App.open(CommunityListActivity.class);
    }

    private static <T extends Activity> T openRow(ListActivity list, int position, Class<T> next) {
        ListView view = list.getListView();
        // A freshly built row view is clicked, with the position also passed as the row id.
        view.performItemClick(list.getListAdapter().getView(position, null, view), position, position);
        return App.open(next);
    }

    private static void refresh(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.activity_feed_menu_refresh);
        // App.settle is called after each action that starts work and before any assertion on the
        // result.
        App.settle();
    }

    /** True when the view shows a downloaded image rather than a drawable resource. */
    private static boolean showsServerImage(ImageView view) {
        Drawable d = view.getDrawable();
        // A bitmap decoded from a resource records a positive resource id, so an id of zero or
        // less marks one made some other way.
        return d instanceof BitmapDrawable && shadowOf(((BitmapDrawable) d).getBitmap()).getCreatedFromResId() <= 0;
    }

    /** Runs a SERVER sync of the URI through the manager, as a screen does, and returns what it delivered. */
    private static <T> List<T> serverSync(StreamManager<T> manager, Uri uri) {
        final List<T> items = new ArrayList<T>();
        // Only items are collected; errors and completion are ignored, so a failing sync returns
        // an empty or partial list.
        manager.addListener(new ProgressListener<T>() {
            @Override public void received(ItemSource source, T item) { items.add(item); }
            @Override public void error(ItemSource source, Exception error) { }
            @Override public void complete(ItemSource source) { }
        });
        // The application context is passed instead of an activity, so no screen is tied to the
        // sync.
        manager.sync(RuntimeEnvironment.getApplication(), SyncControl.SERVER, uri);
        App.settle();
        return items;
    }

    private static void oneClick(Uri uri) {
        // No listener is attached; the callers check the effect on the server or in a later sync.
        App.injector().getInstance(OneClickStreamManager.class).sync(RuntimeEnvironment.getApplication(), SyncControl.SERVER, uri);
        App.settle();
    }

    @Test
    public void communityListShowsMyGroupsCachesThemAndRefreshes() {
        CommunityListActivity list = openCommunities();

        // At first the list holds only the community the user belongs to.
        assertEquals(Arrays.asList("Black Tower"), names(list));
        View row = list.getListAdapter().getView(0, null, list.getListView());
        // Settling after getView lets the row's logo load finish before the image is checked.
        App.settle();
        assertEquals("Asha'man training ground", text(row, R.id.community_list_item_view_description));
        assertEquals("Private", text(row, R.id.community_list_item_view_publicprivate));
        assertTrue(text(row, R.id.community_list_item_view_createdate).endsWith("ago"));
        assertTrue(showsServerImage((ImageView) row.findViewById(R.id.community_list_item_view_logoimage)));
        // The header spinner is hidden once loading ends.
        assertEquals(View.GONE, list.findViewById(R.id.header_spinner).getVisibility());

        // Next time the list comes from the cache; Refresh asks the server.
        server.renameCommunity("Black Tower", "Black Tower of Caemlyn");
        App.click(list, R.id.main_menu_button_communities);
        list = App.open(CommunityListActivity.class);
        assertEquals(Arrays.asList("Black Tower"), names(list));
        refresh(list);
        assertEquals(Arrays.asList("Black Tower of Caemlyn"), names(list));

        // A row opens the community, and leaving the list does not stop the sync the community asked for.
        CommunityActivityActivity community = openRow(list, 0, CommunityActivityActivity.class);
        // Stopping the list must not stop the sync service; a null next stopped service shows that
        // nothing was stopped.
        new Instrumentation().callActivityOnStop(list);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        assertEquals("Black Tower of Caemlyn", text(community, R.id.community_view_name));
    }

    @Test
    public void communityListShowsTheEmptyTextWhenNoneArrive() {
        App.login("CORP", "tester1", "pass1");
        ActivityStreamActivity home = App.open(ActivityStreamActivity.class);
        // The server is stopped before the list opens, and a fresh test has nothing cached, so no
        // communities can arrive.
        server.stop();
        App.click(home, R.id.main_menu_button_communities);
        CommunityListActivity list = App.open(CommunityListActivity.class);

        View empty = list.getListView().getEmptyView();
        assertTrue(empty.isShown());
        // The empty view shows the list's empty-text string resource.
        assertEquals(list.getString(R.string.community_list_empty), ((TextView) empty).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.header_spinner).getVisibility());
    }

    @Test
    public void communityShowsItsHeaderAndFeedAndPostsToIt() {
        CommunityListActivity list = openCommunities();
        // The rename comes after the list loaded its rows, so a new name in the header proves the
        // header was fetched from the server and not copied from the row.
        server.renameCommunity("Black Tower", "Black Tower of Caemlyn");
        CommunityActivityActivity community = openRow(list, 0, CommunityActivityActivity.class);

        // The header is refreshed from the community's own service, the feed from its context feed.
        assertEquals("Black Tower of Caemlyn", text(community, R.id.community_view_name));
        assertTrue(showsServerImage((ImageView) community.findViewById(R.id.community_view_logoimage)));
        assertEquals(1, community.getListAdapter().getCount());
        assertEquals("2C3D4E5F60718293A4B5C6D7E8F90112", ((ActivityItem) community.getListAdapter().getItem(0)).getEventKey());
        assertEquals(View.GONE, community.findViewById(R.id.header_spinner).getVisibility());

        // Compose posts to the community; its result re-syncs the feed.
        App.click(community, R.id.header_button_status);
        UpdateCommunityStatusActivity status = App.open(UpdateCommunityStatusActivity.class);
        // The input may already hold text, so the post keeps that text and appends to it, and the
        // server check compares the whole string.
        String post = text(status, R.id.update_status_view_inputtext) + "Drills at noon";
        App.type(status, R.id.update_status_view_inputtext, post);
        App.click(status, R.id.update_status_view_send);
        assertEquals(post, server.postsBy("CORP\\tester1").get(0));
        // Robolectric does not deliver the result on its own, so the status screen's result code
        // is handed to the community screen with no data intent.
        shadowOf(community).receiveResult(new Intent(community, UpdateCommunityStatusActivity.class), shadowOf(status).getResultCode(), null);
        App.settle();
        // The feed re-sync now also brings back the new post, which makes two items.
        assertEquals(2, community.getListAdapter().getCount());

        // Members and Activity switch between the community's two views; stopping one leaves the
        // next one's syncs running, and the header now comes from the cache.
        App.click(community, R.id.community_button_members);
        CommunityMembersActivity members = App.open(CommunityMembersActivity.class);
        new Instrumentation().callActivityOnStop(community);
        // No service is stopped when the community screen gives way to the members screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        App.click(members, R.id.community_button_activity);
        community = App.open(CommunityActivityActivity.class);
        assertEquals("Black Tower of Caemlyn", text(community, R.id.community_view_name));
        assertEquals(2, community.getListAdapter().getCount());
    }

    @Test
    public void membersAreSavedListedAndOpenTheColleague() {
        CommunityActivityActivity community = openRow(openCommunities(), 0, CommunityActivityActivity.class);
        App.click(community, R.id.community_button_members);
        assertEquals(Arrays.asList("Perrin Aybara", "Rand al'Thor"), names(App.open(CommunityMembersActivity.class)));

        // The memberships were saved: with the server gone, the next visit lists them from the cache.
        server.stop();
        App.click(community, R.id.community_button_members);
        CommunityMembersActivity members = App.open(CommunityMembersActivity.class);
        assertEquals(Arrays.asList("Perrin Aybara", "Rand al'Thor"), names(members));

        // The first member row opens that colleague's info screen.
        ColleagueInfoActivity info = openRow(members, 0, ColleagueInfoActivity.class);
        assertEquals("Perrin Aybara", text(info, R.id.colleague_view_username));
    }

    @Test
    public void joinLeaveAddAndIgnoreChangeTheServerAndTheNextSync() {
        CommunityListActivity list = openCommunities();
        // Emonds Field is stored as a @[Emonds Field] link in a summary brings it in: by its URL.
        App.injector().getInstance(CommunityStreamManager.class).sync(list, SyncControl.NORMAL, "http://" + App.HOST + "/emondsfield");
        App.settle();

        // The join addresses the community by id; the server member list is checked straight
        // after.
        oneClick(SocialSitesContentProvider.SEGMENT_COMMUNITY_JOIN_ID(EMONDS_FIELD));
        assertTrue(server.members("Emonds Field").contains("CORP\\tester1"));
        // After refresh, the list shows the joined community after the original one.
        refresh(list);
        assertEquals(Arrays.asList("Black Tower", "Emonds Field"), names(list));
        // Egwene is no colleague yet: her profile is fetched for the member list.
        CommunityActivityActivity community = openRow(list, 1, CommunityActivityActivity.class);
        App.click(community, R.id.community_button_members);
        assertEquals(Arrays.asList("Egwene al'Vere", "Perrin Aybara", "Rand al'Thor"), names(App.open(CommunityMembersActivity.class)));

        // Leave addresses the community by name, not by id, and the SERVER sync then returns only
        // the remaining group.
        oneClick(SocialSitesContentProvider.SEGMENT_COMMUNITY_LEAVE_NAME("Emonds Field"));
        assertFalse(server.members("Emonds Field").contains("CORP\\tester1"));
        List<Community> groups = serverSync(App.injector().getInstance(CommunityStreamManager.class), SocialSitesContentProvider.COMMUNITY_MYGROUPS);
        assertEquals(1, groups.size());
        assertEquals("Black Tower", groups.get(0).getName());

        // Add uses a colleague id and ignore uses a lowercase account name; afterwards the
        // server's colleague list holds only the added account, and the next sync delivers just
        // that colleague.
        oneClick(SocialSitesContentProvider.COLLEAGUE_ADD_ID("3"));
        oneClick(SocialSitesContentProvider.COLLEAGUE_IGNORE_NAME("corp\\tester2"));
        assertEquals(Arrays.asList("CORP\\tester3"), server.colleagues("CORP\\tester1"));
        List<Colleague> colleagues = serverSync(App.injector().getInstance(ColleagueStreamManager.class), SocialSitesContentProvider.COLLEAGUE_MY);
        assertEquals(1, colleagues.size());
        assertEquals("Egwene al'Vere", colleagues.get(0).getName());
    }
}
