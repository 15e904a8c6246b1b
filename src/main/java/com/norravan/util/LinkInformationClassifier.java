/*
 * Sorts a link into user, community, tag or unknown from its visible text and its address, and
 * extracts the account, community or tag name. Checks run in fixed priority, community first, then
 * user, then tag. Any runtime failure, such as a null argument reaching a matcher, yields an
 * unknown result with empty text, so classify never returns null.
 */
package com.norravan.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkInformationClassifier {
    
    /**
     * The greedy leading part makes group 2 everything after the last accountname=, including any
     * later query parameters.
     */
    private static final Pattern userAccountPattern = Pattern.compile(".*(accountname)=(.+)"); 
    /**
     * The greedy part before the final slash makes group 1 the last path segment of an http or
     * https address.
     */
    private static final Pattern communityHrefPattern = Pattern.compile("https?.+/(.+)");
    private static final Pattern communityLinkTextPattern = Pattern.compile("@\\[(.+)\\]");
    private static final Pattern tagPattern = Pattern.compile("/tag/([^/?#]+)");
    
    public static enum LinkType {
        USER,
        COMMUNITY,
        TAG,
        UNKNOWN,
    }
    

    public static class Classfication {
        public LinkType linkType;
        public String text;
        
        
        Classfication(LinkType linkType, String text) {
            this.linkType = linkType;
            this.text = text;
        }
    }
    
    /**
     * Community needs both the @[...] link text and an http(s) address. For a user the encoded
     * backslash %5C is restored and the text lower-cased, so accountname=CORP%5CTester1 gives
     * corp\tester1.
     */
    public Classfication classify(String linkText, String href) {
        Classfication result = null;
        try {
            Matcher userAccountMatcher  = userAccountPattern.matcher(href);
            Matcher communityHrefMatcher = communityHrefPattern.matcher(href);
            Matcher communityLinkTextMatcher = communityLinkTextPattern.matcher(linkText);
            Matcher tagMatcher = tagPattern.matcher(href);
            
            if (communityLinkTextMatcher.find() && communityHrefMatcher.find()) {
                result = new Classfication(LinkType.COMMUNITY, communityHrefMatcher.group(1));
            }
            
            if ((result == null) && userAccountMatcher.find()) {
                result = new Classfication(LinkType.USER, userAccountMatcher.group(2).replace("%5C", "\\").toLowerCase());
            }
            
            if ((result == null) && tagMatcher.find()) {
                result = new Classfication(LinkType.TAG, tagMatcher.group(1));
            }
            
            if (result == null) {
                result = new Classfication(LinkType.UNKNOWN, "");
            }
        } catch (RuntimeException rte) {
            result = new Classfication(LinkType.UNKNOWN, "");
        } catch (Exception e) {
        	result = new Classfication(LinkType.UNKNOWN, "");
        }
        
        return result;
    }
}
