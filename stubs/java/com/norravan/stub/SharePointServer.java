// Stands in for the SharePoint server, for tests and runs of this app: an HTTP server on 127.0.0.1
// (port 80 unless told otherwise) that answers every request the app's services build, from state
// seeded from stubs/sharepoint-data.json.
//
//   SharePointServer server = SharePointServer.start(80);   ...   server.stop();
//   java ... com.norravan.stub.SharePointServer [port]   (-Dsharepoint.port=, -Dsharepoint.data=, -Dsharepoint.log=true)
package com.norravan.stub;

import com.norravan.stub.SharePointState.Activity;
import com.norravan.stub.SharePointState.Community;
import com.norravan.stub.SharePointState.Picture;
import com.norravan.stub.SharePointState.SpList;
import com.norravan.stub.SharePointState.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import org.codehaus.jackson.map.ObjectMapper;

public final class SharePointServer {

    public static final String DEFAULT_DATA = "stubs/sharepoint-data.json";
    /** -Dsharepoint.log=true prints one line per request. */
    private static final boolean LOG = Boolean.getBoolean("sharepoint.log");

    /** A reply: status, body (never empty, sent with its exact length unless chunked), its type and an optional NTLM challenge. */
    private static final class Reply {
        final int status;
        final byte[] body;
        final String type;
        String ntlm;

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    /** A request's routing facts: who sent it, the URL prefix before /_vti_bin/, the decoded segments after it. */
    private static final class Req {
        String method, prefix, query, host;
        List<String> seg;
        byte[] body;
        User me;

        String seg(int i) { return i < seg.size() ? seg.get(i) : ""; }
        boolean is(int i, String word) { return seg(i).equalsIgnoreCase(word); }
    }

    private final SharePointState state;
    private final SharePointAuth auth = new SharePointAuth();
    private final HttpServer http;
    private final ExecutorService pool;
    private volatile boolean chunked;

    private SharePointServer(int port, File data) throws IOException {
        state = SharePointState.load(data);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sharepoint-stub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 picks a free port) with the data file named by -Dsharepoint.data or the default. */
    public static SharePointServer start(int port) throws IOException {
        return start(port, new File(System.getProperty("sharepoint.data", DEFAULT_DATA)));
    }

    public static SharePointServer start(int port, File data) throws IOException {
        return new SharePointServer(port, data);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() { return http.getAddress().getPort(); }

    // ---- views of the state, for tests ----

    public synchronized int notificationCount(String account) { return state.user(account).notifications; }

    /** Sets what the notification count reports for this account, as new events on the server would. */
    public synchronized void setNotificationCount(String account, int count) { state.user(account).notifications = count; }

    /** Sends later replies chunked, with no length, as a server does that writes a reply while it builds it. */
    public void setChunked(boolean chunked) { this.chunked = chunked; }

    public synchronized List<String> colleagues(String account) {
        return state.user(account).colleagues.stream().map(id -> state.user(id).account).collect(Collectors.toList());
    }

    /** Members of the community with this name (Black Tower) or path (/blacktower). */
    public synchronized List<String> members(String community) {
        Community c = state.community(community.startsWith("/") ? community : "/" + community);
        return c.members.stream().map(id -> state.user(id).account).collect(Collectors.toList());
    }

    /** Renames the community with this name or path, as its owner would on the server. */
    public synchronized void renameCommunity(String community, String name) {
        state.community(community.startsWith("/") ? community : "/" + community).name = name;
    }

    /** The texts of the items this account posted, newest first. */
    public synchronized List<String> postsBy(String account) {
        User u = state.user(account);
        return state.feed(u, a -> a.author == u.id).stream().map(a -> a.text).collect(Collectors.toList());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            Reply r;
            try {
                byte[] body = ex.getRequestBody().readAllBytes();
                synchronized (this) {
                    r = route(ex, body);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                r = text(500, "Internal error: " + e);
            }
            if (r.status == 401) {
                ex.getResponseHeaders().add("WWW-Authenticate", r.ntlm == null ? "NTLM" : "NTLM " + r.ntlm);
                if (r.ntlm == null) ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"" + state.domain + "\"");
            }
            ex.getResponseHeaders().set("Content-Type", r.type);
            if (LOG) {
                String a = ex.getRequestHeaders().getFirst("Authorization");
                System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " [" + (a == null ? "-" : a.split(" ")[0]) + "] -> " + r.status);
            }
            ex.sendResponseHeaders(r.status, chunked ? 0 : r.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(r.body);
            }
        } finally {
            ex.close();
        }
    }

