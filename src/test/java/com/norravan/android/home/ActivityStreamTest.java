package com.norravan.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norravan.android.App;
import com.norravan.android.R;
import com.norravan.android.activity.colleague.ColleagueActivity;
import com.norravan.android.activity.colleague.ColleagueInfoActivity;
import com.norravan.android.activity.colleague.ColleagueListActivity;
import com.norravan.android.activity.common.UpdateColleagueStatusActivity;
import com.norravan.android.activity.common.UpdateCommentStatusActivity;
import com.norravan.android.activity.common.UpdateCommunityStatusActivity;
import com.norravan.android.activity.common.UpdateStatusActivity;
import com.norravan.android.activity.community.CommunityActivity;
import com.norravan.android.activity.community.CommunityActivityActivity;
import com.norravan.android.activity.community.CommunityListActivity;
import com.norravan.android.activity.home.ActivityItemActivity;
import com.norravan.android.activity.home.ActivityStreamActivity;
import com.norravan.dao.ColleagueDao;
import com.norravan.dao.MicroblogEntryDao;
import com.norravan.model.ActivityItem;
import com.norravan.model.Colleague;
import com.norravan.model.Community;
import com.norravan.model.MicroblogEntry;
import com.norravan.android.StandInTest;
import com.norravan.stub.SharePointServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The home stream, an item, likes and links, run from the login screen against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ActivityStreamTest extends StandInTest {
    /**
     * The feed is loaded once and cached, and the cache is shown again until the refresh menu item
     * is used. The authors' profiles are fetched in the background and stored through
     * ColleagueDao.
     */
    @Test
    public void homeShowsTheFeedNewestFirstThenTheCacheAndRefreshesFromTheServer() throws Exception {
        // A comment moves the oldest item to the top of the server's feed; the app orders by publication.
        send("CORP\\tester2", "pass2", "/_vti_bin/ng/activityfeed.svc/Comment/" + FORGE + "/", "application/json",
                "{\"EventAuthorID\":\"2\",\"UserData\":\"Well forged\"}");
        // The comment must be posted before the login inside home(), so the first load already
        // sees the reordered feed.
        ActivityStreamActivity home = home();

        // Newest first by publication, so the commented item stays last even though the server's
        // feed now puts it first.
        assertEquals(List.of("Training starts at dawn", "Hammering out a new axe #smithing", "At the forge"), summaries(home));
        // Builds the row through the adapter before settling, so pending image loads can fill its
        // image views.
        View picture = row(home, 2);
        App.settle();
        assertEquals("Rand al'Thor", text(picture, R.id.activity_list_item_view_username));
        // One comment comes with the seeded item and one was added above, so 1 + 1 = 2.
        assertEquals("2", text(picture, R.id.activity_list_item_view_comment_count));
        assertEquals("1", text(picture, R.id.activity_list_item_view_likecount));
        assertTrue(text(picture, R.id.activity_list_item_view_timeago).endsWith("ago"));
        assertNotNull(bitmap(picture, R.id.activity_list_item_view_profileimage));
        assertNotNull(bitmap(picture, R.id.activity_list_item_view_uploadedimage));
        // Row 1 has no attachment, so its upload image is removed from the layout rather than left
        // empty.
        assertEquals(View.GONE, row(home, 1).findViewById(R.id.activity_list_item_view_uploadedimage).getVisibility());
        // The authors' profiles are fetched behind the feed.
        assertEquals("555.002.1111", App.injector().getInstance(ColleagueDao.class).findByAccountName("corp\\tester2").getWorkPhone());

        // Posted after the first load, so it can only appear once the stream is fetched again.
        send("CORP\\tester2", "pass2", "/_vti_bin/ng/activityfeed.svc/", "text/plain", "Fresh from the forge");
        // A fresh screen built directly, without logging in again; setup runs it through create,
        // start and resume.
        ActivityStreamActivity again = Robolectric.buildActivity(ActivityStreamActivity.class).setup().get();
        App.settle();
        // The new screen shows the same list as the first, so the cached feed is used and the new
        // post is absent.
        assertEquals(summaries(home), summaries(again));
        // The comment count survives the cache too.
        assertEquals("2", text(row(again, 2), R.id.activity_list_item_view_comment_count));

        shadowOf(again).clickMenuItem(R.id.activity_feed_menu_refresh);
        // The header spinner shows while the refresh request is pending.
        assertEquals(View.VISIBLE, again.findViewById(R.id.header_spinner).getVisibility());
        App.settle();
        // Only after settling does the post sent above lead the list.
        assertEquals("Fresh from the forge", summaries(again).get(0));
        assertEquals(View.GONE, again.findViewById(R.id.header_spinner).getVisibility());
    }

    @Test
    public void emptyFeedShowsTheNoActivityText() throws Exception {
        // The old server must stop first because the new one binds the same port 80.
        server.stop();
        File seed = File.createTempFile("seed", ".json");
        seed.deleteOnExit();
        // The Java text "\\\\" becomes "\\" in the JSON, which parses to one backslash, so the
        // only seeded user is CORP\tester1 and no posts exist.
        Files.writeString(seed.toPath(), "{\"users\":[{\"id\":1,\"account\":\"CORP\\\\tester1\",\"password\":\"pass1\",\"name\":\"Rand\"}]}");
        server = SharePointServer.start(80, seed);
        ActivityStreamActivity home = home();
        // With nothing in the feed, the empty-state text is shown and the list is hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.activity_stream_no_receent_activity).getVisibility());
        assertEquals(View.GONE, home.getListView().getVisibility());
    }

    @Test
    public void itemShowsCommentsLikeTextAndAttachmentAndLikesAndUnlikes() {
        // A second comment from another account, so the item shows two comments in posting order.
        send("CORP\\tester3", "pass3", "/_vti_bin/ng/activityfeed.svc/Comment/" + FORGE + "/", "application/json",
                "{\"EventAuthorID\":\"3\",\"UserData\":\"Later one\"}");
        ActivityItemActivity item = open(home(), 2);

        assertEquals("Rand al'Thor", ((TextView) item.findViewById(R.id.activity_item_view_username)).getText().toString());
        assertEquals("At the forge", ((TextView) item.findViewById(R.id.activity_item_view_summary)).getText().toString().trim());
        ViewGroup comments = item.findViewById(R.id.activity_item_view_comments_container);
        // Comments on the item screen run oldest first, the reverse of the feed's order.
        assertEquals(2, comments.getChildCount());
        assertEquals("Nice work", text(comments.getChildAt(0), R.id.comment_list_item_view_summary));
        assertEquals("Later one", text(comments.getChildAt(1), R.id.comment_list_item_view_summary));
        // The seeded like belongs to another account, so the text counts it as one other.
        assertEquals("1 other likes this", text(item, R.id.activity_item_view_like_text));
        assertEquals(View.VISIBLE, item.findViewById(R.id.activity_item_view_uploadedimage).getVisibility());
        // The attachment on the item screen is loaded as a bitmap, checked through the window's
        // decor view.
        assertNotNull(bitmap(item.getWindow().getDecorView(), R.id.activity_item_view_uploadedimage));
        assertEquals(View.VISIBLE, item.findViewById(R.id.header_button_status).getVisibility());

        // The first click adds the user's own like and the text names them first; the second click
        // removes it again.
        App.click(item, R.id.activity_item_view_like_button);
        assertEquals("You and 1 other likes this", text(item, R.id.activity_item_view_like_text));
        App.click(item, R.id.activity_item_view_like_button);
        assertEquals("1 other likes this", text(item, R.id.activity_item_view_like_text));
    }

    @Test
    public void linksOpenTheColleagueOrTheCommunityOnceAndOthersTheBrowser() {
        // The summary holds a community mention in @[...] form and a plain URL, each expected to
        // become a link.
        send("CORP\\tester2", "pass2", "/_vti_bin/ng/activityfeed.svc/", "text/plain",
                "Meet @[Black Tower] or see http://Example.com/Forge");
        ActivityStreamActivity home = home();
        // Position 0 is the newest item, the post just sent, so its event key targets it for the
        // comment below.
        String key = ((ActivityItem) home.getListAdapter().getItem(0)).getEventKey();
        // In the JSON, "\\\\" gives one backslash, so the comment mentions the account
        // corp\tester3 with the @ form.
        send("CORP\\tester2", "pass2", "/_vti_bin/ng/activityfeed.svc/Comment/" + key + "/", "application/json",
                "{\"EventAuthorID\":\"2\",\"UserData\":\"Ask @CORP\\\\tester3\"}");
        ActivityItemActivity item = open(home, 0);
        TextView summary = item.findViewById(R.id.activity_item_view_summary);

        // The mention in the comment is shown under the colleague's display name, so the comments
        // container is searched too. The spinner stays up while the colleague is looked up.
        tap(summary, "Egwene al'Vere", item, R.id.activity_item_view_comments_container);
        assertEquals(View.VISIBLE, item.findViewById(R.id.header_spinner).getVisibility());
        App.settle();
        assertEquals(View.GONE, item.findViewById(R.id.header_spinner).getVisibility());
        // Exactly one screen was started, so a single tap opens the colleague only once.
        List<Intent> opened = started();
        assertEquals(1, opened.size());
        // The colleague's account name arrives in lower case.
        assertEquals("corp\\tester3", ((Colleague) opened.get(0).getSerializableExtra(ColleagueActivity.COLLEAUGE)).getAccountName());
        // Passing null searches only the summary.
        tap(summary, "@[Black Tower]", null, 0);
        App.settle();
        opened = started();
        assertEquals(1, opened.size());
        assertEquals("Black Tower", ((Community) opened.get(0).getSerializableExtra(CommunityActivity.COMMUNITY)).getName());
        // A link that is neither a colleague nor a community goes to the browser with its text
        // unchanged, capitals included.
        tap(summary, "http://Example.com/Forge", null, 0);
        App.settle();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://Example.com/Forge", browser.getDataString());
        // The browser path leaves no spinner behind.
        assertEquals(View.GONE, item.findViewById(R.id.header_spinner).getVisibility());
    }

    @Test
    public void postsToTheStreamAndCommentsOnAnItemAndSendsNoEmptyText() {
        ActivityStreamActivity home = home();
        App.click(home, R.id.header_button_status);
        UpdateStatusActivity compose = App.open(UpdateStatusActivity.class);
        // Sending with empty text leaves the compose screen open.
        App.click(compose, R.id.update_status_view_send);
        assertFalse(compose.isFinishing());
        App.type(compose, R.id.update_status_view_inputtext, "Morning all");
        App.click(compose, R.id.update_status_view_send);
        assertEquals("Your status message has been posted.  You may need to refresh the activity stream to see the latest updates.",
                ShadowToast.getTextOfLatestToast());
        // The stream adds the new post at the top once the compose result is handed back.
        returnTo(home, compose);
        assertEquals("Morning all", summaries(home).get(0));

        // After the post the list holds four items, so position 3 is the oldest, which already has
        // one seeded comment; the new comment lands at child 1.
        ActivityItemActivity item = open(home, 3);
        App.click(item, R.id.header_button_status);
        UpdateStatusActivity comment = App.open(UpdateCommentStatusActivity.class);
        // A comment cannot carry a picture, so the gallery button is hidden but keeps its space.
        assertEquals(View.INVISIBLE, comment.findViewById(R.id.update_status_view_selectimage).getVisibility());
        App.type(comment, R.id.update_status_view_inputtext, "Fine\nwork");
        App.click(comment, R.id.update_status_view_send);
        returnTo(item, comment);
        ViewGroup comments = item.findViewById(R.id.activity_item_view_comments_container);
        // The newline typed between the two words is dropped, so "Fine\nwork" arrives as
        // "Finework".
        assertEquals("Finework", text(comments.getChildAt(1), R.id.comment_list_item_view_summary));
    }

    @Test
    public void postsToAColleagueAndToACommunityAndKeepsARefusedPost() throws Exception {
        ActivityStreamActivity home = home();
        App.click(home, R.id.main_menu_button_colleagues);
        ColleagueListActivity colleagues = App.open(ColleagueListActivity.class);
        // Opens the first colleague in the list; position and id are both 0.
        colleagues.getListView().performItemClick(null, 0, 0);
        App.click(App.open(ColleagueInfoActivity.class), R.id.header_button_status);
        UpdateStatusActivity compose = App.open(UpdateColleagueStatusActivity.class);
        // The colleague compose screen is prefilled with the mention and a trailing space, which
        // input keeps untrimmed.
        assertEquals("@corp\\tester2 ", input(compose));
        App.type(compose, R.id.update_status_view_inputtext, "@corp\\tester2 see you");
        App.click(compose, R.id.update_status_view_send);
        // The stub records each account's posts; the first of tester1's is the text exactly as
        // typed.
        assertEquals("@corp\\tester2 see you", server.postsBy("CORP\\tester1").get(0));

        App.click(home, R.id.main_menu_button_communities);
        CommunityListActivity communities = App.open(CommunityListActivity.class);
        communities.getListView().performItemClick(null, 0, 0);
        CommunityActivityActivity tower = App.open(CommunityActivityActivity.class);
        App.click(tower, R.id.header_button_status);
        compose = App.open(UpdateCommunityStatusActivity.class);
        // The community compose screen is prefilled with the community's mention in the same way.
        assertEquals("@[Black Tower] ", input(compose));
        App.type(compose, R.id.update_status_view_inputtext, "@[Black Tower] drill at noon");
        App.click(compose, R.id.update_status_view_send);
        returnTo(tower, compose);
        // Checked with contains, since the post's place in the community list is not fixed.
        assertTrue(summaries(tower).contains("@[Black Tower] drill at noon"));

        // Removes tester1 from the community on the server, so the next community post is refused.
        send("CORP\\tester1", "pass1", "/blacktower/_vti_bin/ngc/CommunityService.svc/leave/", "text/plain", "");
        App.click(tower, R.id.header_button_status);
        compose = App.open(UpdateCommunityStatusActivity.class);
        App.type(compose, R.id.update_status_view_inputtext, "@[Black Tower] one more");
        // Clears earlier toasts so the null check below sees only what this send produced.
        ShadowToast.reset();
        App.click(compose, R.id.update_status_view_send);
        assertNull(ShadowToast.getTextOfLatestToast());
        // The refused post is kept locally through MicroblogEntryDao, and it is the only entry
        // stored.
        List<MicroblogEntry> kept = App.injector().getInstance(MicroblogEntryDao.class).queryForAll();
        assertEquals("@[Black Tower] one more", kept.get(0).getText());
        assertEquals(1, kept.size());
    }

    @Test
    public void postsAPhotoFromTheGalleryOrTheCamera() throws Exception {
        Robolectric.setupContentProvider(Media.class, "media");
        ActivityStreamActivity home = home();
        App.click(home, R.id.header_button_status);
        UpdateStatusActivity compose = App.open(UpdateStatusActivity.class);
        App.click(compose, R.id.update_status_view_selectimage);
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // photo(5) writes 5.jpg and returns the content URI ending in 5, which file() maps back to
        // that file.
        shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Media.photo(5)));
        App.settle();
        assertEquals(View.VISIBLE, compose.findViewById(R.id.update_status_view_attachedimage).getVisibility());
        App.type(compose, R.id.update_status_view_inputtext, "From the peak");
        App.click(compose, R.id.update_status_view_send);
        returnTo(home, compose);
        ActivityItem posted = (ActivityItem) home.getListAdapter().getItem(0);
        assertEquals("From the peak", text(row(home, 0), R.id.activity_list_item_view_summary));
        // The provider answers any column but DATA with the title Dragonmount, and the posted link
        // carries the filename Dragonmount.jpg.
        assertEquals("Dragonmount.jpg", posted.getLink().getFilename());

        App.click(home, R.id.header_button_status);
        compose = App.open(UpdateStatusActivity.class);
        App.click(compose, R.id.update_status_view_uploadimage);
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The provider's insert gave the camera an output URI ending in 8, so the test writes
        // 8.jpg before handing back the result.
        Media.photo(Integer.parseInt(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment()));
        shadowOf(compose).receiveResult(camera, Activity.RESULT_OK, null);
        App.settle();
        App.click(compose, R.id.update_status_view_send);
        returnTo(home, compose);
        // Either of the top two items may be the camera post, so both are checked for a filename
        // starting with ss-.
        boolean fromCamera = false;
        for (int i = 0; i < 2; i++) {
            fromCamera |= ((ActivityItem) home.getListAdapter().getItem(i)).getLink().getFilename().startsWith("ss-");
        }
        assertTrue(fromCamera);
    }

    @Test
    public void quotesInACommentAndAccentsInAPhotoCaptionArriveAsTyped() throws Exception {
        Robolectric.setupContentProvider(Media.class, "media");
        ActivityStreamActivity home = home();
        ActivityItemActivity item = open(home, 2);
        App.click(item, R.id.header_button_status);
        UpdateStatusActivity comment = App.open(UpdateCommentStatusActivity.class);
        // The Java literal gives text with double quotes and one backslash, which must come back
        // unchanged.
        App.type(comment, R.id.update_status_view_inputtext, "Say \"when\" \\o/");
        App.click(comment, R.id.update_status_view_send);
        returnTo(item, comment);
        ViewGroup comments = item.findViewById(R.id.activity_item_view_comments_container);
        assertEquals("Say \"when\" \\o/", text(comments.getChildAt(1), R.id.comment_list_item_view_summary));

        App.click(home, R.id.header_button_status);
        UpdateStatusActivity compose = App.open(UpdateStatusActivity.class);
        App.click(compose, R.id.update_status_view_selectimage);
        shadowOf(compose).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(),
                Activity.RESULT_OK, new Intent().setData(Media.photo(5)));
        App.settle();
        // The escapes are an e with an acute accent and an e with a circumflex.
        App.type(compose, R.id.update_status_view_inputtext, "Caf\u00e9 on the p\u00eak");
        App.click(compose, R.id.update_status_view_send);
        List<String> posts = server.postsBy("CORP\\tester1");
        // The list of posts is the failure message, so a mismatch shows what the server got.
        assertTrue(posts.toString(), posts.contains("Caf\u00e9 on the p\u00eak"));
    }

    @Test
    public void aPickedPhotoOutlastsACancelledCameraAStopAndAMissingCamera() throws Exception {
        Robolectric.setupContentProvider(Media.class, "media");
        ActivityStreamActivity home = home();
        App.click(home, R.id.header_button_status);
        // Built through a controller from the started intent so the test can drive the screen's
        // lifecycle itself.
        ActivityController<UpdateStatusActivity> screen = Robolectric.buildActivity(UpdateStatusActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        UpdateStatusActivity compose = screen.get();
        App.click(compose, R.id.update_status_view_selectimage);
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Media.photo(5)));

        App.click(compose, R.id.update_status_view_uploadimage);
        // Pausing, stopping and restarting mimics the screen going to the background while the
        // camera runs.
        screen.pause().stop().restart();
        shadowOf(compose).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(),
                Activity.RESULT_CANCELED, null);
        screen.resume();
        // The gallery photo is still attached after the cancelled camera and the stop.
        assertNotNull(bitmap(compose.getWindow().getDecorView(), R.id.update_status_view_attachedimage));

        // Replaces the provider for media with one whose insert returns null, so no camera output
        // URI can be made.
        Robolectric.setupContentProvider(NoInsert.class, "media");
        App.click(compose, R.id.update_status_view_uploadimage);
        // When the camera cannot start, both picture buttons stay enabled.
        assertTrue(compose.findViewById(R.id.update_status_view_uploadimage).isEnabled());
        assertTrue(compose.findViewById(R.id.update_status_view_selectimage).isEnabled());
        App.type(compose, R.id.update_status_view_inputtext, "Still the peak");
        App.click(compose, R.id.update_status_view_send);
        returnTo(home, compose);
        // The post still carries the picture picked from the gallery.
        assertEquals("Dragonmount.jpg", ((ActivityItem) home.getListAdapter().getItem(0)).getLink().getFilename());
    }

    // ---- helpers ----

    /** A media store that cannot take a new photo. */
    public static class NoInsert extends Media {
        /**
         * Returning null means no URI can be made for a new photo.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    }

    /** The device's media store: photos saved as files, listed with their title and path. */
    public static class Media extends ContentProvider {
        /**
         * Writes a 64 by 48 JPEG named after the id into the cache directory and returns the
         * matching content URI.
         */
        static Uri photo(int id) throws java.io.IOException {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), id + ".jpg");
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            ImageIO.write(image, "jpg", file);
            return Uri.parse("content://media/external/images/media/" + id);
        }

        @Override public boolean onCreate() { return true; }
        /**
         * Every insert gets id 8 appended to the given URI.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 8); }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }

        @Override
        public Cursor query(Uri uri, String[] columns, String s, String[] a, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // Only the first requested column decides the single value: the file's path for DATA,
            // otherwise the title Dragonmount.
            cursor.addRow(new Object[] {MediaStore.Images.Media.DATA.equals(columns[0]) ? file(uri).getPath() : "Dragonmount"});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Serves the file behind the URI read-only; a missing file throws
            // FileNotFoundException.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        private static File file(Uri uri) {
            // The URI's last segment names the file, so media/5 maps to 5.jpg in the cache
            // directory.
            return new File(RuntimeEnvironment.getApplication().getCacheDir(), uri.getLastPathSegment() + ".jpg");
        }
    }

    /** Hands the finished screen's result to the screen that started it, as Android does. */
    private static void returnTo(Activity caller, Activity child) {
        // Fails if the compose screen did not finish, as after a send with empty text.
        assertTrue(child.isFinishing());
        // Passes the child's own intent along with its result code and data, as a finished screen
        // would return them.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Settling lets the caller finish any work the result started before the test checks it.
        App.settle();
    }

    /**
     * Event key of a seeded feed item, used only as the target of comments sent to the server.
     */
    private static final String FORGE = "09A7E38173606FC930A18B0961A9B5ED";

    private static ActivityStreamActivity home() {
        // Logs in again on every call before the stream opens.
        App.login("CORP", "tester1", "pass1");
        return App.open(ActivityStreamActivity.class);
    }

    private static ActivityItemActivity open(ActivityStreamActivity home, int position) {
        // Position and id are both the position.
        home.getListView().performItemClick(null, position, position);
        return App.open(ActivityItemActivity.class);
    }

    /** Taps the link with this text in the summary, or in the comments under the given container. */
    private static void tap(TextView summary, String link, Activity activity, int comments) {
        // The summary is searched first, so a matching link there wins over one with the same text
        // in a comment.
        List<TextView> texts = new ArrayList<>(List.of(summary));
        if (activity != null) {
            ViewGroup group = activity.findViewById(comments);
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.add(group.getChildAt(i).findViewById(R.id.comment_list_item_view_summary));
            }
        }
        for (TextView view : texts) {
            // Assumes the view's text is a Spannable, as it is once links are applied.
            Spannable text = (Spannable) view.getText();
            for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                int start = text.getSpanStart(span), end = text.getSpanEnd(span);
                // Only a span whose covered text equals the link exactly is tapped.
                if (text.subSequence(start, end).toString().equals(link)) {
                    // The span's text is selected before onClick, as a real tap would select it.
                    Selection.setSelection(text, start, end);
                    span.onClick(view);
                    return;
                }
            }
        }
        // No matching link in any searched view fails the test.
        throw new AssertionError("no link " + link);
    }

    /** The activities started since the last call. */
    private static List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        Intent intent;
        // Drains the queue of started screens, so each call returns only those started since the
        // last, or an empty list.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            intents.add(intent);
        }
        return intents;
    }

    /**
     * Takes any ListActivity, so the community screen's list can be read as well as the stream.
     */
    static List<String> summaries(android.app.ListActivity home) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < home.getListAdapter().getCount(); i++) {
            out.add(text(row(home, i), R.id.activity_list_item_view_summary));
        }
        return out;
    }

    static View row(android.app.ListActivity home, int position) {
        // A null convert view makes the adapter build a fresh row on each call.
        return home.getListAdapter().getView(position, null, home.getListView());
    }

    static String text(View parent, int id) {
        // Trimmed, so surrounding whitespace in a view does not affect comparisons.
        return ((TextView) parent.findViewById(id)).getText().toString().trim();
    }

    static String input(Activity compose) {
        // Not trimmed, so the trailing space of a prefilled mention can be checked.
        return ((TextView) compose.findViewById(R.id.update_status_view_inputtext)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static Object bitmap(View parent, int id) {
        ImageView view = parent.findViewById(id);
        // Null when the image view holds no bitmap drawable, such as before a load finishes.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** A request to the stand-in as another user would send it, to change the server's state. */
    static void send(String account, String password, String path, String type, String body) {
        try {
            // No port is given, so the request goes to port 80, where the stub is started.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            // Basic authentication: the account and password are joined with a colon and Base64
            // encoded.
            c.setRequestProperty("Authorization", "Basic "
                    + Base64.getEncoder().encodeToString((account + ":" + password).getBytes(StandardCharsets.UTF_8)));
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 fails the test at once.
            assertEquals(200, c.getResponseCode());
        } catch (java.io.IOException e) {
            // Network errors become test failures rather than checked exceptions.
            throw new AssertionError(e);
        }
    }
}
