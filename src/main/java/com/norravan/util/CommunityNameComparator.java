/*
 * Orders communities alphabetically by name, ignoring letter case by lower-casing both names
 * before the comparison.
 */
package com.norravan.util;

import com.norravan.model.Community;

import java.util.Comparator;

public class CommunityNameComparator implements Comparator<Community> {
  
  @Override
  public int compare(Community firstValue, Community secondValue) {
    return firstValue.getName().toLowerCase().compareTo(secondValue.getName().toLowerCase());
  }
}
