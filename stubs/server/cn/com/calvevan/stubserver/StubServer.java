/*
 * Stand-in for the app's content server, which can't be had here: net/BaseApi's http://m.travel.example and
 * web/WebServiceClient's http://m.tourism-portal.example (stubs/hosts points both at 127.0.0.1). Listens on
 * 127.0.0.1:80, answers the paths the app's net/*Api and WebServiceClient build from data.json beside this class,
 * keeps users, tokens, comments, collections, check-ins and uploads in memory while it runs, and serves the files
 * under files/ (and the uploads) at /files/<name>.
 * It compiles against either org.json: android-all's (declared first in the pom, with a checked JSONException,
 * hence the "throws Exception") or the org.json:json jar.
 */
package cn.com.calvevan.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Answers every request on a thread from a cached pool, but the work in answer, and the read of
 * uploads in serveFile, happens under the lock on this one instance. So the in-memory users,
 * comments, media, collects, signs and uploads change one request at a time and can't be torn by
 * concurrent requests.
 */
public class StubServer implements HttpHandler {
    /**
     * Every URL that store hands out starts with this, and handle sends paths under files/ to
     * serveFile, so an uploaded picture can be fetched again at once.
     */
    static final String FILES = "http://m.travel.example/files/";
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, since Calendar counts Sunday as 1; so a Monday (2)
     * gives WEEK[1].
     */
    static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * Parsed once from data.json; the lookups in answer read it on every request.
     */
    final JSONObject data;
    /**
     * users, comments and media are the very arrays held inside data, so entries added to them are
     * also seen by data. collects always starts empty and lives only in memory.
     */
    final JSONArray users, comments, media, collects = new JSONArray();
    /**
     * Check-in count per userid, which grows by one on every signs/addsign call.
     */
    final Map<String, Integer> signs = new HashMap<String, Integer>();
    /**
     * Uploaded bytes keyed by the name store gives them, which is also the last segment of their
     * URL.
     */
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    final Random random = new Random();

    StubServer() throws Exception {
        // data.json is looked up beside this class; without it the constructor throws and start
        // gives up.
        InputStream in = StubServer.class.getResourceAsStream("data.json");
        data = new JSONObject(new JSONTokener(new String(readAll(in), StandardCharsets.UTF_8)));
        in.close();
        users = data.getJSONArray("users");
        comments = data.getJSONArray("comments");
        media = data.getJSONArray("media");
    }

