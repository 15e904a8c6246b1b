/*
 * Checks the activity stream's building blocks without a running server. Covered are the feed
 * parser on hand-written feed XML, the like sentence built from an item's likes, and the link
 * classifier. Also covered are how news items and items without an author show in the feed row,
 * item screen and comment rows, and how the stream handler maps message codes to item sources.
 * Parser and handler output are seen through Heard, which records each callback as a text line and
 * keeps the received items for field checks.
 */
package com.norravan.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.norravan.android.App;
import com.norravan.android.R;
import com.norravan.android.activity.home.ActivityFeedAdapter;
import com.norravan.android.activity.home.ActivityItemActivity;
import com.norravan.android.activity.home.ActivityStreamActivity;
import com.norravan.android.activity.home.CommentListAdapter;
import com.norravan.android.content.StreamListenerHandler;
import com.norravan.android.content.StreamManager;
import com.norravan.lisenter.ItemSource;
import com.norravan.lisenter.ProgressListener;
import com.norravan.model.ActivityFeed;
import com.norravan.model.ActivityItem;
import com.norravan.model.AllowAction;
import com.norravan.model.Colleague;
import com.norravan.model.Comment;
import com.norravan.model.EventType;
import com.norravan.model.LikedItem;
import com.norravan.parser.ActivityFeedParser;
import com.norravan.util.LinkInformationClassifier;
import com.norravan.util.LinkInformationClassifier.LinkType;
import com.norravan.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the activity stream rests on: feed parsing, the like text, link kinds, news items. */
@RunWith(RobolectricTestRunner.class)
public class ActivityStreamRulesTest {

    /** Hears what a parser or a handler reports, as "source item" lines. */
    private static class Heard implements ProgressListener<ActivityItem> {
        /**
         * Events record each callback as a line, while items keep the received objects for
         * field-level assertions.
         */
        final List<String> events = new ArrayList<>();
        final List<ActivityItem> items = new ArrayList<>();

        public void received(ItemSource source, ActivityItem item) {
            events.add(source + " " + item.getEventKey());
            items.add(item);
        }

        public void error(ItemSource source, Exception e) {
            // Only the word error is recorded, so tests can match errors without depending on
            // exception text.
            events.add(source + " error");
        }

        public void complete(ItemSource source) {
            events.add(source + " complete");
        }
    }

    @Test
    public void feedParsingReadsEntriesWithAuthorLikesCommentsAttachmentAndActions() throws Exception {
        // The first entry fills every field the parser reads: an escaped summary, a mixed-case
        // account name, a typed link, the user's like and two likes, a comment and allowed
        // actions. The second entry has only a link with no type.
        String xml = "<feed><title>News Feed</title><entry><eventKey>K1</eventKey><activityType>Picture</activityType>"
                + "<summary>&lt;b&gt;At the forge&lt;/b&gt;</summary><published>2012-03-01T09:00:00Z</published>"
                + "<author><id>1</id><name>Rand</name><AccountName>CORP\\Tester1</AccountName><PictureUrl>http://h/r.png</PictureUrl></author>"
                + "<link title=\"forge.png\" href=\"http://h/forge.png\" thumbnail=\"http://h/t.png\" type=\"image/png\"/>"
                + "<likedByUser metaEventId=\"L9\"/>"
                + "<like metaEventId=\"L1\" deleteAllowed=\"false\"><author><id>2</id><name>Perrin</name></author></like>"
                + "<like metaEventId=\"L9\" deleteAllowed=\"true\"><author><id>1</id><name>Rand</name></author></like>"
                + "<comment metaEventId=\"C1\" updated=\"2012-03-01T09:30:00Z\"><author><id>2</id><name>Perrin</name></author>"
                + "Nice work</comment><allowActions><like/><comment/></allowActions></entry>"
                + "<entry><eventKey>K2</eventKey><activityType>RssModule</activityType><link href=\"http://h/news\"/></entry></feed>";
        Heard heard = new Heard();
        ActivityFeed feed = App.injector().getInstance(ActivityFeedParser.class)
                .parseFeed(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), heard);

