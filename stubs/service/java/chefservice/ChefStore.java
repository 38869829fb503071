// Stand-in replacement of the app's web service (webservice.php?control=<word>): its data and
// answers. Holds users, posts of every kind, categories, search terms, comments, friendships,
// notifications, activities and favourites, loaded from seed.json, and builds the answer of each
// control word in the JSON shape the app's code parses. Reads filter the held data; writes change
// it. Every public-facing method runs under one lock, so Volley's worker threads may call at once.
package chefservice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * load() empties every list and refills it from the seed file, turning relative seed dates into
 * Unix seconds counted back from the moment of loading, so a reload drops every write made since.
 * answer() picks a builder by control word. The builders read the lists through filter(), latest()
 * and sortedComments() and return org.json objects, or ready-made strings for activity lists and
 * true/false results. New comments, users and activities take the highest existing id plus one. A
 * parameter that is absent or not a number reads as -1 through num(), so any lookup it drives
 * matches only a record whose id is -1.
 */
final class ChefStore {

    static final class User { int id; String username, password, namefamily, email, mobile, image; long lastActivity; }
    static final class Category { int id; String title, image; }
    static final class Post {
        int id, author, category, views, serving, cooktime, preptime;
        String kind, title, categoryName, image, content, media, difficulty, meal;
        long date;
        List<String[]> ingredients = new ArrayList<>(); // {unit, name}
        List<String> instructions = new ArrayList<>();
    }
    static final class Comment { int id, post, parent; String author, email, content; long date; }
    static final class Friendship { int id, initiator, friend; boolean accepted; long date; }
    static final class Notification { int id, user; String content; long date; boolean read; }
    static final class Activity { int id, user, parent; String content; long date; }

    private final List<User> users = new ArrayList<>();
    private final List<Category> categories = new ArrayList<>();
    private final List<Post> posts = new ArrayList<>();
    private final List<String> terms = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Friendship> friendships = new ArrayList<>();
    private final List<Notification> notifications = new ArrayList<>();
    private final List<Activity> activities = new ArrayList<>();
    private final Map<Integer, Set<Integer>> favorites = new HashMap<>(); // user -> activity ids
    private String sliderImage = "", sliderText = "", featuredContent = "";
    private int featuredUser;

    // ---------------------------------------------------------------- seed

