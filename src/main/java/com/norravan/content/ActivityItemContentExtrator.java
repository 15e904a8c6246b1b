/*
 * Declares an empty class with no fields or methods.
 */
package com.norravan.content;

public class ActivityItemContentExtrator {
}
