/*
 * Defines the content URIs for this provider's authority, gives each path pattern an integer code,
 * and registers every pattern in one shared UriMatcher when the class initializes. Callers build
 * URIs with the static constants and factory methods, then recover the route with MATCHER.match. A
 * base constant, its pattern in the static block and its code therefore have to change together.
 * BASEURI appends base paths to _BASEURI, while the inherited DummyContentProvider helpers lay out
 * the id, name and URL-valued forms. The same matcher also recognises platform media image rows
 * under the media authority.
 */
package com.norravan.android.content;

import android.content.UriMatcher;
import android.net.Uri;

import com.norravan.model.ActivityItem;
import com.norravan.model.Colleague;
import com.norravan.model.Community;

/**
 * The class body adds only static URI constants, codes, the matcher and static builders on top of
 * DummyContentProvider, and overrides nothing.
 */
public class SocialSitesContentProvider extends DummyContentProvider {
    /**
     * The authority comes from the simple class name via DummyContentProvider, and every route
     * this class owns is registered under it. Renaming the class changes the authority and every
     * URI below.
     */
    private static final String                   BASEAUTHORITY                         = DummyContentProvider.createContentAuthority(SocialSitesContentProvider.class.getSimpleName());
    /**
     * This must stay above every Uri constant that calls BASEURI. Static fields initialize in
     * textual order, so a constant placed earlier would call withAppendedPath while _BASEURI is
     * still null.
     */
    private static final Uri                      _BASEURI                              = DummyContentProvider.createContentProviderUri(SocialSitesContentProvider.BASEAUTHORITY);
    /**
     * This is built like any other path but matched to NONE_CODE, which is Integer.MAX_VALUE. That
     * keeps it apart from UriMatcher.NO_MATCH (-1), which is returned for unknown URIs.
     */
    public static final Uri                       NONE                                  = SocialSitesContentProvider.BASEURI("none");
    // news feeds
    public static final Uri                       NEWSFEED                              = SocialSitesContentProvider.BASEURI("newsfeed");
    /**
     * This is the current user's feed; unlike the colleague and community feeds, the matcher
     * registers no id or name form beneath it.
     */
    public static final Uri                       NEWSFEED_ME                           = SocialSitesContentProvider.BASEURI("newsfeed/me");
    public static final Uri                       NEWSFEED_COLLEAGUE                    = SocialSitesContentProvider.BASEURI("newsfeed/colleague");
    public static final Uri                       NEWSFEED_COMMUNITY                    = SocialSitesContentProvider.BASEURI("newsfeed/community");
    // colleagues
    public static final Uri                       COLLEAGUE                             = SocialSitesContentProvider.BASEURI("colleague");
    public static final Uri                       COLLEAGUE_MY                          = SocialSitesContentProvider.BASEURI("colleague/my");
    public static final Uri                       COLLEAGUE_RECOMMENDED                 = SocialSitesContentProvider.BASEURI("colleague/recommended");
    /**
     * The path segment is spelled recentlyaddme, and the matcher pattern uses the same spelling,
     * so the two must change together.
     */
    public static final Uri                       COLLEAGUE_RECENTLYADDEDME             = SocialSitesContentProvider.BASEURI("colleague/recentlyaddme");
    public static final Uri                       COLLEAGUE_ADD                         = SocialSitesContentProvider.BASEURI("colleague/add");
    public static final Uri                       COLLEAGUE_IGNORE                      = SocialSitesContentProvider.BASEURI("colleague/ignore");
    // communities
    public static final Uri                       COMMUNITY                             = SocialSitesContentProvider.BASEURI("community");
    public static final Uri                       COMMUNITY_CONTEXT                     = SocialSitesContentProvider.BASEURI("community/url");
    /**
     * This has the same path as COMMUNITY_CONTEXT, so MATCHER reports COMMUNITY_URL_CODE for both
     * constants.
     */
    public static final Uri                       COMMUNITY_URL                         = SocialSitesContentProvider.BASEURI("community/url");
    public static final Uri                       COMMUNITY_MYGROUPS                    = SocialSitesContentProvider.BASEURI("community/mygroups");
    public static final Uri                       COMMUNITY_MEMBERS                     = SocialSitesContentProvider.BASEURI("community/members");
    public static final Uri                       COMMUNITY_MEMBERS_URL                 = SocialSitesContentProvider.BASEURI("community/members/url");
    /**
     * This is a top-level path, communitypublic, outside community/. The constant name is spelled
     * COMMUNIY, so references must use that spelling.
     */
    public static final Uri                       COMMUNIY_PUBLIC                       = SocialSitesContentProvider.BASEURI("communitypublic");
    public static final Uri                       COMMUNITY_JOIN                        = SocialSitesContentProvider.BASEURI("community/join");
    public static final Uri                       COMMUNITY_LEAVE                       = SocialSitesContentProvider.BASEURI("community/leave");
    public static final Uri                       COMMUNITY_RECOMMENDED                 = SocialSitesContentProvider.BASEURI("community/recommended");
    // likes
    public static final Uri                       LIKE                                  = SocialSitesContentProvider.BASEURI("like");
    public static final Uri                       UNLIKE                                = SocialSitesContentProvider.BASEURI("unlike");
    // image info
    public static final Uri                       IMAGE                                 = SocialSitesContentProvider.BASEURI("image");
    public static final Uri                       IMAGE_CONTENTURI                      = SocialSitesContentProvider.BASEURI("image/contenturi");
    public static final Uri                       IMAGE_THUMBURI                        = SocialSitesContentProvider.BASEURI("image/thumburi");
    public static final Uri                       IMAGE_URL                             = SocialSitesContentProvider.BASEURI("image/url");
    // microblog
    public static final Uri                       MICROBLOG                             = SocialSitesContentProvider.BASEURI("microblog");
    // matching codes
    public static final int                       NONE_CODE                             = Integer.MAX_VALUE;
    // news feeds codes
    public static final int                       NEWSFEED_CODE                         = 1;
    /**
     * Codes are grouped by hundreds per area: feeds 1-9, colleagues 100s, communities 200s, likes
     * 300s, images 400s, microblog 500, media 600s. Values only need to be unique, since match
     * returns one int per URI.
     */
    public static final int                       NEWSFEED_ME_CODE                      = 2;
    public static final int                       NEWSFEED_COLLEAGUE_CODE               = 3;
    public static final int                       NEWSFEED_COLLEAGUE_ID_CODE            = 4;
    public static final int                       NEWSFEED_COLLEAGUE_NAME_CODE          = 5;
    public static final int                       NEWSFEED_COMMUNITY_CODE               = 6;
    public static final int                       NEWSFEED_COMMUNITY_ID_CODE            = 7;
    public static final int                       NEWSFEED_COMMUNITY_NAME_CODE          = 8;
    /**
     * This code is numbered last among the feed codes but registered second, for the name form
     * directly under newsfeed, which is the base NEWSFEED_ID passes to NAME.
     */
    public static final int                       NEWSFEED_NAME_CODE                    = 9;
    // colleagues codes
    public static final int                       COLLEAGUE_CODE                        = 100;
    /**
     * This code is named MY_COLLEAGUE_CODE while its Uri is COLLEAGUE_MY, so both spellings have
     * to be searched when changing this route.
     */
    public static final int                       MY_COLLEAGUE_CODE                     = 101;
    /**
     * These four codes are private, so other classes cannot compare a MATCHER result against them
     * by name.
     */
    private static final int                      COLLEAGUE_RECOMMENDED_CODE            = 102;
    private static final int                      COLLEAGUE_RECENTLYADDEDME_CODE        = 103;
    /**
     * Only colleague/id/# reaches this code, and its # accepts digits alone, so a non-numeric
     * value in that position yields NO_MATCH (-1).
     */
    private static final int                      COLLEAGUE_ID_CODE                     = 104;
    private static final int                      COLLEAGUE_ACCOUNTNAME_CODE            = 105;
    public static final int                       COLLEAGUE_ADD_CODE                    = 106;
    public static final int                       COLLEAGUE_ADD_ID_CODE                 = 107;
    public static final int                       COLLEAGUE_ADD_NAME_CODE               = 108;
    public static final int                       COLLEAGUE_IGNORE_CODE                 = 109;
    public static final int                       COLLEAGUE_IGNORE_ID_CODE              = 110;
    public static final int                       COLLEAGUE_IGNORE_NAME_CODE            = 111;
    // communities codes
    public static final int                       COMMUNITY_CODE                        = 200;
    public static final int                       COMMUNITY_ID_CODE                     = 201;
    public static final int                       COMMUNITY_NAME_CODE                   = 202;
    /**
     * COMMUNITY_URL and COMMUNITY_CONTEXT share this code because their paths are identical.
     */
    public static final int                       COMMUNITY_URL_CODE                    = 203;
    public static final int                       COMMUNITY_URL_NAME_CODE               = 204;
    public static final int                       COMMUNITY_MYGROUPS_CODE               = 205;
    public static final int                       COMMUNITY_MEMBERS_CODE                = 206;
    public static final int                       COMMUNITY_MEMBERS_NAME_CODE           = 209;
    public static final int                       COMMUNITY_MEMBERS_URL_CODE            = 218;
    /**
     * This is the code for the top-level communitypublic path, not a child of community.
     */
    public static final int                       COMMUNITY_PUBLIC_CODE                 = 210;
    public static final int                       COMMUNITY_JOIN_CODE                   = 211;
    public static final int                       COMMUNITY_JOIN_ID_CODE                = 212;
    public static final int                       COMMUNITY_JOIN_NAME_CODE              = 213;
    public static final int                       COMMUNITY_LEAVE_CODE                  = 214;
    public static final int                       COMMUNITY_LEAVE_ID_CODE               = 215;
    public static final int                       COMMUNITY_LEAVE_NAME_CODE             = 216;
    public static final int                       COMMUNITY_RECOMMENDED_CODE            = 217;
    // likes codes
    public static final int                       LIKE_CODE                             = 300;
    /**
     * This is the name form under like, fed by the event key that LIKE_ID passes to NAME.
     */
    public static final int                       LIKE_NAME_CODE                        = 301;
    public static final int                       UNLIKE_CODE                           = 302;
    public static final int                       UNLIKE_NAME_CODE                      = 303;
    // image info
    public static final int                       IMAGE_ID_CODE                         = 401;
    public static final int                       IMAGE_CONTENTURI_CODE                 = 402;
    public static final int                       IMAGE_CONTENTURI_NAME_CODE            = 403;
    public static final int                       IMAGE_THUMBURI_CODE                   = 404;
    public static final int                       IMAGE_THUMBURI_NAME_CODE              = 405;
    public static final int                       IMAGE_URL_CODE                        = 406;
    public static final int                       IMAGE_URL_NAME_CODE                   = 407;
    // microblog
    public static final int                       MICROBLOG_CODE                        = 500;
    // media
    public static final int                       MEDIA_EXTERNAL                        = 600;
    /**
     * These two codes are for platform media image rows, matched under the media authority rather
     * than this provider's authority, in the same MATCHER as the provider's own routes.
     */
    public static final int                       MEDIA_INTERNAL                        = 601;