    private Reply route(HttpExchange ex, byte[] body) {
        String raw = ex.getRequestURI().toString().replaceFirst("^[a-zA-Z]+://[^/]*", "").replaceFirst("[?#].*", "");
        SharePointAuth.Result who = auth.check(state, ex.getRemoteAddress().toString(), ex.getRequestHeaders().getFirst("Authorization"));
        if (who.user == null) {
            Reply r = text(401, "Unauthorized");
            r.ntlm = who.challenge;
            return r;
        }
        Req q = new Req();
        q.me = who.user;
        q.method = ex.getRequestMethod().toUpperCase();
        q.query = ex.getRequestURI().getRawQuery();
        String host = ex.getRequestHeaders().getFirst("Host");
        q.host = "http://" + (host != null ? host : "localhost:" + port());
        q.body = body;
        int at = raw.toLowerCase().indexOf("/_vti_bin/");
        if (at < 0) return file(q, raw);
        q.prefix = decodePath(raw.substring(0, at)).replaceAll("/+$", "");
        q.seg = new ArrayList<>();
        for (String s : raw.substring(at + "/_vti_bin/".length()).split("/")) {
            if (!s.isEmpty()) q.seg.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
        }
        String service = (q.seg(0) + "/" + q.seg(1)).toLowerCase();
        if (q.is(0, "lists.asmx")) return lists(q);
        switch (service) {
            case "ng/activityfeed.svc": return activityFeed(q);
            case "ng/fileservice": return upload(q, ex.getRequestHeaders().getFirst("Content-Type"));
            case "ng/colleague.svc": return colleagues(q);
            case "ng/userprofile.svc": return userProfile(q);
            case "ng/client.svc": return q.is(2, "System") ? get(q, xml(q).systemInfo()) : notFound();
            case "ng/eventnotification.svc": return q.is(2, "Count") ? get(q, xml(q).count(q.me.notifications)) : notFound();
            case "ngc/communityservice.svc": return communities(q);
            default: return notFound();
        }
    }

    private SharePointXml xml(Req q) { return new SharePointXml(state, q.me, q.host); }

    // ---- activity feed ----

    private Reply activityFeed(Req q) {
        String word = q.seg(2);
        Community c = state.community(q.prefix);
        if (!q.prefix.isEmpty() && c == null) return notFound();
        if (word.isEmpty()) {
            if (q.method.equals("POST")) return postText(q, c);
            return c == null ? feed(q, "News Feed", state.newsFeed(q.me)) : communityFeed(q, c);
        }
        switch (word.toLowerCase()) {
            case "context": return c == null ? notFound() : communityFeed(q, c);
            case "me": return feed(q, "My Activities", state.feed(q.me, a -> a.author == q.me.id));
            case "author": {
                User u = state.user(q.seg(3));
                return u == null ? notFound() : feed(q, u.name, state.feed(q.me, a -> a.author == u.id));
            }
            case "tag": return feed(q, "#" + q.seg(3), state.feed(q.me, a -> a.text.toLowerCase().contains("#" + q.seg(3).toLowerCase())));
            case "search": {
                String term = param(q.query, "term").toLowerCase();
                return feed(q, "Search", state.feed(q.me, a -> a.text.toLowerCase().contains(term)
                        || state.user(a.author).name.toLowerCase().contains(term)));
            }
            case "popular": {
                List<Activity> items = state.feed(q.me, a -> a.likes.size() + a.comments.size() > 0);
                items.sort((a, b) -> (b.likes.size() + b.comments.size()) - (a.likes.size() + a.comments.size()));
                return feed(q, "Popular", items);
            }
            case "publicmicroblog":
                return feed(q, "Public Microblogs", state.feed(q.me, a -> a.type.equals("Microblogging")
                        && (a.community == null || !state.community(a.community).isPrivate())));
            case "eventtype": return feed(q, q.seg(3), state.feed(q.me, a -> a.type.equalsIgnoreCase(q.seg(3))));
            case "comment": return comment(q);
            case "like": return like(q);
            default: { // {spid}/{eventKey}/: the spid may be "null" or empty, so only the key counts
                Activity a = state.activity(q.seg(q.seg.size() - 1));
                if (q.seg.size() > 4 || a == null || !state.canSee(q.me, a)) return notFound();
                return feed(q, "Activity", List.of(a));
            }
        }
    }

    private Reply communityFeed(Req q, Community c) {
        return feed(q, c.name, state.feed(q.me, a -> c.path.equals(a.community)));
    }

    private Reply feed(Req q, String title, List<Activity> items) { return get(q, xml(q).feed(title, items)); }

