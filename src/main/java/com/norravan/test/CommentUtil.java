/*
 * Builds Comment test fixtures. Every overload funnels into the one taking a Date, which supplies
 * default text or the current time where the caller leaves them out.
 */
package com.norravan.test;

import com.norravan.model.Colleague;
import com.norravan.model.Comment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class CommentUtil {
    protected static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    public static Comment createComment(String text, Colleague author) {
	return createComment(text, author, new Date());
    }

    public static Comment createComment(String text, Colleague author, String updated) {
	Date updatedDate = null;

	try {
	    // An unparseable string prints a stack trace and leaves the updated date null rather than
	    // failing.
	    updatedDate = dateFormat.parse(updated);
	} catch (ParseException e) {
	    e.printStackTrace();
	}

	return createComment(text, author, updatedDate);
    }

    public static Comment createComment(Colleague author, String updated) {
	Date updatedDate = null;

	try {
	    updatedDate = dateFormat.parse(updated);
	} catch (ParseException e) {
	    e.printStackTrace();
	}

	return createComment("This is some comment text", author, updatedDate);
    }

    public static Comment createComment(String text, Colleague author, Date updated) {
	Comment comment = new Comment();
	comment.setAuthor(author);
	comment.setDeleteAllowed(false);
	comment.setMetaEventId("");
	comment.setText(text);
	comment.setUpdated(updated);
	// Overwrites the empty meta event id set above with a random UUID, so each comment gets a
	// distinct id. Deleting is never allowed.
	comment.setMetaEventId(UUID.randomUUID().toString());

	return comment;
    }

}
