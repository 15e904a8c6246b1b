package com.norravan.test.category;

/**
 * Declares no members, so it carries meaning only as a referenced type.
 */
public interface SocialSiteIntegrationTest {

}
