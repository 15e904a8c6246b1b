/*
 * Orders comments oldest first by comparing their updated values in natural order, the opposite
 * direction to activities.
 */
package com.norravan.util;

import com.norravan.model.Comment;

import java.util.Comparator;

public class CommentDateComparator implements Comparator<Comment> {
 
  @Override
  public int compare(Comment comment1, Comment comment2) { 
    return comment1.getUpdated().compareTo(comment2.getUpdated());
  }
}