    private Reply postText(Req q, Community c) {
        String text = new String(q.body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return text(400, "A status needs text");
        if (c != null && !c.members.contains(q.me.id)) return text(405, "Not a member of " + c.name);
        state.post(q.me, c, "Microblogging", text, null);
        return ok();
    }

    private Reply comment(Req q) {
        if (!q.method.equals("POST")) return text(405, "POST only");
        Activity a = state.activity(q.seg(3));
        if (a == null || !state.canSee(q.me, a)) return notFound();
        Map<?, ?> json;
        try {
            json = new ObjectMapper().readValue(q.body, Map.class);
        } catch (IOException | RuntimeException e) {
            return text(400, "Not JSON");
        }
        String text = json == null || json.get("UserData") == null ? "" : json.get("UserData").toString().trim();
        if (text.isEmpty()) return text(400, "A comment needs text");
        state.comment(q.me, a, text);
        return ok();
    }

    private Reply like(Req q) {
        if (q.method.equals("DELETE")) return state.unlike(q.me, q.seg(3)) ? ok() : notFound();
        if (!q.method.equals("POST")) return text(405, "POST or DELETE only");
        Activity a = state.activity(q.seg(3));
        if (a == null || !state.canSee(q.me, a)) return notFound();
        state.like(q.me, a);
        return ok();
    }

    /** UploadToMySite.ashx (empty prefix) and UploadToWeb.ashx (community prefix): multipart "file" and "status". */
    private Reply upload(Req q, String contentType) {
        if (!q.method.equals("POST")) return text(405, "POST only");
        Community c = state.community(q.prefix);
        boolean mySite = q.is(2, "UploadToMySite.ashx") && q.prefix.isEmpty();
        if (!mySite && !(q.is(2, "UploadToWeb.ashx") && c != null)) return notFound();
        if (c != null && !c.members.contains(q.me.id)) return text(405, "Not a member of " + c.name);
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!m.find()) return text(400, "Not multipart");
        String fileName = null, status = "";
        byte[] file = null;
        String all = new String(q.body, StandardCharsets.ISO_8859_1); // one char per byte, so file bytes survive
        for (String part : all.split("--" + Pattern.quote(m.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"").matcher(head);
            Matcher fname = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            if (name.group(1).equals("file") && fname.find()) {
                fileName = fname.group(1);
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else if (name.group(1).equals("status")) {
                status = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).trim();
            }
        }
        if (file == null || file.length == 0) return text(400, "No file part");
        Picture p = state.storeFile(state.folderFor(q.me.id, c == null ? null : c.path), fileName.isEmpty() ? "image.jpg" : fileName, file);
        if (mySite) state.addPictureItem(q.me, p, SharePointState.now());
        state.post(q.me, c, "Picture", status, p);
        return ok();
    }

    // ---- colleagues, profiles ----

    private Reply colleagues(Req q) {
        String maxText = param(q.query, "max");
        int max = maxText.matches("\\d{1,9}") ? Integer.parseInt(maxText) : Integer.MAX_VALUE;
        switch (q.seg(2).toLowerCase()) {
            case "": return get(q, xml(q).users(q.me.colleagues.stream().map(state::user).collect(Collectors.toList())));
            case "recommended": return get(q, xml(q).users(limit(state.recommended(q.me), max)));
            case "addedme":
                return get(q, xml(q).users(limit(state.users.stream().filter(u -> u.colleagues.contains(q.me.id)).collect(Collectors.toList()), max)));
            case "add":
            case "ignore": {
                if (!q.method.equals("POST")) return text(405, "POST only");
                User other = state.user(q.seg(3));
                if (other == null) return notFound();
                if (other == q.me) return text(400, "That is you");
                if (q.is(2, "add")) state.addColleague(q.me, other);
                else state.ignoreColleague(q.me, other);
                return ok();
            }
            default: return notFound();
        }
    }

    private Reply userProfile(Req q) {
        String account = param(q.query, "useraccount");
        User u = !account.isEmpty() ? state.user(account) : q.seg(2).isEmpty() ? q.me : state.user(q.seg(2));
        return u == null ? notFound() : get(q, xml(q).user(u));
    }

    // ---- communities ----

    private Reply communities(Req q) {
        Community c = state.community(q.prefix);
        if (!q.prefix.isEmpty() && c == null) return notFound();
        String word = (q.seg(2) + "/" + q.seg(3)).toLowerCase();
        Predicate<Community> open = x -> !x.isPrivate() || x.members.contains(q.me.id);
        switch (word) {
            case "/": return c == null ? notFound() : get(q, xml(q).group(c));
            case "members/": return c == null ? notFound() : get(q, xml(q).members(c));
            case "groups/": return get(q, xml(q).groups(state.groupsOf(q.me)));
            case "groups/overview": {
                if (!q.method.equals("POST")) return text(405, "POST only");
                return reply(200, xml(q).overview(state.communities.stream().filter(x -> !x.isPrivate()).collect(Collectors.toList())));
            }
            case "discoverable/":
                return get(q, xml(q).overview(state.communities.stream().filter(x -> x.discoverable && open.test(x)).collect(Collectors.toList())));
            case "recommended/":
                return get(q, xml(q).overview(state.communities.stream().filter(x -> open.test(x) && !x.members.contains(q.me.id))
                        .sorted((a, b) -> friends(q.me, b) - friends(q.me, a)).collect(Collectors.toList())));
            case "join/":
            case "leave/": {
                if (c == null) return notFound();
                if (!q.method.equals("POST")) return text(405, "POST only");
                if (word.startsWith("join")) {
                    if (c.isPrivate() && !c.members.contains(q.me.id)) return text(405, c.name + " is private");
                    state.join(q.me, c);
                } else {
                    state.leave(q.me, c);
                }
                return ok();
            }
            default: return notFound();
        }
    }

    private int friends(User me, Community c) { return (int) c.members.stream().filter(me.colleagues::contains).count(); }

    // ---- lists.asmx on a personal site ----

    private Reply lists(Req q) {
        // The Lists web service is answered only under a personal site whose owner the state
        // knows, and any other prefix, a community site included, gets 404. SharePoint serves
        // lists.asmx on every site.
        User owner = state.siteOwner(q.prefix);
        if (owner == null) return notFound();
        // Any GET gets 405 here, including a request for the service description with ?wsdl.
        // SharePoint, as an ASP.NET web service, returns its WSDL for such a GET.
        if (!q.method.equals("POST")) return text(405, "POST only");
        String soap = new String(q.body, StandardCharsets.UTF_8);
        // Only GetListCollection and GetListItems are understood. Any other Lists operation, such
        // as UpdateListItems or GetList, falls through to the plain-text 400 below. SharePoint
        // implements those operations and reports errors as SOAP faults rather than plain text.
        if (soap.contains("<GetListCollection")) return reply(200, xml(q).listCollection(owner));
        Matcher m = Pattern.compile("<listName>([^<]*)</listName>").matcher(soap);
        // Of the GetListItems parameters, only listName is read, matched by title or by list id
        // with or without braces. The query, viewFields and rowLimit that SharePoint applies are
        // ignored, so every item of the list is returned.
        if (!soap.contains("<GetListItems") || !m.find()) return text(400, "Unknown SOAP call");
        String name = m.group(1).trim();
        for (SpList l : owner.lists) {
            if (l.title.equalsIgnoreCase(name) || SharePointXml.listId(owner, l).equalsIgnoreCase("{" + name.replaceAll("[{}]", "") + "}")) {
                return reply(200, xml(q).listItems(owner, l));
            }
        }
        return notFound();
    }

    // ---- files ----

    private Reply file(Req q, String raw) {
        if (!q.method.equals("GET")) return text(405, "GET only");
        byte[] bytes = state.files.get(decodePath(raw).toLowerCase());
        return bytes == null ? notFound() : new Reply(200, bytes, SharePointState.mime(bytes));
    }

    // ---- helpers ----

    private Reply get(Req q, SharePointXml x) { return q.method.equals("GET") ? reply(200, x) : text(405, "GET only"); }

    private static Reply reply(int status, Object xml) {
        return new Reply(status, xml.toString().getBytes(StandardCharsets.UTF_8), "text/xml; charset=utf-8");
    }

    private static Reply text(int status, String text) { return new Reply(status, text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8"); }

    private static Reply ok() { return text(200, "<ok/>"); }

    private static Reply notFound() { return text(404, "Not found"); }

    private static <T> List<T> limit(List<T> list, int max) { return list.stream().limit(max).collect(Collectors.toList()); }

    /** A path decoded as the app encodes it: form encoding, so '+' is a space. */
    private static String decodePath(String raw) { return URLDecoder.decode(raw, StandardCharsets.UTF_8); }

    private static String param(String query, String name) {
        for (String kv : query == null ? new String[0] : query.split("&")) {
            String[] p = kv.split("=", 2);
            if (p[0].equalsIgnoreCase(name)) return p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "";
        }
        return "";
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("sharepoint.port", 80);
        SharePointServer server = start(port);
        System.out.println("SharePoint stand-in on http://127.0.0.1:" + server.port() + "/ (users: "
                + Arrays.toString(server.state.users.stream().map(u -> u.account).toArray()) + ")");
        Thread.currentThread().join();
    }
}
