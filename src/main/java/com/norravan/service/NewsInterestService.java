/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.norravan.service;

public class NewsInterestService {
}
