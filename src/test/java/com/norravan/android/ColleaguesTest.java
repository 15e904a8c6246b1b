/*
 * Exercises the colleague screens end to end under Robolectric. Each UI test logs in through the
 * real login screen, opens activities in the order the app starts them through App.open, and
 * checks what the views show. App.settle runs the services the app started, so refreshes and posts
 * have finished before anything is asserted. Two tests work below the UI: one checks parsing and
 * that the DAO reads back every column, the other that two content URIs match to different codes.
 * The helpers read names and authors from lists, compare a shown picture with the image cache, and
 * simulate a touch.
 */
package com.norravan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norravan.SocialSitesContentInfo;
import com.norravan.android.activity.colleague.ColleagueActivityActivity;
import com.norravan.android.activity.colleague.ColleagueInfoActivity;
import com.norravan.android.activity.colleague.ColleagueListActivity;
import com.norravan.android.activity.common.UpdateColleagueStatusActivity;
import com.norravan.android.activity.me.MeActivityActivity;
import com.norravan.android.activity.me.MeInfoActivity;
import com.norravan.android.content.SocialSitesContentProvider;
import com.norravan.android.content.image.InMemoryImageCache;
import com.norravan.dao.ColleagueDao;
import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.ActivityItem;
import com.norravan.model.Colleague;
import com.norravan.service.ColleagueService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Colleague list, profile, activity and Me, from the login screen against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ColleaguesTest extends StandInTest {
    /**
     * tester1 starts with one colleague. A colleague added later does not appear when the list is
     * reopened, only after the refresh menu item, which shows that the list is read from the local
     * cache until refreshed.
     */
    @Test
    public void colleagueListIsSortedShowsPicturesComesFromTheCacheAndRefreshes() throws Exception {
        Activity home = App.loginAndOpenHome("tester1", "pass1");
        App.click(home, R.id.main_menu_button_colleagues);
        ColleagueListActivity list = App.open(ColleagueListActivity.class);
        // Each name is followed by ';', so a single colleague gives one name and one trailing
        // semicolon.
        assertEquals("Perrin Aybara;", names(list.getListView()));
        // The first row must hold the exact bitmap object cached for that colleague's picture URL.
        assertTrue(showsPictureOf(list.getListView().getChildAt(0), (Colleague) list.getListAdapter().getItem(0)));

        // Adds colleague 3 for the logged-in user; the reopened list below must still show only
        // the cached entry.
        App.injector().getInstance(ColleagueService.class).addColleague("3", null);
        // Closes the first list, so the list opened next is a new activity that has to load its
        // data again.
        list.finish();
        App.click(home, R.id.main_menu_button_colleagues);
        list = App.open(ColleagueListActivity.class);
        assertEquals("Perrin Aybara;", names(list.getListView()));

        shadowOf(list).clickMenuItem(R.id.activity_feed_menu_refresh);
        // The refresh starts a service; settle runs it and delivers its results before the names
        // are read.
        App.settle();
        // Two entries in name order, with the newly added colleague first.
        assertEquals("Egwene al'Vere;Perrin Aybara;", names(list.getListView()));

        // Position 1 is the second row, which after the refresh is the original colleague, so the
        // profile shows that colleague's name.
        list.getListView().performItemClick(null, 1, 1);
        ColleagueInfoActivity info = App.open(ColleagueInfoActivity.class);
        assertEquals("Perrin Aybara", text(info, R.id.colleague_view_username));
    }

    @Test
    public void noColleaguesShowsTheEmptyText() {
        // tester3 has no colleagues, so the list's empty view must show the empty-list text while
        // the list itself is hidden.
        Activity home = App.loginAndOpenHome("tester3", "pass3");
        App.click(home, R.id.main_menu_button_colleagues);
        ColleagueListActivity list = App.open(ColleagueListActivity.class);
        TextView empty = (TextView) list.getListView().getEmptyView();
        assertEquals(list.getString(R.string.colleague_list_empty), empty.getText().toString());
        assertTrue(empty.isShown());
        assertFalse(list.getListView().isShown());
    }

    @Test
    public void profileShowsItsRowsDialsAndMailsOnceAndPostsToTheColleague() {
        // Opens the second row of tester2's list, then checks the name, picture, email and both
        // phone rows.
        ColleagueInfoActivity info = openRandFromTheListOf("tester2", "pass2");
        assertEquals("Rand al'Thor", text(info, R.id.colleague_view_username));
        assertTrue(showsPictureOf(info.getWindow().getDecorView(), colleague(info)));
        assertEquals("tester1@corp.example", text(info, R.id.colleague_view_info_email));
        assertEquals("555.001.1111", text(info, R.id.colleague_view_info_work_phone));
        assertEquals("555.001.2222", text(info, R.id.colleague_view_info_mobile_phone));
        assertTrue(info.findViewById(R.id.colleague_view_info_mobile_phone_row).isShown());

        // A single touch on the work phone must start exactly one dial intent; the null check
        // after it catches a second start from the same gesture.
        touch(info.findViewById(R.id.colleague_view_info_work_phone));
        Intent dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555.001.1111", dial.getDataString());
        assertNull(shadowOf(info).getNextStartedActivity());

        // Registers a handler for plain-text ACTION_SEND intents before the email touch, so the
        // package manager reports an app that can take the send.
        shadowOf(info.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("plain/text"), new ResolveInfo());
        touch(info.findViewById(R.id.colleague_view_info_email));
        Intent send = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The recipient travels in the EXTRA_EMAIL array, and only its first entry is checked.
        assertEquals("tester1@corp.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertNull(shadowOf(info).getNextStartedActivity());

        App.click(info, R.id.header_button_status);
        UpdateColleagueStatusActivity compose = App.open(UpdateColleagueStatusActivity.class);
        // The compose screen opens already filled with a mention of the colleague's account
        // followed by a space.
        assertEquals("@corp\\tester1 ", text(compose, R.id.update_status_view_inputtext));
        App.type(compose, R.id.update_status_view_inputtext, "@corp\\tester1 The forge is ready");
        App.click(compose, R.id.update_status_view_send);
        // The post is recorded under the poster's account rather than the colleague's, and the
        // first post must match the typed text exactly.
        assertEquals("@corp\\tester1 The forge is ready", server.postsBy("CORP\\tester2").get(0));
    }

    @Test
    public void colleagueActivityShowsTheirFeedAndInfoSwitchesBack() {
        // From the profile, the activity button opens the colleague's feed with two items by that
        // colleague; the info button then leads back to a profile with the same name.
        ColleagueInfoActivity info = openRandFromTheListOf("tester2", "pass2");
        App.click(info, R.id.colleague_view_button_activity);
        ColleagueActivityActivity feed = App.open(ColleagueActivityActivity.class);
        assertEquals("Rand al'Thor", text(feed, R.id.colleague_view_username));
        assertEquals(2, feed.getListAdapter().getCount());
        assertEquals("corp\\tester1;corp\\tester1;", authors(feed.getListView()));

        App.click(feed, R.id.colleague_view_button_info);
        assertEquals("Rand al'Thor", text(App.open(ColleagueInfoActivity.class), R.id.colleague_view_username));
    }

    @Test
    public void meShowsMyProfileAndMyFeed() {
        // The Me screens show the logged-in user's own profile and feed, with the mobile phone row
        // removed and the status button not shown.
        Activity home = App.loginAndOpenHome("tester2", "pass2");
        App.click(home, R.id.main_menu_button_me);
        MeInfoActivity me = App.open(MeInfoActivity.class);
        assertEquals("Me", me.getTitle().toString());
        assertEquals("Perrin Aybara", text(me, R.id.colleague_view_username));
        assertEquals("555.002.1111", text(me, R.id.colleague_view_info_work_phone));
        // Checked as GONE rather than just not shown, so the row takes up no space in the layout.
        assertEquals(View.GONE, me.findViewById(R.id.colleague_view_info_mobile_phone_row).getVisibility());
        assertFalse(me.findViewById(R.id.header_button_status).isShown());

        App.click(me, R.id.colleague_view_button_activity);
        MeActivityActivity feed = App.open(MeActivityActivity.class);
        assertEquals("corp\\tester2;", authors(feed.getListView()));
        App.click(feed, R.id.colleague_view_button_info);
        assertEquals("Perrin Aybara", text(App.open(MeInfoActivity.class), R.id.colleague_view_username));
    }

    @Test
    public void colleaguesAreParsedAndTheDaoReadsBackEveryColumn() throws Exception {
        // Parses tester1's colleagues from the server, then saves an edited copy and reads it back
        // through every DAO query.
        App.login("CORP", "tester1", "pass1");
        List<Colleague> parsed = App.injector().getInstance(ColleagueService.class).getMyColleagues(null);
        assertEquals(1, parsed.size());
        Colleague perrin = parsed.get(0);
        assertEquals("2", perrin.getSpid());
        assertEquals("corp\\tester2", perrin.getAccountName());
        assertEquals("Perrin Aybara", perrin.getName());
        assertEquals("tester2@corp.example", perrin.getEmail());
        // The URL includes the explicit port 80 and percent-encoded spaces, and must equal the
        // expected string character for character.
        assertEquals("http://localhost:80/my/User%20Photos/Profile%20Pictures/CORP_tester2_MThumb.png", perrin.getPictureUrl());
        assertTrue(perrin.isColleague());

        ColleagueDao dao = App.injector().getInstance(ColleagueDao.class);
        perrin.setName("Perrin Goldeneyes");
        perrin.setPersonalContextUrl("http://localhost:80/my/personal/tester2");
        perrin.setRecommended(true);
        perrin.setRecentlyAddedMe(true);
        // Saves the colleague after changing its name and personal URL and setting both flags;
        // every read below must return those values.
        dao.createOrUpdate(perrin, true);
        final List<Colleague> read = new ArrayList<Colleague>();
        // Looked up with a different case from the stored account name, so the lookup has to find
        // it regardless of case; a null result would fail the loop below.
        read.add(dao.findByAccountName("CORP\\Tester2"));
        // Results arrive through the listener's received callback rather than as a return value;
        // errors and completion are ignored here.
        dao.queryForColleagues("corp\\tester1", new ProgressListener<Colleague>() {
            public void received(ItemSource source, Colleague item) { read.add(item); }
            public void error(ItemSource source, Exception exception) { }
            public void complete(ItemSource source) { }
        });
        read.addAll(dao.queryForRecommended("corp\\tester1"));
        read.addAll(dao.queryForRecentlyAddedMe("corp\\tester1"));
        // Four entries: one from the lookup, one from the colleague query, and one each from the
        // recommended and recently-added-me queries, since both flags were set.
        assertEquals(4, read.size());
        for (Colleague c : read) {
            // The name set before saving comes back as the preferred name from every query.
            assertEquals("Perrin Goldeneyes", c.getPreferredName());
            assertEquals("http://localhost:80/my/personal/tester2", c.getPersonalContextUrl());
            assertEquals(perrin.getPictureUrl(), c.getPictureUrl());
        }
        // Recommended colleagues are kept per owning account, so a query for the other account
        // finds none.
        assertTrue(dao.queryForRecommended("corp\\tester2").isEmpty());
    }

    @Test
    public void recommendedAndRecentlyAddedMeColleagueUrisMatchApart() {
        // Each URI must map to its own match code; the two are checked separately so that mixing
        // them up fails the test.
        assertEquals(SocialSitesContentInfo.MATCH_COLLEAGUE_RECOMMENDED,
                SocialSitesContentProvider.MATCHER.match(SocialSitesContentProvider.COLLEAGUE_RECOMMENDED));
        assertEquals(SocialSitesContentInfo.MATCH_COLLEAGUE_RECENTLYADDEDME,
                SocialSitesContentProvider.MATCHER.match(SocialSitesContentProvider.COLLEAGUE_RECENTLYADDEDME));
    }

    /**
     * Position 1 is the list's second row, the colleague whose profile the calling tests expect.
     */
    private static ColleagueInfoActivity openRandFromTheListOf(String user, String password) {
        Activity home = App.loginAndOpenHome(user, password);
        App.click(home, R.id.main_menu_button_colleagues);
        ColleagueListActivity list = App.open(ColleagueListActivity.class);
        list.getListView().performItemClick(null, 1, 1);
        return App.open(ColleagueInfoActivity.class);
    }

    /**
     * Reads the colleague the activity was started with from its intent extra; the key must stay
     * spelled exactly as the activity stores it.
     */
    private static Colleague colleague(Activity activity) {
        return (Colleague) activity.getIntent().getSerializableExtra(
                "com.norravan.android.activity.colleague.ColleagueActivity.COLLEAGE");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Appends each preferred name followed by ';', so an empty list gives an empty string and any
     * change of order shows in the result.
     */
    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(((Colleague) list.getAdapter().getItem(i)).getPreferredName()).append(';');
        }
        return names.toString();
    }

    /**
     * Joins the same way as names, but uses the account name of each item's author.
     */
    private static String authors(ListView list) {
        StringBuilder authors = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            authors.append(((ActivityItem) list.getAdapter().getItem(i)).getAuthor().getAccountName()).append(';');
        }
        return authors.toString();
    }

    /** Whether the row or screen shows, in its first picture view, the colleague's picture as the app fetched it. */
    private static boolean showsPictureOf(View view, Colleague colleague) {
        // List rows and the profile screen use different view ids for the picture, so the row id
        // is tried first and the profile id second.
        ImageView picture = view.findViewById(R.id.colleague_list_item_view_profileimage);
        if (picture == null) picture = view.findViewById(R.id.colleague_view_profileimage);
        // Compares object identity: the view must hold the very bitmap cached for the URL, not
        // just an equal one, and a missing cache entry gives false.
        Object cached = App.injector().getInstance(InMemoryImageCache.class).get(colleague.getPictureUrl());
        return cached != null && picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap() == cached;
    }

    /** A finger down, a move and a lift on the view. */
    private static void touch(View view) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Each event has zero down and event times, sits at x 1 and y 1, and has no meta
            // state, so the view gets a full down, move and up sequence.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        }
    }
}