    /**
     * The root code is NO_MATCH, so match returns -1 for any URI no pattern covers, including one
     * with a foreign authority. In the patterns, # matches a single all-digit segment and *
     * matches any single segment.
     */
    public static final UriMatcher                MATCHER                               = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // The path none maps to NONE_CODE, so NONE is a URI that matches but selects no real
        // content.
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "none", SocialSitesContentProvider.NONE_CODE);
        // news feeds
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "newsfeed", SocialSitesContentProvider.NEWSFEED_CODE);
        // At every level the sibling segments are distinct literals, and wildcards appear only as
        // the last segment. No path can match two patterns, so the order of these calls gives no
        // priority.
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "newsfeed/name/*", SocialSitesContentProvider.NEWSFEED_NAME_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "newsfeed/me", SocialSitesContentProvider.NEWSFEED_ME_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "newsfeed/colleague", SocialSitesContentProvider.NEWSFEED_COLLEAGUE_CODE);
        // Because # accepts only digits, newsfeed/colleague/id/42 maps to 4, while
        // newsfeed/colleague/id/abc returns NO_MATCH.
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "newsfeed/colleague/id/#", SocialSitesContentProvider.NEWSFEED_COLLEAGUE_ID_CODE);
        // Because * accepts any one segment, name/someone maps to 5, but name/a/b has an extra
        // segment and does not match.
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "newsfeed/colleague/name/*", SocialSitesContentProvider.NEWSFEED_COLLEAGUE_NAME_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "newsfeed/community", SocialSitesContentProvider.NEWSFEED_COMMUNITY_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "newsfeed/community/id/#", SocialSitesContentProvider.NEWSFEED_COMMUNITY_ID_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "newsfeed/community/name/*", SocialSitesContentProvider.NEWSFEED_COMMUNITY_NAME_CODE);
        // colleagues
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "colleague", SocialSitesContentProvider.COLLEAGUE_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "colleague/my", SocialSitesContentProvider.MY_COLLEAGUE_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "colleague/recommended", SocialSitesContentProvider.COLLEAGUE_RECOMMENDED_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "colleague/recentlyaddme", SocialSitesContentProvider.COLLEAGUE_RECENTLYADDEDME_CODE);
        // For example, colleague/id/42 yields 104, one of the private codes.
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "colleague/id/#", SocialSitesContentProvider.COLLEAGUE_ID_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "colleague/name/*", SocialSitesContentProvider.COLLEAGUE_ACCOUNTNAME_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "colleague/add", SocialSitesContentProvider.COLLEAGUE_ADD_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "colleague/add/id/#", SocialSitesContentProvider.COLLEAGUE_ADD_ID_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "colleague/add/name/*", SocialSitesContentProvider.COLLEAGUE_ADD_NAME_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "colleague/ignore", SocialSitesContentProvider.COLLEAGUE_IGNORE_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "colleague/ignore/id/#", SocialSitesContentProvider.COLLEAGUE_IGNORE_ID_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "colleague/ignore/name/*", SocialSitesContentProvider.COLLEAGUE_IGNORE_NAME_CODE);
        // communities
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "community", SocialSitesContentProvider.COMMUNITY_CODE);
        // COMMUNITY_CONTEXT also reaches this route because its path is identical.
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "community/url", SocialSitesContentProvider.COMMUNITY_URL_CODE);
        // The * must cover the whole URL as one segment, and the builders for this path go through
        // ENCODED_NAME.
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "community/url/name/*", SocialSitesContentProvider.COMMUNITY_URL_NAME_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "community/id/*", SocialSitesContentProvider.COMMUNITY_ID_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "community/name/*", SocialSitesContentProvider.COMMUNITY_NAME_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "community/mygroups", SocialSitesContentProvider.COMMUNITY_MYGROUPS_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "community/members", SocialSitesContentProvider.COMMUNITY_MEMBERS_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "community/members/url", SocialSitesContentProvider.COMMUNITY_MEMBERS_URL_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "community/members/url/name/*", SocialSitesContentProvider.COMMUNITY_MEMBERS_NAME_CODE);
        // This is registered outside community/, matching the communitypublic base constant.
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "communitypublic", SocialSitesContentProvider.COMMUNITY_PUBLIC_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "community/join", SocialSitesContentProvider.COMMUNITY_JOIN_CODE);
        // For example, community/join/abc matches nothing, join/id/abc maps to 212, and
        // join/name/abc maps to 213.
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "community/join/id/*", SocialSitesContentProvider.COMMUNITY_JOIN_ID_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "community/join/name/*", SocialSitesContentProvider.COMMUNITY_JOIN_NAME_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "community/leave", SocialSitesContentProvider.COMMUNITY_LEAVE_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "community/leave/id/*", SocialSitesContentProvider.COMMUNITY_LEAVE_ID_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "community/leave/name/*", SocialSitesContentProvider.COMMUNITY_LEAVE_NAME_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "community/recommended", SocialSitesContentProvider.COMMUNITY_RECOMMENDED_CODE);
        // likes
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "like", SocialSitesContentProvider.LIKE_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "like/name/*", SocialSitesContentProvider.LIKE_NAME_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "unlike", SocialSitesContentProvider.UNLIKE_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "unlike/name/*", SocialSitesContentProvider.UNLIKE_NAME_CODE);
        // image info
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "image", SocialSitesContentProvider.IMAGE_ID_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "image/contenturi", SocialSitesContentProvider.IMAGE_CONTENTURI_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "image/contenturi/name/*", SocialSitesContentProvider.IMAGE_CONTENTURI_NAME_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "image/thumburi", SocialSitesContentProvider.IMAGE_THUMBURI_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "image/thumburi/name/*", SocialSitesContentProvider.IMAGE_THUMBURI_NAME_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "image/url", SocialSitesContentProvider.IMAGE_URL_CODE);
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "image/url/name/*", SocialSitesContentProvider.IMAGE_URL_NAME_CODE);
        // microblog
        MATCHER.addURI(SocialSitesContentProvider.BASEAUTHORITY, "microblog", SocialSitesContentProvider.MICROBLOG_CODE);
        // media
        SocialSitesContentProvider.MATCHER.addURI("media", "external/images/media/#", SocialSitesContentProvider.MEDIA_EXTERNAL);
        SocialSitesContentProvider.MATCHER.addURI("media", "internal/images/media/#", SocialSitesContentProvider.MEDIA_INTERNAL);

    }

    /**
     * Uri.withAppendedPath treats comp as an already-encoded path, so the slash in newsfeed/me
     * stays a separator and yields the two segments the patterns expect.
     */
    private static final Uri BASEURI(final String comp) {
        return Uri.withAppendedPath(SocialSitesContentProvider._BASEURI, comp);
    }

    private static final Uri ID(final Uri comp, final String id) {
        return DummyContentProvider.createId(comp, id);
    }

    /**
     * This is the name counterpart of ID, used wherever the value is an account name, community
     * name or event key.
     */
    private static final Uri NAME(final Uri comp, final String name) {
        return DummyContentProvider.createName(comp, name);
    }

    /**
     * This is used for every URL-valued name: community URLs, member URLs and the image URLs.
     */
    private static final Uri ENCODED_NAME(final Uri comp, final String name) {
        return DummyContentProvider.createEncodedName(comp, name);
    }

    // name
    public static final Uri NEWSFEED_ID(final ActivityItem item) {
        // The URI is keyed by the activity item's event key under NEWSFEED. A null item throws
        // NullPointerException before any URI is built.
        return SocialSitesContentProvider.NAME(SocialSitesContentProvider.NEWSFEED, item.getEventKey());
    }

    // segment
    public static final Uri NEWSFEED_COLLEAGUE_ID(final String spid) {
        // This takes the colleague's spid as a String, but newsfeed/colleague/id/# matches only
        // digit strings.
        return SocialSitesContentProvider.ID(SocialSitesContentProvider.NEWSFEED_COLLEAGUE, spid);
    }

    // name
    public static final Uri NEWSFEED_COLLEAGUE_NAME(final Colleague colleague) {
        // This addresses the same feed by account name instead of spid, through NAME.
        return SocialSitesContentProvider.NAME(SocialSitesContentProvider.NEWSFEED_COLLEAGUE, colleague.getAccountName());
    }

    // segment
    public static final Uri NEWSFEED_COMMUNITY_ID(final String uri) {
        // Despite the parameter name, the value lands in the id position, which
        // newsfeed/community/id/# restricts to digits.
        return SocialSitesContentProvider.ID(SocialSitesContentProvider.NEWSFEED_COMMUNITY, uri);
    }

    // name
    public static final Uri NEWSFEED_COMMUNITY_NAME(final String uri) {
        // This is the name form of the community feed, which matches any single segment.
        return SocialSitesContentProvider.NAME(SocialSitesContentProvider.NEWSFEED_COMMUNITY, uri);
    }

    /**
     * This overload and the Colleague overload give the same URI when the colleague's getSpid
     * equals this string.
     */
    public static final Uri COLLEAGUE_ID(final String spid) {
        return SocialSitesContentProvider.ID(SocialSitesContentProvider.COLLEAGUE, spid);
    }

    /**
     * This reads getSpid from the colleague, so a null colleague throws NullPointerException.
     */
    public static final Uri COLLEAGUE_ID(final Colleague colleague) {
        return SocialSitesContentProvider.ID(SocialSitesContentProvider.COLLEAGUE, colleague.getSpid());
    }

    public static final Uri COLLEAGUE_ACCOUNTNAME(final String name) {
        return SocialSitesContentProvider.NAME(SocialSitesContentProvider.COLLEAGUE, name);
    }

    public static final Uri COLLEAGUE_ACCOUNTNAME(final Colleague colleague) {
        return SocialSitesContentProvider.NAME(SocialSitesContentProvider.COLLEAGUE, colleague.getAccountName());
    }

    // segment
    public static final Uri COLLEAGUE_ADD_ID(final String segment) {
        // These build add-action targets by id or by name, matching codes 107 and 108.
        return SocialSitesContentProvider.ID(SocialSitesContentProvider.COLLEAGUE_ADD, segment);
    }

    public static final Uri COLLEAGUE_ADD_NAME(final String name) {
        return SocialSitesContentProvider.NAME(SocialSitesContentProvider.COLLEAGUE_ADD, name);
    }

    /**
     * The ignore action has the same shape as add: 110 by id and 111 by name.
     */
    public static final Uri COLLEAGUE_IGNORE_ID(final String segment) {
        return SocialSitesContentProvider.ID(SocialSitesContentProvider.COLLEAGUE_IGNORE, segment);
    }

    public static final Uri COLLEAGUE_IGNORE_NAME(final String name) {
        return SocialSitesContentProvider.NAME(SocialSitesContentProvider.COLLEAGUE_IGNORE, name);
    }

    public static final Uri COMMUNITY_ID(final String id) {
        return SocialSitesContentProvider.ID(SocialSitesContentProvider.COMMUNITY, id);
    }

    public static final Uri COMMUNITY_ID(final Community community) {
        return SocialSitesContentProvider.ID(SocialSitesContentProvider.COMMUNITY, community.getId());
    }

    // name
    public static final Uri COMMUNITY_NAME(final String name) {
        return SocialSitesContentProvider.NAME(SocialSitesContentProvider.COMMUNITY, name);
    }

    /**
     * This delegates to the String overload with getName, so both overloads give the same URI for
     * the same name.
     */
    public static final Uri COMMUNITY_NAME(final Community community) {
        return SocialSitesContentProvider.COMMUNITY_NAME(community.getName());
    }

    /**
     * The URL goes through ENCODED_NAME under COMMUNITY_URL; COMMUNITY_CONTEXT would give an equal
     * URI, since the two bases are equal.
     */
    public static final Uri COMMUNITY_URL_NAME(final String url) {
        return SocialSitesContentProvider.ENCODED_NAME(SocialSitesContentProvider.COMMUNITY_URL, url);
    }

    /**
     * This delegates with getUrl, so a null community throws NullPointerException.
     */
    public static final Uri COMMUNITY_URL_NAME(final Community community) {
        return SocialSitesContentProvider.COMMUNITY_URL_NAME(community.getUrl());
    }

    // name
    public static final Uri COMMUNITY_MEMBERS_NAME(final String name) {
        return SocialSitesContentProvider.NAME(SocialSitesContentProvider.COMMUNITY_MEMBERS, name);
    }

    public static final Uri COMMUNITY_MEMBERS_ID(final String id) {
        return SocialSitesContentProvider.ID(SocialSitesContentProvider.COMMUNITY_MEMBERS, id);
    }

    public static final Uri COMMUNITY_MEMBERS_URL_NAME(final Community community) {
        return SocialSitesContentProvider.ENCODED_NAME(SocialSitesContentProvider.COMMUNITY_MEMBERS_URL, community.getUrl());
    }

    /**
     * The SEGMENT_ join and leave builders wrap ID and NAME like the others. Ids here may be any
     * segment because the patterns use *.
     */
    public static final Uri SEGMENT_COMMUNITY_JOIN_ID(final String id) {
        return SocialSitesContentProvider.ID(SocialSitesContentProvider.COMMUNITY_JOIN, id);

    }

    public static final Uri SEGMENT_COMMUNITY_JOIN_NAME(final String name) {
        return SocialSitesContentProvider.NAME(SocialSitesContentProvider.COMMUNITY_JOIN, name);
    }

    public static final Uri SEGMENT_COMMUNITY_LEAVE_ID(final String id) {
        return SocialSitesContentProvider.ID(SocialSitesContentProvider.COMMUNITY_LEAVE, id);
    }

    public static final Uri SEGMENT_COMMUNITY_LEAVE_NAME(final String name) {
        return SocialSitesContentProvider.NAME(SocialSitesContentProvider.COMMUNITY_LEAVE, name);
    }

    /**
     * This builds a name form through NAME, keyed by the item's event key, which matches as
     * LIKE_NAME_CODE.
     */
    public static final Uri LIKE_ID(final ActivityItem item) {
        return SocialSitesContentProvider.NAME(SocialSitesContentProvider.LIKE, item.getEventKey());
    }

    /**
     * This has the same shape as LIKE_ID under the unlike base, matching as UNLIKE_NAME_CODE.
     */
    public static final Uri UNLIKE_ID(final ActivityItem item) {
        return SocialSitesContentProvider.NAME(SocialSitesContentProvider.UNLIKE, item.getEventKey());
    }

    /**
     * The three image builders differ only in their base, and each passes the URL through
     * ENCODED_NAME.
     */
    public static final Uri IMAGE_CONTENTURI_NAME(final String url) {
        return SocialSitesContentProvider.ENCODED_NAME(SocialSitesContentProvider.IMAGE_CONTENTURI, url);
    }

    public static final Uri IMAGE_THUMBURI_NAME(final String url) {
        return SocialSitesContentProvider.ENCODED_NAME(SocialSitesContentProvider.IMAGE_THUMBURI, url);
    }

    public static final Uri IMAGE_URL_NAME(final String url) {
        return SocialSitesContentProvider.ENCODED_NAME(SocialSitesContentProvider.IMAGE_URL, url);
    }

}
