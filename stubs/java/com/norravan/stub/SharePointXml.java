// Stands in for the SharePoint server, for tests and runs of this app: builds the XML replies from
// the state, in the shapes the app's SAX handlers read (no whitespace between elements, since some
// handlers do not trim; unprefixed names except soap:Body and z:row).
package com.norravan.stub;

import com.norravan.stub.SharePointState.Activity;
import com.norravan.stub.SharePointState.Comment;
import com.norravan.stub.SharePointState.Community;
import com.norravan.stub.SharePointState.Like;
import com.norravan.stub.SharePointState.SpItem;
import com.norravan.stub.SharePointState.SpList;
import com.norravan.stub.SharePointState.User;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SharePointXml {

    private static final List<String> TYPES = Arrays.asList("Microblogging", "Announcements", "Document", "Picture",
            "NorraVanQA", "JoinCommunity", "Event", "Discussion", "Idea", "Wiki", "RssModule", "NGBadging", "Video", "Post",
            "Contact", "Link", "SysNotification", "ModerationNotification", "DiscussionReply", "EditDocument", "ColleagueAddition");
    private static final String SOAP_OPEN = "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body>";
    private static final String SOAP_CLOSE = "</soap:Body></soap:Envelope>";

    private final SharePointState s;
    private final User me;
    /** http://host:port as the request named it, for the links the app uses without rewriting them. */
    private final String host;
    private final StringBuilder b = new StringBuilder();

    SharePointXml(SharePointState s, User me, String host) {
        this.s = s;
        this.me = me;
        this.host = host;
    }

    @Override
    public String toString() { return b.toString(); }

    // ---- writing ----

    static String esc(Object v) {
        return String.valueOf(v == null ? "" : v).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private SharePointXml open(String tag, Object... attrs) {
        b.append('<').append(tag);
        for (int i = 0; i < attrs.length; i += 2) b.append(' ').append(attrs[i]).append("=\"").append(esc(attrs[i + 1])).append('"');
        b.append('>');
        return this;
    }

    private SharePointXml close(String tag) {
        b.append("</").append(tag).append('>');
        return this;
    }

    private SharePointXml empty(String tag, Object... attrs) {
        open(tag, attrs);
        b.setLength(b.length() - 1);
        b.append("/>");
        return this;
    }

    private SharePointXml el(String tag, Object value) { return open(tag).text(value).close(tag); }

    private SharePointXml text(Object value) {
        b.append(esc(value));
        return this;
    }

    /** Dates as yyyyMMdd HH:mm:ss (list collection) or yyyy-MM-dd HH:mm:ss (list items). */
    private static String date(String iso, String pattern) {
        return DateTimeFormatter.ofPattern(pattern).withZone(ZoneOffset.UTC).format(Instant.parse(iso));
    }

    private static String guid(String seed) { return "{" + UUID.nameUUIDFromBytes(seed.getBytes()).toString().toUpperCase() + "}"; }

    /**
     * List IDs are name-based UUIDs of the site path and title, so a list gets the same ID on
     * every run and a renamed list gets a new one; on the server a list's ID is assigned when the
     * list is created and does not follow its title.
     */
    static String listId(User owner, SpList l) { return guid(owner.site() + "/" + l.title); }

    private String personUri(User u) { return host + "/my/Person.aspx?accountname=" + u.account.replace("\\", "%5C"); }

    // ---- activity feed (ActivityFeedDefaultHandler) ----

    SharePointXml feed(String title, List<Activity> items) {
        open("feed").el("title", title).el("id", title.toLowerCase().replace(' ', '-')).el("updated", SharePointState.now());
        el("hasMoreItems", false);
        items.forEach(this::entry);
        return close("feed");
    }

    private void entry(Activity a) {
        User author = s.user(a.author);
        open("entry").el("id", a.seq).el("eventKey", a.key).el("activityType", a.type).el("activityTypeId", TYPES.indexOf(a.type) + 1);
        el("title", author.name + ("JoinCommunity".equals(a.type) ? " joined a community" : " posted"));
        el("summary", summary(a, author)).el("published", a.published).el("updated", a.updated);
        author(author);
        if (a.link != null) empty("link", "title", a.link.title, "href", a.link.href, "thumbnail", a.link.thumb, "type", a.link.mime);
        Like mine = a.likeBy(me.id);
        if (mine != null) empty("likedByUser", "metaEventId", mine.id);
        for (Like l : a.likes) {
            open("like", "metaEventId", l.id, "deleteAllowed", l.author == me.id);
            author(s.user(l.author));
            close("like");
        }
        for (Comment c : a.comments) {
            open("comment", "metaEventId", c.id, "deleteAllowed", c.author == me.id || a.author == me.id, "updated", c.updated);
            author(s.user(c.author));
            text(linked(c.text)).close("comment");
        }
        open("allowActions").empty("like").empty("comment");
        if (a.author == me.id) empty("delete");
        close("allowActions").close("entry");
    }

    /** HTML: the author's link, the community's @[Name] link, then the text after a colon. */
    private String summary(Activity a, User author) {
        StringBuilder h = new StringBuilder("<a href=\"" + esc(personUri(author)) + "\">" + esc(author.name) + "</a>");
        Community c = a.community == null ? null : s.community(a.community);
        String where = c == null ? "" : "<a href=\"" + esc(host + c.path) + "\">@[" + esc(c.name) + "]</a>";
        if ("JoinCommunity".equals(a.type)) return h.append(" joined ").append(where).append(": ").append(esc(a.text)).toString();
        h.append(" posted").append(c == null ? "" : " to " + where).append(": ");
        if ("Picture".equals(a.type)) h.append("Picture: ");
        return h.append(linked(a.text)).toString();
    }

    /** Post or comment text as HTML: @[Community] and @DOMAIN\account mentions and web addresses become links. */
    private String linked(String text) {
        Matcher m = Pattern.compile("@\\[([^\\]]+)\\]|@(\\w+\\\\[\\w.-]+)|https?://[^\\s<\"]+").matcher(esc(text));
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            Community c = m.group(1) == null ? null : s.community("/" + m.group(1));
            User u = m.group(2) == null ? null : s.user(m.group(2));
            String href = c != null ? host + c.path : u != null ? personUri(u) : m.group(1) == null && m.group(2) == null ? m.group() : null;
            String link = "<a href=\"" + href + "\">" + (u != null ? esc(u.name) : m.group()) + "</a>";
            m.appendReplacement(out, Matcher.quoteReplacement(href == null ? m.group() : link));
        }
        return m.appendTail(out).toString();
    }

    private void author(User u) {
        open("author").el("id", u.id).el("name", u.name).el("uri", personUri(u)).el("email", u.email).el("AccountName", u.account);
        el("PictureUrl", u.picture()).el("isColleague", me.colleagues.contains(u.id)).el("sip", u.email).close("author");
    }

    // ---- users (UserProfileDefaultHandler, MyColleaguesHandler) ----

    SharePointXml user(User u) {
        open("User").el("UserId", u.id).el("AccountName", u.account).el("Name", u.name).el("FirstName", u.first).el("LastName", u.last);
        el("WorkEmail", u.email).el("WorkPhone", u.workPhone).el("CellPhone", u.cellPhone).el("PictureUrl", u.picture());
        el("Uri", personUri(u)).el("IsColleague", me.colleagues.contains(u.id)).el("ColleagueCount", u.colleagues.size());
        el("AboutMe", u.aboutMe).el("Skills", u.skills).el("School", u.school).el("Interests", u.interests);
        return el("Responsibilities", u.responsibilities).el("PastProjects", u.pastProjects).close("User");
    }

    SharePointXml users(List<User> list) {
        open("ArrayOfUser");
        list.forEach(this::user);
        return close("ArrayOfUser");
    }

    // ---- system info, notification count ----

    SharePointXml systemInfo() {
        open("SystemInfo").open("Policies");
        s.system.forEach((k, v) -> open("MobilePolicy").el("Key", k).el("Setting", v).close("MobilePolicy"));
        return close("Policies").close("SystemInfo");
    }

    SharePointXml count(int n) {
        return open("int", "xmlns", "http://schemas.microsoft.com/2003/10/Serialization/").text(n).close("int");
    }

    // ---- communities (Community*, PublicCommunities*, MembershipResponse handlers) ----

    private void groupFields(Community c) {
        el("Id", c.id).el("Name", c.name).el("Description", c.description).el("Url", c.path).el("LogoUrl", c.logo());
        el("PrivacyLevel", c.privacy).el("IsMember", c.members.contains(me.id)).el("Discoverable", c.discoverable);
        el("CreateDate", c.created).el("UpdateDate", c.created).el("SocialGroupType", "Community");
    }

    SharePointXml group(Community c) {
        open("SocialGroup");
        groupFields(c);
        return close("SocialGroup");
    }

    SharePointXml groups(List<Community> list) {
        open("ArrayOfSocialGroup");
        list.forEach(this::group);
        return close("ArrayOfSocialGroup");
    }

    SharePointXml overview(List<Community> list) {
        open("GroupsOverviewResponse").open("Groups");
        for (Community c : list) {
            open("GroupOverview");
            groupFields(c);
            close("GroupOverview");
        }
        return close("Groups").close("GroupsOverviewResponse");
    }

    SharePointXml members(Community c) {
        boolean visible = s.canSee(me, c);
        open("MembershipResponse").el("GroupId", c.id).el("Name", c.name).el("NumberOfMembers", c.members.size()).el("Url", c.path);
        open("Members");
        for (int id : visible ? c.members : List.<Integer>of()) {
            User u = s.user(id);
            open("MembershipUser").el("UserId", u.id).el("AccountName", u.account).el("FirstName", u.first).el("LastName", u.last);
            el("PreferredName", u.name).el("Email", u.email).el("PictureUrl", u.picture()).el("MySiteUrl", u.site());
            el("IsColleague", me.colleagues.contains(u.id)).el("IsMember", true).el("IsOwner", c.owners.contains(u.id));
            el("JoinDate", c.joinDate(u.id)).close("MembershipUser");
        }
        return close("Members").close("MembershipResponse");
    }

    // ---- lists.asmx (SaxSharePointListCollectionHandler, SaxSharePointListItemsHandler) ----

    SharePointXml listCollection(User owner) {
        b.append(SOAP_OPEN);
        open("GetListCollectionResponse", "xmlns", "http://schemas.microsoft.com/sharepoint/soap/").open("GetListCollectionResult").open("Lists");
        for (SpList l : owner.lists) {
            String modified = l.items.stream().map(i -> i.modified).max(String::compareTo).orElse(l.created);
            String view = owner.site() + "/" + l.folder() + (l.isLibrary() ? "/Forms/AllItems.aspx" : "/AllItems.aspx");
            String id = listId(owner, l);
            // Description and ImageUrl are always empty here, whereas GetListCollection on the
            // server returns each list's description and the icon path for its list type.
            empty("List", "ID", id, "Title", l.title, "Name", id, "Description", "", "ServerTemplate", l.template,
                    "ItemCount", l.items.size(), "Created", date(l.created, "yyyyMMdd HH:mm:ss"),
                    "Modified", date(modified, "yyyyMMdd HH:mm:ss"), "DefaultViewUrl", view, "MobileDefaultViewUrl", view,
                    "ImageUrl", "", "WebFullUrl", owner.site());
        }
        close("Lists").close("GetListCollectionResult").close("GetListCollectionResponse");
        b.append(SOAP_CLOSE);
        return this;
    }

    SharePointXml listItems(User owner, SpList l) {
        b.append(SOAP_OPEN);
        open("GetListItemsResponse", "xmlns", "http://schemas.microsoft.com/sharepoint/soap/").open("GetListItemsResult");
        open("listitems", "xmlns:rs", "urn:schemas-microsoft-com:rowset", "xmlns:z", "#RowsetSchema").open("rs:data", "ItemCount", l.items.size());
        for (int n = 1; n <= l.items.size(); n++) {
            SpItem i = l.items.get(n - 1);
            String name = i.file != null ? i.file : n + "_.000";
            String ref = owner.site().substring(1) + "/" + l.folder() + "/" + name;
            // ows_ID is the item's position in the list counted from 1, so items behind a removed
            // one would get new IDs; on the server an item's ID is fixed when it is created and is
            // not reused.
            empty("z:row", "ows_ID", n, "ows_UniqueId", n + ";#" + guid(ref), "ows_FileRef", n + ";#" + ref, "ows_LinkFilename", name,
                    "ows_Title", i.title, "ows_LinkTitle", i.title, "ows_Created_x0020_Date", n + ";#" + date(i.created, "yyyy-MM-dd HH:mm:ss"),
                    "ows_Modified", date(i.modified, "yyyy-MM-dd HH:mm:ss"));
        }
        close("rs:data").close("listitems").close("GetListItemsResult").close("GetListItemsResponse");
        b.append(SOAP_CLOSE);
        return this;
    }
}
