// Stands in for the SharePoint server, for tests and runs of this app: the server's state, held in
// memory and seeded from stubs/sharepoint-data.json. Callers hold the lock (synchronized on this).
package com.norravan.stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.ObjectMapper;

@JsonIgnoreProperties({"_comment"})
public class SharePointState {

    public static class User {
        public int id, notifications;
        public String account, password, name, first, last, email, workPhone, cellPhone;
        public String aboutMe, skills, school, interests, responsibilities, pastProjects;
        public List<Integer> colleagues = new ArrayList<>();
        public List<SpList> lists = new ArrayList<>();
        List<Integer> ignored = new ArrayList<>();

        /** The name after the backslash, lower-cased: tester1. */
        String login() { return account.substring(account.indexOf('\\') + 1).toLowerCase(); }
        /** The personal site: /my/personal/tester1. */
        String site() { return "/my/personal/" + login(); }
        String picture() { return "/my/User Photos/Profile Pictures/" + account.replace('\\', '_') + "_MThumb.png"; }
    }

    public static class Community {
        public String id, name, description, path, privacy = "Public", created;
        public boolean discoverable = true;
        public List<Integer> members = new ArrayList<>(), owners = new ArrayList<>();
        Map<Integer, String> joined = new HashMap<>();

        String logo() { return path + "/Shared Pictures/logo.png"; }
        boolean isPrivate() { return "Private".equalsIgnoreCase(privacy); }
        String joinDate(int user) { return joined.getOrDefault(user, created); }
    }

    public static class Activity {
        public String key, type = "Microblogging", community, text = "", image, published, updated;
        public int author;
        public List<Comment> comments = new ArrayList<>();
        public List<Like> likes = new ArrayList<>();
        int seq;
        Picture link;

        Like likeBy(int user) { return likes.stream().filter(l -> l.author == user).findFirst().orElse(null); }
    }

    public static class Comment { public String id, text, updated; public int author; }

    public static class Like { public String id; public int author; }

    public static class SpList {
        public String title, created;
        public int template;
        public List<SpItem> items = new ArrayList<>();

        boolean isLibrary() { return template == 101 || template == 109; }
        String folder() { return isLibrary() ? title : "Lists/" + title.replace(" ", ""); }
    }

    public static class SpItem { public String title, file, created, modified; }

    /** A stored image: where it and its thumbnail are served, and its MIME type. */
    static class Picture { String title, href, thumb, mime; }

    public String domain = "CORP";
    public Map<String, String> system = new LinkedHashMap<>();
    public List<User> users = new ArrayList<>();
    public List<Community> communities = new ArrayList<>();
    public List<Activity> activities = new ArrayList<>();

    /** Served files by lower-cased decoded path. */
    final Map<String, byte[]> files = new HashMap<>();
    private int counter = 100;

    static SharePointState load(File data) throws IOException {
        SharePointState s = new ObjectMapper().readValue(data, SharePointState.class);
        for (User u : s.users) {
            // Profile pictures are generated here as solid-colour PNGs seeded from the account
            // name, whereas the real server serves the photo that the user uploaded.
            s.files.put(u.picture().toLowerCase(), png(u.account, 96, 96));
            for (SpList l : u.lists) {
                for (SpItem i : l.items) {
                    // Only items of picture libraries (template 109) with a file name get stored
                    // content here, so documents in other libraries have nothing behind their
                    // links, unlike the server, which serves every uploaded file.
                    if (l.template == 109 && i.file != null) s.storeFile(u.site() + "/" + l.folder(), i.file, png(i.title, 320, 240));
                }
            }
        }
        for (Community c : s.communities) s.files.put(c.logo().toLowerCase(), png(c.name, 96, 96));
        for (Activity a : s.activities) {
            a.seq = ++s.counter;
            if (a.image != null) {
                // Posted images at load time are likewise generated placeholders keyed by the
                // activity key, not the real picture bytes the server would hold.
                a.link = s.storeFile(s.folderFor(a.author, a.community), a.image, png(a.key, 320, 240));
                if (a.community == null) s.addPictureItem(s.user(a.author), a.link, a.published);
            }
        }
        return s;
    }

    // ---- look-ups ----

    User user(int id) { return users.stream().filter(u -> u.id == id).findFirst().orElse(null); }

    User user(String idOrAccount) {
        for (User u : users) {
            if (u.account.equalsIgnoreCase(idOrAccount) || String.valueOf(u.id).equals(idOrAccount)) return u;
        }
        return null;
    }