    synchronized void load(String path) {
        JSONObject seed;
        try {
            seed = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read seed " + Paths.get(path).toAbsolutePath(), e);
        }
        users.clear(); categories.clear(); posts.clear(); terms.clear(); comments.clear();
        friendships.clear(); notifications.clear(); activities.clear(); favorites.clear();
        long now = ChefService.now();

        JSONObject slider = seed.optJSONObject("slider");
        sliderImage = slider == null ? "" : slider.optString("image");
        sliderText = slider == null ? "" : slider.optString("text");
        JSONObject featured = seed.optJSONObject("featured_author");
        featuredUser = featured == null ? 0 : featured.optInt("user");
        featuredContent = featured == null ? "" : featured.optString("content");

        for (JSONObject o : objects(seed, "users")) {
            User u = new User();
            u.id = o.optInt("id"); u.username = o.optString("username"); u.password = o.optString("password");
            u.namefamily = o.optString("namefamily"); u.email = o.optString("email"); u.mobile = o.optString("mobile");
            u.image = o.optString("image"); u.lastActivity = date(o.optString("last_activity"), now);
            users.add(u);
        }
        for (JSONObject o : objects(seed, "categories")) {
            Category c = new Category();
            c.id = o.optInt("id"); c.title = o.optString("title"); c.image = o.optString("image");
            categories.add(c);
        }
        for (JSONObject o : objects(seed, "recipes")) {
            Post p = post(o, "recipe", now);
            p.category = o.optInt("category"); p.views = o.optInt("views");
            p.difficulty = o.optString("difficulty"); p.meal = o.optString("meal");
            p.serving = o.optInt("serving"); p.cooktime = o.optInt("cooktime"); p.preptime = o.optInt("preptime");
            for (JSONObject i : objects(o, "ingredients")) p.ingredients.add(new String[] {i.optString("unit"), i.optString("name")});
            JSONArray steps = o.optJSONArray("instructions");
            for (int i = 0; steps != null && i < steps.length(); i++) p.instructions.add(steps.optString(i));
            posts.add(p);
        }
        for (JSONObject o : objects(seed, "posts")) {
            Post p = post(o, o.optString("kind"), now);
            p.categoryName = o.optString("category");
            p.media = o.optString("media");
            posts.add(p);
        }
        JSONArray t = seed.optJSONArray("search_terms");
        for (int i = 0; t != null && i < t.length(); i++) terms.add(t.optString(i));
        for (JSONObject o : objects(seed, "comments")) {
            Comment c = new Comment();
            c.id = o.optInt("id"); c.post = o.optInt("post"); c.parent = o.optInt("parent");
            c.author = o.optString("author"); c.email = o.optString("email"); c.content = o.optString("content");
            c.date = date(o.optString("date"), now);
            comments.add(c);
        }
        for (JSONObject o : objects(seed, "friendships")) {
            Friendship f = new Friendship();
            f.id = o.optInt("id"); f.initiator = o.optInt("initiator"); f.friend = o.optInt("friend");
            f.accepted = o.optBoolean("accepted"); f.date = date(o.optString("date"), now);
            friendships.add(f);
        }
        for (JSONObject o : objects(seed, "notifications")) {
            Notification n = new Notification();
            n.id = o.optInt("id"); n.user = o.optInt("user"); n.content = o.optString("content");
            n.date = date(o.optString("date"), now); n.read = o.optBoolean("read");
            notifications.add(n);
        }
        for (JSONObject o : objects(seed, "activities")) {
            Activity a = new Activity();
            a.id = o.optInt("id"); a.user = o.optInt("user"); a.parent = o.optInt("parent");
            a.content = o.optString("content"); a.date = date(o.optString("date"), now);
            activities.add(a);
        }
        for (JSONObject o : objects(seed, "favorites")) {
            favorites.computeIfAbsent(o.optInt("user"), k -> new LinkedHashSet<>()).add(o.optInt("activity"));
        }
    }

    private static Post post(JSONObject o, String kind, long now) {
        Post p = new Post();
        p.kind = kind; p.id = o.optInt("id"); p.title = o.optString("title"); p.author = o.optInt("author");
        p.date = date(o.optString("date"), now); p.image = o.optString("image"); p.content = o.optString("content");
        return p;
    }

