/*
 * Declares an empty public class with no fields or methods.
 */
package com.norravan.android;

public class MessageBus {
}