    /** A user from a DOMAIN\name login; an empty domain matches too. */
    User login(String dom, String name) {
        if (dom != null && !dom.isEmpty() && !dom.equalsIgnoreCase(domain)) return null;
        return users.stream().filter(u -> u.login().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** The community whose path or name is the given URL prefix (/blacktower or /Black Tower). */
    Community community(String prefix) {
        for (Community c : communities) {
            if (c.path.equalsIgnoreCase(prefix) || ("/" + c.name).equalsIgnoreCase(prefix)) return c;
        }
        return null;
    }

    User siteOwner(String prefix) {
        return users.stream().filter(u -> u.site().equalsIgnoreCase(prefix)).findFirst().orElse(null);
    }

    Activity activity(String key) { return activities.stream().filter(a -> a.key.equalsIgnoreCase(key)).findFirst().orElse(null); }

    List<Community> groupsOf(User me) { return communities.stream().filter(c -> c.members.contains(me.id)).collect(Collectors.toList()); }

    boolean canSee(User me, Activity a) {
        Community c = a.community == null ? null : community(a.community);
        return c == null || !c.isPrivate() || c.members.contains(me.id);
    }

    boolean canSee(User me, Community c) { return !c.isPrivate() || c.members.contains(me.id); }

    /** Items the user may see that pass the filter, newest first. */
    List<Activity> feed(User me, java.util.function.Predicate<Activity> filter) {
        return activities.stream().filter(a -> canSee(me, a) && filter.test(a))
                .sorted(Comparator.comparing((Activity a) -> a.updated).reversed()).collect(Collectors.toList());
    }

    /** The news feed: own items, colleagues' items and items of the user's communities. */
    List<Activity> newsFeed(User me) {
        return feed(me, a -> a.author == me.id || me.colleagues.contains(a.author)
                || (a.community != null && community(a.community) != null && community(a.community).members.contains(me.id)));
    }

    // ---- changes ----

    static String now() { return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString(); }

    String newId(String prefix) { return prefix + (++counter); }

    Activity post(User me, Community c, String type, String text, Picture link) {
        Activity a = new Activity();
        a.key = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        a.seq = ++counter;
        a.author = me.id;
        a.community = c == null ? null : c.path;
        a.type = type;
        a.text = text;
        a.link = link;
        a.published = a.updated = now();
        activities.add(a);
        return a;
    }

    void comment(User me, Activity a, String text) {
        Comment c = new Comment();
        c.id = newId("C");
        c.author = me.id;
        c.text = text;
        c.updated = a.updated = now();
        a.comments.add(c);
        notifyAuthor(me, a);
    }

    void like(User me, Activity a) {
        if (a.likeBy(me.id) != null) return;
        Like l = new Like();
        l.id = newId("L");
        l.author = me.id;
        a.likes.add(l);
        notifyAuthor(me, a);
    }

    /** Removes the user's like with this meta-event id: false if none. */
    boolean unlike(User me, String id) {
        for (Activity a : activities) {
            Like l = a.likeBy(me.id);
            if (l != null && l.id.equalsIgnoreCase(id)) return a.likes.remove(l);
        }
        return false;
    }

    private void notifyAuthor(User me, Activity a) {
        if (a.author != me.id && user(a.author) != null) user(a.author).notifications++;
    }

    void join(User me, Community c) {
        if (c.members.contains(me.id)) return;
        c.members.add(me.id);
        c.joined.put(me.id, now());
        post(me, c, "JoinCommunity", "joined the community", null);
    }

    void leave(User me, Community c) {
        c.members.remove((Integer) me.id);
        c.owners.remove((Integer) me.id);
    }

    void addColleague(User me, User other) {
        if (!me.colleagues.contains(other.id)) me.colleagues.add(other.id);
        me.ignored.remove((Integer) other.id);
    }

    void ignoreColleague(User me, User other) {
        me.colleagues.remove((Integer) other.id);
        if (!me.ignored.contains(other.id)) me.ignored.add(other.id);
    }

    /** Users the user has not added or ignored, those sharing most colleagues or communities first. */
    List<User> recommended(User me) {
        return users.stream().filter(u -> u.id != me.id && !me.colleagues.contains(u.id) && !me.ignored.contains(u.id))
                .sorted(Comparator.comparingInt((User u) -> -shared(me, u))).collect(Collectors.toList());
    }

    private int shared(User me, User u) {
        int n = (int) u.colleagues.stream().filter(me.colleagues::contains).count();
        return n + (int) communities.stream().filter(c -> c.members.contains(me.id) && c.members.contains(u.id)).count();
    }

    /** The folder an image posted by this user to this community (or to the My Site) goes to. */
    String folderFor(int author, String community) {
        return (community != null ? community : user(author).site()) + "/Shared Pictures";
    }

    /** Stores an image and its thumbnail under the folder, with a name not yet taken. */
    Picture storeFile(String folder, String fileName, byte[] bytes) {
        String name = fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        for (int n = 2; files.containsKey((folder + "/" + name).toLowerCase()); n++) name = n + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        Picture p = new Picture();
        p.title = name;
        p.href = folder + "/" + name;
        p.thumb = folder + "/_t/" + name.replace('.', '_') + ".png";
        p.mime = mime(bytes);
        files.put(p.href.toLowerCase(), bytes);
        files.put(p.thumb.toLowerCase(), thumbnail(bytes));
        return p;
    }

    /** Lists an image stored on a My Site in that site's picture library, made if missing. */
    void addPictureItem(User u, Picture p, String date) {
        SpList lib = u.lists.stream().filter(l -> l.template == 109).findFirst().orElse(null);
        if (lib == null) {
            lib = new SpList();
            lib.title = "Shared Pictures";
            lib.template = 109;
            lib.created = date;
            u.lists.add(lib);
        }
        SpItem i = new SpItem();
        i.title = p.title.replaceFirst("\\.[^.]*$", "");
        i.file = p.title;
        i.created = i.modified = date;
        lib.items.add(i);
    }

    // ---- images ----

    /** A solid-colour PNG whose colour follows from the seed text. */
    static byte[] png(String seed, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((seed.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f));
        g.fillRect(0, 0, w, h);
        g.dispose();
        return write(img);
    }

    /** A PNG of at most 64 pixels a side; the bytes themselves when they are no readable image. */
    static byte[] thumbnail(byte[] bytes) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
            if (img == null) return bytes;
            double f = Math.min(1.0, 64.0 / Math.max(img.getWidth(), img.getHeight()));
            int w = Math.max(1, (int) (img.getWidth() * f)), h = Math.max(1, (int) (img.getHeight() * f));
            BufferedImage t = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = t.createGraphics();
            g.drawImage(img, 0, 0, w, h, null);
            g.dispose();
            return write(t);
        } catch (IOException | RuntimeException e) {
            return bytes;
        }
    }

    private static byte[] write(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static String mime(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "image/png";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I') return "image/gif";
        return "image/jpeg";
    }
}