    private static List<JSONObject> objects(JSONObject parent, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = parent.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) if (a.optJSONObject(i) != null) out.add(a.optJSONObject(i));
        return out;
    }

    /** Seed dates are "-<n><s|m|h|d>" (that long before load time) or "yyyy-MM-dd HH:mm:ss". */
    private static long date(String s, long now) {
        if (s.startsWith("-") && s.length() > 2) {
            long n = Long.parseLong(s.substring(1, s.length() - 1));
            switch (s.charAt(s.length() - 1)) {
                case 's': return now - n;
                case 'm': return now - n * 60;
                case 'h': return now - n * 3600;
                case 'd': return now - n * 86400;
                default: throw new IllegalArgumentException("bad seed date " + s);
            }
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s).getTime() / 1000;
        } catch (java.text.ParseException e) {
            return now;
        }
    }

    // ---------------------------------------------------------------- dispatch

    /** The body answering one control word, or null for an unknown word (the caller sends 404). */
    synchronized String answer(String word, Map<String, List<String>> p, String base) {
        if (word == null) return null;
        switch (word) {
            case "home": return home(base).toString();
            case "recipe": return recipes(p, base).toString();
            case "searchresult": return searchResult(p, base).toString();
            case "categories": return obj("category_list", categoryList(base)).toString();
            case "post": case "video": case "podcast": case "reports": case "cinemaashpazy": case "footnote":
                return obj("latest_recipe", postList(word, Integer.MAX_VALUE, base)).toString();
            case "search": return search(p).toString();
            case "comments": return comments(p).toString();
            case "insertcomment": return obj("insert", new JSONArray().put(obj("send", insertComment(p)))).toString();
            case "login": return login(p, base).toString();
            case "register": return obj("result", register(p)).toString();
            case "getcountnotification": return obj("count", countUnread(num(p, "userid"))).toString();
            case "getavatar": return obj("result", avatar(num(p, "userid"), base)).toString();
            case "getmember": return member(p, base).toString();
            case "getfriends": return friends(num(p, "userid"), true, base).toString();
            case "getfriendrequests": return friends(num(p, "userid"), false, base).toString();
            case "acceptfriendship": return result(acceptFriendship(num(p, "friendshipid"), num(p, "userid")));
            case "rejectfriendship": return result(rejectFriendship(num(p, "friendshipid"), num(p, "userid")));
            case "removefriend": return result(removeFriend(num(p, "userid"), num(p, "friendid")));
            case "getreadnotifications": return notificationList(num(p, "userid"), true).toString();
            case "getunreadnotifications": return notificationList(num(p, "userid"), false).toString();
            case "marknotification": return result(markNotification(num(p, "userid"), num(p, "notificationid")));
            case "delnotification": return result(deleteNotification(num(p, "userid"), num(p, "notificationid")));
            case "getpersonalactivity": {
                int u = num(p, "userid");
                return activityList(u, a -> a.parent == 0 && a.user == u);
            }
            case "getfavoriteactivity": {
                int u = num(p, "userid");
                Set<Integer> fav = favorites.getOrDefault(u, Set.of());
                return activityList(u, a -> fav.contains(a.id));
            }
            case "getmentionactivity": {
                int u = num(p, "userid");
                User user = user(u);
                return activityList(u, a -> user != null && mentions(a.content, user.username));
            }
            case "getfriendactivity": {
                int u = num(p, "userid");
                Set<Integer> ids = friendIds(u);
                return activityList(u, a -> a.parent == 0 && ids.contains(a.user));
            }
            case "addactivity": return obj("result", addActivity(num(p, "userid"), 0, str(p, "content"))).toString();
            case "addactivityreply": {
                int parent = num(p, "activityid");
                return obj("result", parent > 0 ? addActivity(num(p, "userid"), parent, str(p, "content")) : "false").toString();
            }
            case "delactivity": return result(deleteActivity(num(p, "userid"), num(p, "activityid")));
            case "markfavorite": return result(setFavorite(num(p, "userid"), num(p, "activityid"), true));
            case "unmarkfavorite": return result(setFavorite(num(p, "userid"), num(p, "activityid"), false));
            case "getchildcomments": return childComments(num(p, "activityid")).toString();
            default: return null;
        }
    }

    // ---------------------------------------------------------------- posts

    private JSONObject home(String base) {
        User author = user(featuredUser);
        return obj(
                "image", obj("image_tablighat", img(base, sliderImage), "text_tablighat", sliderText),
                "recipes", obj("latest_recipe", toJson(latest(kind("recipe"), 10), base)),
                "video", obj("latest_recipe", postList("video", 10, base)),
                "news", obj("latest_recipe", postList("post", 10, base)),
                "podcast", obj("latest_recipe", postList("podcast", 10, base)),
                "reports", obj("latest_recipe", postList("reports", 10, base)),
                "category", obj("category_list", categoryList(base)),
                "author", obj("username", author == null ? "" : author.username,
                        "img_url", author == null ? img(base, "avatar") : img(base, author.image),
                        "content", featuredContent));
    }

    /** recipe: all recipes, latest first; &catid= keeps one category, &postIDS=1,2, keeps those
     *  ids in that order (non-recipe ids and "null" are skipped), &postview= sorts by views. */
    private JSONObject recipes(Map<String, List<String>> p, String base) {
        List<Post> list = latest(kind("recipe"), Integer.MAX_VALUE);
        if (p.containsKey("catid")) {
            int cat = num(p, "catid");
            list = filter(list, r -> r.category == cat);
        }
        if (p.containsKey("postIDS")) {
            List<Post> picked = new ArrayList<>();
            for (String id : str(p, "postIDS").split(",")) {
                for (Post r : list) if (String.valueOf(r.id).equals(id.trim()) && !picked.contains(r)) picked.add(r);
            }
            list = picked;
        }
        if (p.containsKey("postview")) list.sort(Comparator.comparingInt((Post r) -> -r.views));
        return obj("latest_recipe", toJson(list, base));
    }

    /** searchresult: recipes having every &ingredients[]= (substring of an ingredient name) and,
     *  with &subject=, whose title contains that text; case-insensitive. */
    private JSONObject searchResult(Map<String, List<String>> p, String base) {
        List<String> wanted = new ArrayList<>(p.getOrDefault("ingredients[]", List.of()));
        wanted.addAll(p.getOrDefault("ingredients", List.of()));
        String subject = str(p, "subject").trim().toLowerCase(Locale.ROOT);
        List<Post> list = filter(latest(kind("recipe"), Integer.MAX_VALUE), r -> {
            if (!r.title.toLowerCase(Locale.ROOT).contains(subject)) return false;
            for (String w : wanted) {
                String x = w.trim().toLowerCase(Locale.ROOT);
                if (x.isEmpty()) continue;
                boolean has = false;
                for (String[] ing : r.ingredients) has |= ing[1].toLowerCase(Locale.ROOT).contains(x);
                if (!has) return false;
            }
            return true;
        });
        return obj("searchresult", toJson(list, base));
    }

    private JSONArray postList(String kind, int max, String base) {
        return toJson(latest(kind(kind), max), base);
    }

    private List<Post> kind(String kind) {
        return filter(posts, x -> x.kind.equals(kind));
    }

    private static List<Post> latest(List<Post> list, int max) {
        return list.stream().sorted(Comparator.comparingLong((Post x) -> -x.date).thenComparingInt(x -> -x.id))
                .limit(max).collect(Collectors.toCollection(ArrayList::new));
    }

    private JSONArray toJson(List<Post> list, String base) {
        JSONArray out = new JSONArray();
        for (Post x : list) out.put(postJson(x, base));
        return out;
    }

    private JSONObject postJson(Post x, String base) {
        User author = user(x.author);
        JSONObject o = obj(
                "id", String.valueOf(x.id),
                "post_title", x.title,
                "post_url", base + "?p=" + x.id,
                "author", author == null ? "" : author.namefamily,
                "img_path", img(base, x.image),
                "img_path_med", img(base, x.image + "-med"),
                "img_path_538", img(base, x.image + "-538"),
                "comment", String.valueOf(comments.stream().filter(c -> c.post == x.id).count()),
                "post_content", x.content,
                "post_date", format(x.date));
        if (x.kind.equals("recipe")) {
            Category c = categories.stream().filter(k -> k.id == x.category).findFirst().orElse(null);
            JSONArray steps = new JSONArray();
            for (String s : x.instructions) steps.put(s);
            JSONArray ingredients = new JSONArray();
            for (String[] i : x.ingredients) ingredients.put(obj("unit", i[0], "unitname", i[1]));
            put(o, "category", c == null ? "" : c.title, "serving", String.valueOf(x.serving),
                    "cooktime", String.valueOf(x.cooktime), "preptime", String.valueOf(x.preptime),
                    "difi", x.difficulty, "mealc", x.meal, "instruction", steps, "ingredient", ingredients);
        } else {
            put(o, "category", x.categoryName,
                    "videourl", x.media.isEmpty() ? "null" : base + "media/" + x.media);
        }
        return o;
    }

    private JSONArray categoryList(String base) {
        JSONArray out = new JSONArray();
        for (Category c : categories) {
            long count = posts.stream().filter(x -> x.kind.equals("recipe") && x.category == c.id).count();
            out.put(obj("id", String.valueOf(c.id), "cat_title", c.title, "count", String.valueOf(count),
                    "img_url", img(base, c.image)));
        }
        return out;
    }

    private JSONObject search(Map<String, List<String>> p) {
        String like = str(p, "like").trim().toLowerCase(Locale.ROOT);
        JSONArray out = new JSONArray();
        for (int i = 0; i < terms.size(); i++) {
            if (terms.get(i).toLowerCase(Locale.ROOT).contains(like)) {
                out.put(obj("term_id", String.valueOf(i + 1), "term_name", terms.get(i)));
            }
        }
        return obj("search", out);
    }

    // ---------------------------------------------------------------- post comments

    /** comments&idp=: the post's top-level comments, oldest first, each with its direct replies. */
    private JSONObject comments(Map<String, List<String>> p) {
        int post = num(p, "idp");
        JSONArray out = new JSONArray();
        for (Comment c : sortedComments(x -> x.post == post && x.parent == 0)) {
            JSONArray replies = new JSONArray();
            for (Comment r : sortedComments(x -> x.post == post && x.parent == c.id)) replies.put(commentJson(r));
            out.put(put(commentJson(c), "comment_reply", replies));
        }
        return obj("comments", out);
    }

    private List<Comment> sortedComments(Predicate<Comment> which) {
        List<Comment> list = filter(comments, which);
        list.sort(Comparator.comparingLong((Comment c) -> c.date).thenComparingInt(c -> c.id));
        return list;
    }

    private JSONObject commentJson(Comment c) {
        return obj("comment_ID", String.valueOf(c.id), "comment_author", c.author,
                "comment_content", c.content, "comment_date", format(c.date));
    }

    /** insertcomment: name, email, content, parent (0 or a comment of the same post), idp. HTML
     *  tags are taken out of the content (nothing left: error content); the same content from the
     *  same email on the same post again is a duplicate (error). */
    private String insertComment(Map<String, List<String>> p) {
        String name = str(p, "name").trim(), email = str(p, "email").trim(), content = str(p, "content").replaceAll("<[^>]*>", "").trim();
        int post = num(p, "idp"), parent = p.containsKey("parent") ? num(p, "parent") : 0;
        if (name.isEmpty() || name.matches(".*\\d.*")) return "error name";
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "error email";
        if (content.isEmpty()) return "error content";
        if (posts.stream().noneMatch(x -> x.id == post)) return "error";
        if (parent != 0 && comments.stream().noneMatch(c -> c.id == parent && c.post == post)) return "error";
        if (comments.stream().anyMatch(c -> c.post == post && c.email.equalsIgnoreCase(email) && c.content.equals(content))) return "error";
        Comment c = new Comment();
        c.id = comments.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        c.post = post; c.parent = parent; c.author = name; c.email = email; c.content = content;
        c.date = ChefService.now();
        comments.add(c);
        return "ok";
    }

    // ---------------------------------------------------------------- members

    private JSONObject login(Map<String, List<String>> p, String base) {
        String name = str(p, "username"), password = str(p, "password");
        User u = users.stream().filter(x -> x.username.equals(name) && x.password.equals(password)).findFirst().orElse(null);
        if (u == null) return obj("login", obj("username", "false", "password", "false"));
        return obj("login", put(userJson(u, base), "password", u.password));
    }

    /** register: userlogin, userpassword, useremail, namefamily, mobile. */
    private String register(Map<String, List<String>> p) {
        String login = str(p, "userlogin").trim(), password = str(p, "userpassword"), email = str(p, "useremail").trim();
        if (login.isEmpty() || password.isEmpty() || email.isEmpty()) return "false";
        if (users.stream().anyMatch(x -> x.username.equalsIgnoreCase(login))) return "repeatusername";
        if (users.stream().anyMatch(x -> x.email.equalsIgnoreCase(email))) return "repeatemail";
        User u = new User();
        u.id = users.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        u.username = login; u.password = password; u.email = email;
        u.namefamily = str(p, "namefamily").trim(); u.mobile = str(p, "mobile").trim();
        u.image = "avatar-" + u.id; u.lastActivity = ChefService.now();
        users.add(u);
        return "true";
    }

    private JSONObject member(Map<String, List<String>> p, String base) {
        User u = user(num(p, "userid"));
        return u == null ? obj("result", "false") : userJson(u, base);
    }

    private JSONObject userJson(User u, String base) {
        return obj("userid", String.valueOf(u.id), "username", u.username, "namefamily", u.namefamily,
                "email", u.email, "mobile", u.mobile, "img_url", img(base, u.image));
    }

    private String avatar(int userId, String base) {
        User u = user(userId);
        return img(base, u == null ? "avatar" : u.image);
    }

    private User user(int id) {
        return users.stream().filter(u -> u.id == id).findFirst().orElse(null);
    }

    // ---------------------------------------------------------------- friendships

    /** getfriends (accepted, either side) or getfriendrequests (pending, sent to the user). */
    private JSONObject friends(int userId, boolean accepted, String base) {
        JSONArray out = new JSONArray();
        for (Friendship f : friendships) {
            if (f.accepted != accepted) continue;
            int other;
            if (accepted && (f.initiator == userId || f.friend == userId)) other = f.initiator == userId ? f.friend : f.initiator;
            else if (!accepted && f.friend == userId) other = f.initiator;
            else continue;
            User o = user(other);
            if (o == null) continue;
            out.put(obj("ID", String.valueOf(o.id), "fullname", o.namefamily, "last_activity", format(o.lastActivity),
                    "avatar_url", img(base, o.image), "friendship_id", String.valueOf(f.id)));
        }
        return obj("time", ChefService.now(), "users", out);
    }

    private Set<Integer> friendIds(int userId) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (Friendship f : friendships) {
            if (f.accepted && f.initiator == userId) ids.add(f.friend);
            if (f.accepted && f.friend == userId) ids.add(f.initiator);
        }
        return ids;
    }

    private boolean acceptFriendship(int id, int userId) {
        for (Friendship f : friendships) {
            if (f.id == id && !f.accepted && f.friend == userId) {
                f.accepted = true;
                f.date = ChefService.now();
                return true;
            }
        }
        return false;
    }

    private boolean rejectFriendship(int id, int userId) {
        return friendships.removeIf(f -> f.id == id && !f.accepted && (f.friend == userId || f.initiator == userId));
    }

    private boolean removeFriend(int userId, int friendId) {
        return friendships.removeIf(f -> f.accepted && ((f.initiator == userId && f.friend == friendId)
                || (f.initiator == friendId && f.friend == userId)));
    }

    // ---------------------------------------------------------------- notifications

    /** {"result":[{id,content,date_notified}]} newest first, or {"result":"null"} when empty. */
    private JSONObject notificationList(int userId, boolean read) {
        List<Notification> list = filter(notifications, n -> n.user == userId && n.read == read);
        list.sort(Comparator.comparingLong((Notification n) -> -n.date).thenComparingInt(n -> -n.id));
        if (list.isEmpty()) return obj("result", "null");
        JSONArray out = new JSONArray();
        for (Notification n : list) {
            out.put(obj("id", String.valueOf(n.id), "content", n.content, "date_notified", format(n.date)));
        }
        return obj("result", out);
    }

    private int countUnread(int userId) {
        return (int) notifications.stream().filter(n -> n.user == userId && !n.read).count();
    }

    private boolean markNotification(int userId, int id) {
        for (Notification n : notifications) {
            if (n.id == id && n.user == userId) {
                n.read = true;
                return true;
            }
        }
        return false;
    }

    private boolean deleteNotification(int userId, int id) {
        return notifications.removeIf(n -> n.id == id && n.user == userId);
    }

    // ---------------------------------------------------------------- activities

    /** A JSON array of {fav,count,activity_id,header,body}, newest first, or ["null"] when empty. */
    private String activityList(int viewer, Predicate<Activity> which) {
        List<Activity> list = filter(activities, which);
        list.sort(Comparator.comparingLong((Activity a) -> -a.date).thenComparingInt(a -> -a.id));
        if (list.isEmpty()) return "[\"null\"]";
        Set<Integer> fav = favorites.getOrDefault(viewer, Set.of());
        JSONArray out = new JSONArray();
        for (Activity a : list) {
            User author = user(a.user);
            String name = author == null ? "" : author.namefamily;
            out.put(obj("fav", String.valueOf(fav.contains(a.id)),
                    "count", String.valueOf(activities.stream().filter(r -> r.parent == a.id).count()),
                    "activity_id", String.valueOf(a.id),
                    "header", name + (a.parent == 0 ? " posted an update" : " posted a reply"),
                    "body", a.content));
        }
        return out.toString();
    }

    private static boolean mentions(String content, String username) {
        return content.toLowerCase(Locale.ROOT).matches("(?s).*@" + java.util.regex.Pattern.quote(username.toLowerCase(Locale.ROOT)) + "\\b.*");
    }

    /** Adds an update (parent 0) or a reply; answers the new id, or "false". */
    private String addActivity(int userId, int parent, String content) {
        User u = user(userId);
        if (u == null || content.trim().isEmpty()) return "false";
        if (parent != 0 && activities.stream().noneMatch(a -> a.id == parent)) return "false";
        Activity a = new Activity();
        a.id = activities.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        a.user = userId; a.parent = parent; a.content = content; a.date = ChefService.now();
        activities.add(a);
        u.lastActivity = a.date;
        return String.valueOf(a.id);
    }

    /** Deletes the user's own update or reply, with its replies and their favourite marks. */
    private boolean deleteActivity(int userId, int id) {
        if (activities.stream().noneMatch(a -> a.id == id && a.user == userId)) return false;
        Set<Integer> gone = new LinkedHashSet<>(List.of(id));
        boolean grew = true;
        while (grew) {
            grew = false;
            for (Activity a : activities) grew |= gone.contains(a.parent) && gone.add(a.id);
        }
        activities.removeIf(a -> gone.contains(a.id));
        for (Set<Integer> s : favorites.values()) s.removeAll(gone);
        return true;
    }

    private boolean setFavorite(int userId, int id, boolean on) {
        if (user(userId) == null || activities.stream().noneMatch(a -> a.id == id)) return false;
        Set<Integer> s = favorites.computeIfAbsent(userId, k -> new LinkedHashSet<>());
        if (on) s.add(id); else s.remove(id);
        return true;
    }

    /** getchildcomments&activityid=: the replies, oldest first, with the service time. */
    private JSONObject childComments(int id) {
        List<Activity> list = filter(activities, a -> a.parent == id && id != 0);
        list.sort(Comparator.comparingLong((Activity a) -> a.date).thenComparingInt(a -> a.id));
        JSONArray out = new JSONArray();
        for (Activity a : list) {
            User u = user(a.user);
            out.put(obj("id", String.valueOf(a.id), "content", a.content,
                    "user_fullname", u == null ? "" : u.namefamily, "date_recorded", format(a.date)));
        }
        return obj("time", ChefService.now(), "result", out);
    }

    // ---------------------------------------------------------------- helpers

    private static String result(boolean ok) {
        return obj("result", String.valueOf(ok)).toString();
    }

    private static String img(String base, String name) {
        return base + "img/" + name + ".png";
    }

    /** Dates as the app parses them: "yyyy-MM-dd HH:mm:ss" in the JVM's default time zone. */
    private static String format(long unixSeconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(unixSeconds * 1000));
    }

    private static String str(Map<String, List<String>> p, String key) {
        List<String> v = p.get(key);
        return v == null || v.isEmpty() ? "" : v.get(0);
    }

    /** The parameter as an id, or -1 when absent or not a number (such as "null"). */
    private static int num(Map<String, List<String>> p, String key) {
        try {
            return Integer.parseInt(str(p, key).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static <T> List<T> filter(List<T> list, Predicate<T> which) {
        return list.stream().filter(which).collect(Collectors.toCollection(ArrayList::new));
    }

    private static JSONObject obj(Object... keysAndValues) {
        return put(new JSONObject(), keysAndValues);
    }

    private static JSONObject put(JSONObject o, Object... keysAndValues) {
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
            return o;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