        assertEquals(2, feed.getEntries().size());
        // One SERVER line per entry in document order, then a single complete line.
        assertEquals(List.of("SERVER K1", "SERVER K2", "SERVER complete"), heard.events);
        ActivityItem item = heard.items.get(0);
        assertEquals(EventType.Picture, item.getEventType());
        // The escaped markup in the summary comes back unescaped.
        assertEquals("<b>At the forge</b>", item.getSummary());
        // The millisecond value of the published timestamp, read as UTC because of its trailing Z.
        assertEquals(1330592400000L, item.getPublished().getTime());
        assertEquals("1", item.getAuthor().getSpid());
        // The account name is lowercased while parsing.
        assertEquals("corp\\tester1", item.getAuthor().getAccountName());
        assertTrue(item.getAuthor().getPictureUrl().endsWith("/r.png"));
        assertTrue(item.getLink().getThumbUrl().endsWith("/t.png"));
        assertEquals("forge.png", item.getLink().getFilename());
        // likedByUser names L9, which is one of the two likes, so the user's own like counts
        // within the total of 2.
        assertTrue(item.isLikedByUser());
        assertEquals(2, item.getLikesCount());
        LikedItem like = item.getLikes().get(0);
        assertEquals("L1", like.getMetaEventId());
        assertEquals("Perrin", like.getAuthor().getName());
        // The first like carries deleteAllowed false, and the flag is read per like.
        assertFalse(like.isDeleteAllowed());
        Comment comment = item.getComments().get(0);
        assertEquals("Nice work", comment.getText());
        assertEquals("Perrin", comment.getAuthor().getName());
        assertEquals("C1", comment.getMetaEventId());
        // This is 1,800,000 ms after the published time, which is the half hour between the two
        // timestamps.
        assertEquals(1330594200000L, comment.getUpdated().getTime());
        assertEquals("Rand", item.getAuthor().getName());
        assertTrue(item.getActions().allowed(AllowAction.COMMENT));
        // Only like and comment appear under allowActions, so delete is refused.
        assertFalse(item.getActions().allowed(AllowAction.DELETE));
        // A link without a type is no attachment.
        assertFalse(heard.items.get(1).hasAttachment());
        // The RssModule activity type is read as a news item.
        assertEquals(EventType.NewsItem, heard.items.get(1).getEventType());
    }

    @Test
    public void likeTextCountsTheUserApart() {
        // No likes give an empty string; when the user is among the likers, the user is taken out
        // of the count, so 3 likes including the user read as "You and 2 others".
        assertEquals("", StringUtil.createLikeText(liked(0, false)));
        assertEquals("You like this", StringUtil.createLikeText(liked(1, true)));
        assertEquals("You and 2 others like this", StringUtil.createLikeText(liked(3, true)));
        assertEquals("2 others like this", StringUtil.createLikeText(liked(2, false)));
    }

    @Test
    public void linksAreUsersByAccountCommunitiesByTheirTextTagsByTheirPathAndElseUnknown() {
        LinkInformationClassifier classifier = new LinkInformationClassifier();
        LinkInformationClassifier.Classfication user =
                classifier.classify("Perrin", "http://h:80/my/Person.aspx?accountname=CORP%5CTester2");
        assertEquals(LinkType.USER, user.linkType);
        assertEquals("corp\\tester2", user.text);
        // The text must have the @[...] form to count as a community; the result text is the URL's
        // path without its slash.
        LinkInformationClassifier.Classfication community = classifier.classify("@[Black Tower]", "http://h:80/blacktower");
        assertEquals(LinkType.COMMUNITY, community.linkType);
        assertEquals("blacktower", community.text);
        // The same URL with plain text is not recognised, so the text form decides the kind.
        assertEquals(LinkType.UNKNOWN, classifier.classify("Black Tower", "http://h:80/blacktower").linkType);
        LinkInformationClassifier.Classfication tag = classifier.classify("#smithing", "http://h:80/tag/smithing");
        assertEquals(LinkType.TAG, tag.linkType);
        assertEquals("smithing", tag.text);
        // A null URL is accepted and yields UNKNOWN.
        assertEquals(LinkType.UNKNOWN, classifier.classify("nothing", null).linkType);
    }

    @Test
    public void newsItemsShowTheNewsIconAndAnItemScreenOffersOnlyTheAllowedActions() {
        ActivityItem entry = new ActivityItem();
        entry.setEventKey("N1");
        entry.setEventType(EventType.NewsItem);
        entry.setSummary("Storm warning");
        entry.setPublished(new Date());
        entry.setUpdated(new Date());
        // Like is the only allowed action, and there are no likes or author yet.
        entry.addAction("like");

        // The home screen is built directly, without login, so only entries fed to its adapter are
        // shown.
        ActivityStreamActivity home = Robolectric.buildActivity(ActivityStreamActivity.class).setup().get();
        ActivityFeedAdapter adapter = (ActivityFeedAdapter) home.getListAdapter();
        // The entry goes through the received handler as a cached item followed by completion, as
        // a cache load would deliver it.
        adapter.getReceivedHandler().received(ItemSource.CACHE, entry);
        adapter.getReceivedHandler().complete(ItemSource.CACHE);
        View row = adapter.getView(0, null, home.getListView());
        // A news item has no author, so the user name is blank.
        assertEquals("", ActivityStreamTest.text(row, R.id.activity_list_item_view_username));
        assertEquals(R.drawable.icon_news_rss, resource(row.findViewById(R.id.activity_list_item_view_profileimage)));
        // With no likes, the like count is invisible but still takes up space.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.activity_list_item_view_likecount).getVisibility());

        // The same entry as a post that may be liked but not commented on.
        entry.setEventType(EventType.Microblogging);
        entry.setAuthor(new Colleague());
        entry.getAuthor().setName("Rand");
        ActivityItemActivity item = Robolectric.buildActivity(ActivityItemActivity.class,
                ActivityItemActivity.createIntent(RuntimeEnvironment.getApplication(), entry)).setup().get();
        assertEquals("Rand", ActivityStreamTest.text(item, R.id.activity_item_view_username));
        // The header status button is hidden because the entry allows only like, while the like
        // button stays visible.
        assertEquals(View.GONE, item.findViewById(R.id.header_button_status).getVisibility());
        assertEquals(View.VISIBLE, item.findViewById(R.id.activity_item_view_like_button).getVisibility());
    }

    @Test
    public void streamHandlerKeepsTheServerProcessedSource() {
        Heard heard = new Heard();
        StreamListenerHandler<ActivityItem> handler = new StreamListenerHandler<>(heard);
        // The server-processed message codes map to the SERVER_PROCESSED source, not to SERVER.
        handler.handleMessage(Message.obtain(null, StreamManager.WHAT_COMPLETE_SERVER_PROCESSED));
        handler.handleMessage(Message.obtain(null, StreamManager.WHAT_ERROR_SERVER_PROCESSED, new Exception()));
        assertEquals(List.of("SERVER_PROCESSED complete", "SERVER_PROCESSED error"), heard.events);
    }

    @Test
    public void aFeedLevelLinkOrAuthorBeforeTheEntriesBelongsToNoEntry() throws Exception {
        // A feed-level link and author come before the first entry, and neither may attach to it.
        String xml = "<feed><title>News Feed</title><link rel=\"self\" href=\"http://h/feed\" type=\"application/atom+xml\"/>"
                + "<author><name>News Bot</name></author>"
                + "<entry><eventKey>K1</eventKey><link href=\"http://h/forge.png\" type=\"image/png\"/></entry></feed>";
        Heard heard = new Heard();
        App.injector().getInstance(ActivityFeedParser.class)
                .parseFeed(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), heard);

        assertEquals(List.of("SERVER K1", "SERVER complete"), heard.events);
        assertTrue(heard.items.get(0).getLink().getUrl().endsWith("/forge.png"));
        // The entry has no author of its own and does not inherit the feed's.
        assertNull(heard.items.get(0).getAuthor());
    }

    @Test
    public void anItemOrACommentWithoutAnAuthorShowsNoName() {
        ActivityItem entry = new ActivityItem();
        entry.setEventKey("M1");
        entry.setEventType(EventType.Microblogging);
        entry.setSummary("Unsigned");
        entry.setPublished(new Date());
        entry.setUpdated(new Date());
        ActivityItemActivity item = Robolectric.buildActivity(ActivityItemActivity.class,
                ActivityItemActivity.createIntent(RuntimeEnvironment.getApplication(), entry)).setup().get();
        assertEquals("", ActivityStreamTest.text(item, R.id.activity_item_view_username));

        // The adapter is built by hand, so its members are injected with the item screen's
        // injector before use.
        CommentListAdapter comments = new CommentListAdapter(item);
        item.getInjector().injectMembers(comments);
        Comment signed = new Comment();
        signed.setText("Nice work");
        signed.setAuthor(new Colleague());
        signed.getAuthor().setName("Perrin");
        Comment unsigned = new Comment();
        unsigned.setText("Who knows");
        comments.add(signed);
        comments.add(unsigned);
        // The first row is built fresh; the second call reuses that row, so the empty name also
        // shows that a recycled row does not keep the previous author.
        View row = comments.getView(0, null, null);
        assertEquals("Perrin", ActivityStreamTest.text(row, R.id.comment_list_item_view_username));
        assertEquals("", ActivityStreamTest.text(comments.getView(1, row, null), R.id.comment_list_item_view_username));
    }

    /**
     * Adds likes L0 to L(n-1); byUser marks L0 as the user's, so liked(3, true) gives the user
     * plus two others.
     */
    private static ActivityItem liked(int likes, boolean byUser) {
        ActivityItem item = new ActivityItem();
        for (int i = 0; i < likes; i++) {
            item.addLike(new LikedItem("L" + i));
        }
        if (byUser) {
            item.setLikedByUserMetaEventId("L0");
        }
        return item;
    }

    private static int resource(View image) {
        // The resource id that the image's drawable was created from, compared with the expected
        // drawable id.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }
}
