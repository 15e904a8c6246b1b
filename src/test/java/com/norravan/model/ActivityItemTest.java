/*
 * Checks ActivityItem's derived values. The stored comment and like counts are reported until
 * items are added; after one added comment and one added like, both counts are 1 and each added
 * object points back to the item. isLikedByUser follows the meta event id, hasAttachment needs a
 * link that has a URL, and addAction keeps only recognised actions.
 */
package com.norravan.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ActivityItemTest {

	@Test
	public void countsComeFromTheListsOrTheStoredCount() {
		ActivityItem item = new ActivityItem();
		item.setCommentCount(4);
		item.setLikesCount(2);
		assertEquals(4, item.getCommentCount());
		assertEquals(2, item.getLikesCount());

		Comment comment = new Comment();
		item.addComment(comment);
		LikedItem like = new LikedItem("like-1");
		item.addLike(like);
		assertEquals(1, item.getCommentCount());
		assertEquals(1, item.getLikesCount());
		assertSame(item, comment.getActivityItem());
		assertSame(item, like.getActivityItem());
	}

	@Test
	public void likedByUserAndAttachmentFollowTheirData() {
		ActivityItem item = new ActivityItem();
		assertFalse(item.isLikedByUser());
		assertFalse(item.hasAttachment());
		item.setLikedByUserMetaEventId("42");
		item.setLink(new ImageData());
		assertTrue(item.isLikedByUser());
		assertFalse(item.hasAttachment());
		item.getLink().setUrl("http://server/image.jpg");
		assertTrue(item.hasAttachment());
		item.addAction("comment");
		// An unknown name is expected to be dropped, leaving "comment" as the only action.
		item.addAction("nonsense");
		assertTrue(item.getActions().allowed(AllowAction.COMMENT));
		assertEquals(1, item.getActions().size());
	}
}