    /**
     * Binds the server once per JVM; a failed bind leaves the property unset, so a later call
     * tries again.
     */
    public static synchronized void start() {
        // Robolectric loads this class again in each sandbox, so the flag is kept JVM-wide.
        if (System.getProperty("stubserver.started") != null) {
            return;
        }
        try {
            // Backlog 0 leaves the queue length to the system default.
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
            server.createContext("/", new StubServer());
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            // Set only after the server has started, so a failure above never marks it as running.
            System.setProperty("stubserver.started", "true");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("stub server on http://127.0.0.1:80/");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            // A path segment holding a colon is a parameter, split at its first colon; every other
            // non-empty segment is part of the route. For example,
            // /Bases/getBaseInfo/bid:12/userid:3 gives route Bases/getBaseInfo with bid=12 and
            // userid=3.
            Map<String, String> p = new HashMap<String, String>();
            StringBuilder route = new StringBuilder();
            for (String seg : ex.getRequestURI().getRawPath().split("/")) {
                int c = seg.indexOf(':');
                if (c >= 0) {
                    p.put(decode(seg.substring(0, c)), decode(seg.substring(c + 1)));
                } else if (seg.length() > 0) {
                    route.append(route.length() > 0 ? "/" : "").append(decode(seg));
                }
            }
            // The body is read after the path, so a form field overwrites a path parameter of the
            // same name.
            byte[] file = readBody(ex, p);
            String path = route.toString();
            // Checked before lower-casing, because file names keep their case.
            if (path.startsWith("files/")) {
                serveFile(ex, path.substring(6));
                return;
            }
            JSONObject out;
            synchronized (this) {
                // Only the route is lower-cased, so Bases/GetBaseInfo and bases/getbaseinfo match
                // the same case, while parameter names stay case-sensitive.
                out = answer(path.toLowerCase(Locale.ROOT), p, file);
            }
            // A null from answer means no route matched; it becomes a 404 whose body still has the
            // usual result object, with code -1.
            send(ex, out == null ? 404 : 200, "application/json; charset=utf-8",
                    (out == null ? fail(-1, "no such service: " + path) : out).toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception becomes a 500 with result code -1 and the exception text as msg, so
            // the client still gets JSON it can parse.
            send(ex, 500, "application/json; charset=utf-8",
                    ("{\"result\":{\"code\":-1,\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}}").getBytes(StandardCharsets.UTF_8));
        }
    }

    JSONObject answer(String path, Map<String, String> p, byte[] file) throws Exception {
        // Resolved before any route so that both switches can see the caller; the public routes
        // simply ignore it.
        JSONObject user = auth(p);
        switch (path) {
        case "":
            return ok(new JSONObject().put("time", now()));
        case "cities/getcity": {
            JSONArray list = new JSONArray();
            for (JSONObject o : each(data.getJSONArray("cities"))) {
                // A copy is taken so that removing child leaves the city tree in data whole for
                // getallcity and show.
                JSONObject city = new JSONObject(o.toString());
                city.remove("child");
                list.put(city);
            }
            return page(list, p);
        }
        case "cities/getallcity":
            return page(data.getJSONArray("cities"), p);
        case "navigates/getnav":
            return page(data.getJSONArray("navs"), p);
        case "basetypes/getnavtype":
            // The typeid parameter is compared with each category's navid field, not its typeid.
            return page(filter(data.getJSONArray("categories"), "navid", p.get("typeid")), p);
        case "basetypes/getalltype":
            return page(data.getJSONArray("categories"), p);
        case "scenictypes/getscenictype":
            return page(filter(data.getJSONArray("categories"), "navid", "5"), p);
        case "bases/getbaselist":
        case "bases/search":
            // find narrows the bases by whichever of the named parameters are present, then show
            // adds type and city names to copies.
            return page(show(find(data.getJSONArray("bases"), p, "cityid", "navid", "typeid", "keyword")), p);
        case "scenics/getscenicslist":
            // The app sends type here; renaming it lets find apply its typeid rule, which also
            // matches subcategories.
            rename(p, "type", "typeid");
            return page(show(find(filter(data.getJSONArray("bases"), "navid", "5"), p, "cityid", "typeid", "keyword")), p);
        case "bases/getbaseinfo":
        case "scenics/getscenicsinfo": {
            JSONObject base = one(data.getJSONArray("bases"), "bid", p.get("bid"));
            if (base == null) {
                return fail(-1, "该地点不存在");
            }
            JSONObject detail = show(base, categories());
            // Type "4" media of this base, newest first, on the assumption that later entries are
            // newer.
            detail.put("image", reverse(filter(media, "bid", p.get("bid"), "type", "4")));
            // An empty parameter map leaves page without a limit, so every comment comes back in
            // one page.
            JSONObject info = commentInfo(p.get("bid"), new HashMap<String, String>());
            for (String key : keys(info)) {
                detail.put(key, info.get(key));
            }
            return ok(detail);
        }
        case "bases/getweather":
            return weather(p.get("bid"));
        case "comments/commentinfo":
            return ok(commentInfo(p.get("bid"), p));
        case "basecommons/getbasecommonlist":
            // Newest first, so pictures added by basecommons/mobileupload come before those from
            // data.json.
            return page(reverse(find(media, p, "bid", "type")), p);
        case "topics/gettopic":
            return page(find(data.getJSONArray("topics"), p, "cityid"), p);
        case "topics/randompic":
            return ok(new JSONObject().put("photo", pick(data.getJSONArray("randompics"))));
        case "impressions/randompic":
            return ok(new JSONObject().put("photo", pick(data.getJSONArray("impressionpics"))));
        case "newtypes/gettype":
            return page(data.getJSONArray("newstypes"), p);
        case "news/getnewlist":
            return page(find(data.getJSONArray("news"), p, "typeid"), p);
        case "impressiontypes/gettype":
            return page(data.getJSONArray("impressiontypes"), p);
        case "impressions/anhui":
            // The impression is copied before type is added, so data stays unchanged.
            return ok(new JSONObject(data.getJSONObject("impression").toString()).put("type", data.getJSONArray("impressiontypes")));
        case "impressions/getlist":
            return page(find(data.getJSONArray("impressions"), p, "typeid"), p);
        case "routetypes/getroutetype":
        case "sporttypes/getsporttype":
        case "teas/getteatype":
            return page(kind(path).getJSONArray("types"), p);
        case "routes/getroutelist":
        case "sports/getsportlist":
        case "teas/gettealist": {
            rename(p, "type", "typeid");
            JSONObject kind = kind(path);
            // Types come from the section's own list rather than from categories, so a route's
            // type name is looked up among route types.
            return page(show(find(kind.getJSONArray("items"), p, "cityid", "typeid", "keyword"), kind.getJSONArray("types")), p);
        }
        case "routes/getrouteinfo":
        case "sports/getsportinfo":
        case "teas/getteainfo": {
            JSONObject kind = kind(path);
            // All three sections key their items by rid.
            JSONObject item = one(kind.getJSONArray("items"), "rid", p.get("rid"));
            return item == null ? fail(-1, "内容不存在") : ok(show(item, kind.getJSONArray("types")));
        }
        case "messages/getmessagelist":
            return page(data.getJSONArray("messages"), p);
        case "verisons/getverison": {
            JSONObject version = one(data.getJSONArray("versions"), "type", p.get("type"));
            return version == null ? fail(-1, "没有该客户端的版本") : ok(version);
        }
        case "apps/appdeadline": {
            // This stand-in always refuses the licence: its deadline is yesterday.
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, -1);
            return ok(new JSONObject().put("deadline", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime())));
        }
        case "users/reg": {
            String name = p.get("username");
            // Both a username and a password must be non-empty, and a username that is taken is
            // refused before any user is made.
            if (empty(name) || empty(p.get("password"))) {
                return fail(-1, "请输入用户名和密码");
            }
            if (one(users, "username", name) != null) {
                return fail(-1, "用户名已存在");
            }
            // newUser appends the user at once with role "3". Only the listed keys that were sent
            // are copied, so a role_id in the request replaces that default.
            user = newUser();
            for (String key : new String[] {"username", "password", "role_id", "nicheng", "name", "birthday", "email"}) {
                if (!empty(p.get(key))) {
                    user.put(key, p.get(key));
                }
            }
            return signedIn(user);
        }
        case "users/thirdreg": {
            if (empty(p.get("userid"))) {
                return fail(-1, "缺少第三方帐号");
            }
            // A returning third-party account is found by thirdid and simply given a new token.
            user = one(users, "thirdid", p.get("userid"));
            if (user == null) {
                // newUser runs before users.length() is read, so the username carries the new
                // userid: with 2 users already, the new one gets userid "3" and username third_3.
                user = newUser().put("thirdid", p.get("userid")).put("role_id", "4")
                        .put("username", "third_" + users.length());
            }
            return signedIn(user);
        }
        case "users/login":
            // The form sends its fields as data[User][username] and data[User][password]. Each
            // successful login replaces the stored token, so any earlier token for that user stops
            // working.
            user = one(users, "username", p.get("data[User][username]"));
            if (user == null || !user.optString("password").equals(p.get("data[User][password]"))) {
                return fail(-1, "用户名或密码错误");
            }
            return signedIn(user);
        default:
            break;
        }
        // The rest act for a signed-in user.
        if (!path.matches("users/(userlogout|userinfo|updatephoto)|userlog/veritytoken|signs/addsign"
                + "|comments/(addcomment|getcommentlist)|collets/(addcollet|getcolletlist)|basecommons/mobileupload")) {
            // Routes outside this list and not handled above are unknown and end as a 404.
            return null;
        }
        if (user == null) {
            // Code -2 covers both an unknown userid and a token that doesn't match the stored one.
            return fail(-2, "登录已过期，请重新登录");
        }
        String uid = user.getString("userid");
        switch (path) {
        case "users/userlogout":
            // Without a stored token, auth turns down every later request from this user until the
            // next sign-in.
            user.remove("token");
            return ok(null);
        case "userlog/veritytoken":
            return ok(null);
        case "users/userinfo":
            // The message count is the whole message list and not one per user; sign is 0 before
            // the first check-in.
            return ok(new JSONObject().put("collect", filter(collects, "userid", uid).length())
                    .put("comment", filter(comments, "userid", uid).length())
                    .put("message", data.getJSONArray("messages").length())
                    .put("sign", signs.containsKey(uid) ? signs.get(uid) : 0).put("photo", user.optString("photo")));
        case "signs/addsign":
            signs.put(uid, signs.containsKey(uid) ? signs.get(uid) + 1 : 1);
            return ok(new JSONObject().put("sign", signs.get(uid)));
        case "users/updatephoto":
            // file is set only by a multipart part named pic.
            if (file == null) {
                return fail(-1, "请选择图片");
            }
            user.put("photo", store(file));
            return ok(new JSONObject().put("photo", user.get("photo")));
        default:
            break;
        }
        // This leaves comments/getcommentlist and collets/getcolletlist. Both walk the user's
        // entries backwards, newest first; a collection shows the whole decorated base, while a
        // comment shows a slim object built from the base and the comment.
        if (path.endsWith("list")) {
            JSONArray list = new JSONArray();
            JSONArray mine = path.startsWith("comments") ? filter(comments, "userid", uid) : filter(collects, "userid", uid);
            for (int i = mine.length() - 1; i >= 0; i--) {
                JSONObject o = mine.getJSONObject(i);
                JSONObject base = show(one(data.getJSONArray("bases"), "bid", o.getString("bid")), categories());
                if (path.startsWith("comments")) {
                    base = new JSONObject().put("bid", o.get("bid")).put("name", base.get("name")).put("photo", base.get("photo"))
                            .put("content", o.get("content")).put("score", o.get("score")).put("time", o.get("time"))
                            .put("username", o.get("name"));
                }
                list.put(base);
            }
            return page(list, p);
        }
        // baseid wins over bid when both are sent.
        String bid = p.containsKey("baseid") ? p.get("baseid") : p.get("bid");
        if (one(data.getJSONArray("bases"), "bid", bid) == null) {
            return fail(-1, "该地点不存在");
        }
        if (path.equals("collets/addcollet")) {
            // Collecting the same base twice keeps a single entry and still answers with success.
            if (filter(collects, "userid", uid, "bid", bid).length() == 0) {
                collects.put(new JSONObject().put("userid", uid).put("bid", bid));
            }
            return ok(null);
        }
        if (path.equals("comments/addcomment")) {
            // Only a single digit from 1 to 5 counts; anything else becomes 0 and is refused
            // below, together with empty content.
            int score = p.get("score") != null && p.get("score").matches("[1-5]") ? Integer.parseInt(p.get("score")) : 0;
            if (score == 0 || empty(p.get("content"))) {
                return fail(-1, "请打分并填写点评内容");
            }
            comments.put(new JSONObject().put("bid", bid).put("userid", uid).put("score", score).put("content", p.get("content"))
                    .put("name", user.optString("nicheng", user.getString("username"))).put("time", now()));
            return ok(null);
        }
        // By the route list above, only basecommons/mobileupload reaches this point.
        if (file == null) {
            return fail(-1, "请选择图片");
        }
        // Stored as type "4", so the upload appears in the base's image list and in
        // basecommons/getbasecommonlist.
        media.put(new JSONObject().put("bid", bid).put("type", "4").put("title", p.containsKey("title") ? p.get("title") : "")
                .put("photo", store(file)).put("time", now()).put("name", user.getString("username")));
        return ok(null);
    }

    JSONObject auth(Map<String, String> p) throws Exception {
        // A user with no token, one never signed in or signed out, always gives null, because
        // optString yields null and equals(null) is false.
        JSONObject user = one(users, "userid", p.get("userid"));
        return user != null && p.get("token") != null && p.get("token").equals(user.optString("token", null)) ? user : null;
    }

    JSONObject newUser() throws Exception {
        // The new userid is the count of users plus one, as a string.
        JSONObject user = new JSONObject().put("userid", String.valueOf(users.length() + 1)).put("role_id", "3");
        users.put(user);
        return user;
    }

    static JSONObject signedIn(JSONObject user) throws Exception {
        // A fresh 32-character hex token is stored on the user itself, and the reply is a copy
        // without the password.
        user.put("token", UUID.randomUUID().toString().replace("-", ""));
        JSONObject out = new JSONObject(user.toString());
        out.remove("password");
        return ok(out);
    }

    /** The base's comments, newest first, one page of them under "comment" beside the average and star counts. */
    JSONObject commentInfo(String bid, Map<String, String> p) throws Exception {
        // Scores are read as array indices, so stars[1] to stars[5] count the one- to five-star
        // comments.
        JSONArray list = reverse(filter(comments, "bid", bid));
        int[] stars = new int[6];
        int sum = 0;
        for (int i = 0; i < list.length(); i++) {
            int score = list.getJSONObject(i).getInt("score");
            stars[score]++;
            sum += score;
        }
        // Pages the list as usual, then drops result and renames data to comment, so the caller
        // can merge these keys into its own reply.
        JSONObject out = page(list, p);
        out.remove("result");
        out.put("comment", out.remove("data"));
        // The average is rounded to one decimal: scores 5, 4 and 4 give 130 / 3 = 43.3, which
        // rounds to 43 and then becomes 4.3.
        out.put("avg", list.length() == 0 ? 0 : Math.round(sum * 10.0 / list.length()) / 10.0);
        // The key names are kept exactly as the client reads them.
        String[] keys = {"first", "second", "thrid", "four", "five"};
        for (int i = 0; i < 5; i++) {
            out.put(keys[i], stars[i + 1]);
        }
        return out;
    }

    JSONObject weather(String bid) throws Exception {
        JSONObject base = one(data.getJSONArray("bases"), "bid", bid);
        JSONObject all = data.getJSONObject("weather");
        // Weather entries are tried in key order, and the first region that holds the base's
        // cityid wins.
        for (String code : keys(all)) {
            if (base != null && inRegion(base.getString("cityid"), code)) {
                // A copy, so that the dates and weekdays written below never reach data.
                JSONObject w = new JSONObject(all.getJSONObject(code).toString());
                Calendar c = Calendar.getInstance();
                w.put("cityName", one(data.getJSONArray("cities"), "cityid", code).getString("cityname"));
                w.put("date", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
                w.put("week", WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]);
                for (JSONObject f : each(w.getJSONArray("futureWeathers"))) {
                    // Each forecast entry is one day after the one before: if today is Friday,
                    // they read Saturday, Sunday, and so on.
                    c.add(Calendar.DATE, 1);
                    f.put("week", WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]);
                }
                return ok(w);
            }
        }
        // Also the answer when the bid is unknown.
        return fail(-1, "暂无天气信息");
    }

    JSONObject kind(String path) throws Exception {
        // Chosen by route prefix: route and sport select their sections, and anything else gets
        // teas.
        return data.getJSONObject(path.startsWith("route") ? "routes" : path.startsWith("sport") ? "sports" : "teas");
    }

    /** Category tree of every navigation, flattened with the subcategories. */
    JSONArray categories() throws Exception {
        JSONArray all = new JSONArray();
        for (JSONObject o : each(data.getJSONArray("categories"))) {
            // Top-level categories go in as they are; each subcategory goes in as a copy that
            // carries its top-level typeid under parent.
            all.put(o);
            JSONArray child = o.optJSONArray("child");
            for (int i = 0; child != null && i < child.length(); i++) {
                all.put(new JSONObject(child.getJSONObject(i).toString()).put("parent", o.get("typeid")));
            }
        }
        return all;
    }

    JSONArray show(JSONArray items) throws Exception {
        return show(items, categories());
    }

    JSONArray show(JSONArray items, JSONArray types) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject o : each(items)) {
            out.put(show(o, types));
        }
        return out;
    }

    /** A copy of the item with its type name and its city's name and path filled in. */
    JSONObject show(JSONObject item, JSONArray types) throws Exception {
        // A copy, so data keeps its original items. The type name is empty when typeid matches no
        // entry in types.
        JSONObject out = new JSONObject(item.toString());
        JSONObject type = one(types, "typeid", item.optString("typeid"));
        out.put("type", type != null ? type.getString("name") : "");
        for (JSONObject city : each(data.getJSONArray("cities"))) {
            // Only districts, the child entries of a city, are matched. citypath joins the city
            // and district names with no separator, and a cityid that names a city itself gets no
            // cityname.
            JSONObject district = one(city.optJSONArray("child"), "cityid", item.optString("cityid"));
            if (district != null) {
                out.put("cityname", district.get("name")).put("citypath", city.getString("cityname") + district.get("name"));
            }
        }
        return out;
    }

    /** The items matching each of the named request parameters that is present. */
    JSONArray find(JSONArray items, Map<String, String> p, String... keys) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray types = categories();
        for (JSONObject item : each(items)) {
            boolean match = true;
            for (String key : keys) {
                String v = p.get(key);
                // Missing or empty parameters impose no condition, so a request with none of the
                // keys gets every item.
                if (empty(v)) {
                    continue;
                }
                if (key.equals("cityid")) {
                    match &= inRegion(item.optString("cityid"), v);
                } else if (key.equals("keyword")) {
                    // Plain substring match, case-sensitive, on name, title or intro.
                    match &= item.optString("name").contains(v) || item.optString("title").contains(v)
                            || item.optString("intro").contains(v);
                } else if (key.equals("typeid") && item.has("bid")) {
                    JSONObject type = one(types, "typeid", item.optString("typeid"));
                    match &= v.equals(item.optString("typeid")) || (type != null && v.equals(type.optString("parent")));
                } else {
                    match &= v.equals(item.optString(key));
                }
            }
            if (match) {
                out.put(item);
            }
        }
        return out;
    }

    /** Region codes nest as PPCCDD: 340000 holds 341100, which holds 341102. */
    static boolean inRegion(String code, String region) {
        // Trailing pairs of zeros are stripped before the prefix test: "341100" becomes "3411",
        // which "341102" starts with.
        return code.startsWith(region.replaceAll("(00)+$", ""));
    }

    static JSONArray filter(JSONArray items, String... keyValues) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject o : each(items)) {
            boolean match = true;
            // keyValues alternates key and value. A null value never matches, and because values
            // are compared as strings, a number 12 in the JSON matches "12".
            for (int i = 0; i < keyValues.length; i += 2) {
                match &= keyValues[i + 1] != null && keyValues[i + 1].equals(o.optString(keyValues[i]));
            }
            if (match) {
                out.put(o);
            }
        }
        return out;
    }

    static JSONObject one(JSONArray items, String key, String value) throws Exception {
        // A null array, such as a city without child, gives null rather than throwing.
        JSONArray found = items == null ? new JSONArray() : filter(items, key, value);
        return found.length() > 0 ? found.getJSONObject(0) : null;
    }

    static JSONArray reverse(JSONArray items) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = items.length() - 1; i >= 0; i--) {
            out.put(items.get(i));
        }
        return out;
    }

    static void rename(Map<String, String> p, String from, String to) {
        if (p.containsKey(from)) {
            p.put(to, p.remove(from));
        }
    }

    /** One page of the list with the paging keys DataList reads beside "data". */
    static JSONObject page(JSONArray items, Map<String, String> p) throws Exception {
        int n = items.length();
        // With no limit the whole list is one page, with a minimum of 1 to avoid dividing by zero.
        // With 23 items, page 3 and limit 10, indices 20 to 22 are returned and total is (23 + 9)
        // / 10 = 3.
        int page = parse(p.get("page"), 1);
        int limit = parse(p.get("limit"), Math.max(n, 1));
        JSONArray data = new JSONArray();
        // i >= 0 ends the loop at once when a huge page times limit overflows to a negative start;
        // a page past the end gives empty data.
        for (int i = (page - 1) * limit; i >= 0 && i < n && i < page * limit; i++) {
            data.put(items.get(i));
        }
        return ok(data).put("page", page).put("limit", limit).put("datacount", n).put("total", (n + limit - 1) / limit);
    }

    static int parse(String s, int dflt) {
        // Accepts only positive whole numbers of up to nine digits, so "0", "-1" and "abc" all
        // fall back to the default.
        return s != null && s.matches("[1-9][0-9]{0,8}") ? Integer.parseInt(s) : dflt;
    }

    Object pick(JSONArray list) throws Exception {
        // An empty list throws, which handle turns into a 500.
        return list.get(random.nextInt(list.length()));
    }

    String store(byte[] file) {
        // PNG files begin with 0x89 followed by "PNG", so 'P' in byte 1 marks one; everything else
        // is named .jpg. Names count up with the number of uploads.
        String name = "upload" + (uploads.size() + 1) + (file.length > 3 && file[1] == 'P' ? ".png" : ".jpg");
        uploads.put(name, file);
        return FILES + name;
    }

    static JSONObject ok(Object data) throws Exception {
        JSONObject out = new JSONObject().put("result", new JSONObject().put("code", 1).put("msg", "成功"));
        // data is left out entirely when null, which is how the routes that only confirm success
        // answer.
        return data == null ? out : out.put("data", data);
    }

    static JSONObject fail(int code, String msg) throws Exception {
        return new JSONObject().put("result", new JSONObject().put("code", code).put("msg", msg));
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (this) {
            // Read under the lock because answer may be adding to uploads at the same time.
            bytes = uploads.get(name);
        }
        // A packaged file wins over an upload of the same name; names holding ".." are never
        // looked up as resources.
        InputStream in = name.contains("..") ? null : StubServer.class.getResourceAsStream("files/" + name);
        if (in != null) {
            bytes = readAll(in);
            in.close();
        }
        // A name without a dot becomes its own extension; any extension not listed is sent as an
        // Android package.
        String ext = name.substring(name.lastIndexOf('.') + 1);
        String type = ext.equals("png") ? "image/png" : ext.equals("jpg") ? "image/jpeg" : ext.equals("wav") ? "audio/wav"
                : ext.equals("avi") ? "video/x-msvideo" : "application/vnd.android.package-archive";
        if (bytes == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, bytes);
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // The length is known in advance, so the response goes out with a fixed Content-Length;
        // closing the stream ends the exchange.
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Reads a urlencoded or multipart body into p; returns the bytes of the "pic" file part, if any. */
    static byte[] readBody(HttpExchange ex, Map<String, String> p) throws IOException {
        // Read to the end even when no Content-Type is sent, so the exchange is drained either
        // way.
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) {
            return null;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
                int eq = pair.indexOf('=');
                // Pairs without '=' or with an empty name are skipped; names and values are
                // decoded as UTF-8.
                if (eq > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            return null;
        }
        byte[] file = null;
        if (type.startsWith("multipart/form-data")) {
            // Bytes kept as ISO-8859-1 chars, so the parts can be cut as text and turned back into bytes.
            String boundary = type.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
            // Splitting on "--" plus the boundary also yields the preamble and the closing "--"
            // piece; neither has a blank line, so both are skipped below.
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + java.util.regex.Pattern.quote(boundary))) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0) {
                    continue;
                }
                String head = part.substring(0, end);
                String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                // Drops the CRLF that comes before the next boundary; Math.max keeps the substring
                // valid when the part is shorter than that.
                byte[] value = part.substring(end + 4, Math.max(end + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) {
                    // File parts under any other name are dropped.
                    if (name.equals("pic")) {
                        file = value;
                    }
                } else {
                    // A text part is decoded with the charset named in its own header, otherwise
                    // as UTF-8.
                    String charset = head.matches("(?s).*charset=([\\w-]+).*") ? head.replaceAll("(?s).*charset=([\\w-]+).*", "$1") : "UTF-8";
                    p.put(name, new String(value, Charset.forName(charset)));
                }
            }
        }
        return file;
    }

    /** Percent-decodes a path segment as UTF-8; chars the request line carried raw are taken as their bytes. */
    static String decode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            // "%E4%B8%AD" gives three bytes that decode together as one UTF-8 character. A '%'
            // with fewer than two chars after it is kept as it is, while bad hex throws and
            // becomes a 500.
            if (ch == '%' && i + 3 <= s.length()) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (ch < 0x100) {
                b.write(ch);
            } else {
                byte[] u = String.valueOf(ch).getBytes(StandardCharsets.UTF_8);
                b.write(u, 0, u.length);
            }
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    static List<JSONObject> each(JSONArray items) throws Exception {
        List<JSONObject> list = new ArrayList<JSONObject>();
        // A null array gives an empty list; every element must be a JSON object.
        for (int i = 0; items != null && i < items.length(); i++) {
            list.add(items.getJSONObject(i));
        }
        return list;
    }

    static List<String> keys(JSONObject o) throws Exception {
        List<String> list = new ArrayList<String>();
        // Collected into a list so callers can loop with for-each.
        for (Iterator<String> it = o.keys(); it.hasNext();) {
            list.add(it.next());
        }
        return list;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Stops on -1 or on a read of zero bytes; the stream is left open for the caller to close.
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
