// Part of the server stand-in (stubs/server): the app's own API at service.app.example. Every
// answer is {"code":0,"msg":"","res":{...}}; a failed check answers another code with its message.
package com.ixdetro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class ApiHandler {
    private final AppServer mServer;
    /** Session to user id. */
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Favourites as "uid/module/id". */
    final Set<String> favors = ConcurrentHashMap.newKeySet();
    /** Check-ins as "uid/day". */
    private final Set<String> mArrivals = ConcurrentHashMap.newKeySet();
    /** Users who have sent a title; the first send earns a medal. */
    private final Set<String> mSenders = ConcurrentHashMap.newKeySet();

    ApiHandler(AppServer server) {
        mServer = server;
    }

    void handle(HttpExchange exchange, String path) throws IOException {
        Map<String, String> form = AppServer.readForm(exchange);
        String[] parts = path.replaceFirst("^/v[12]/", "").split("/");
        String first = parts[0];
        if (first.equals("comment") && parts.length >= 4) {
            handleComment(exchange, parts, form);
        } else if (first.equals("upload")) {
            JsonObject user = sessionUser(exchange);
            if (user == null) {
                fail(exchange, 4, "登录已失效,请重新登录");
                return;
            }
            JsonObject upload = new JsonObject();
            upload.addProperty("uid", user.get("id").getAsString());
            upload.addProperty("content", form.get("content"));
            upload.addProperty("cate_ids", form.get("cate_ids"));
            int images = 0;
            for (; form.containsKey("image" + images); images++) {
                upload.addProperty("image" + images + "_bytes", java.util.Base64.getDecoder().decode(form.get("image" + images)).length);
            }
            upload.addProperty("images", images);
            mServer.store.getAsJsonArray("uploads").add(upload);
            ok(exchange, upload);
        } else if (first.equals("title") && parts.length == 2 && parts[1].equals("send")) {
            sendTitle(exchange, form);
        } else if (mServer.store.has(first) && parts.length == 3 && parts[2].equals("favor")) {
            JsonObject user = sessionUser(exchange);
            if (user == null) {
                fail(exchange, 4, "登录已失效,请重新登录");
            } else {
                favors.add(user.get("id").getAsString() + "/" + first + "/" + parts[1]);
                ok(exchange, new JsonObject());
            }
        } else if (first.equals("title")) {
            ok(exchange, wrap("titles", mServer.store.get("titles")));
        } else if (first.equals("ad") && parts.length == 2 && parts[1].equals("comment")) {
            ok(exchange, wrap("news", page(mServer.store.getAsJsonArray("comment_ads"), form)));
        } else if (first.equals("version")) {
            ok(exchange, mServer.store.get("version"));
        } else if (first.equals("skin")) {
            ok(exchange, mServer.store.getAsJsonObject("skin"));
        } else if (first.equals("user")) {
            handleUser(exchange, parts, form);
        } else if (mServer.store.has(first) && parts.length == 4 && parts[1].equals("category")) {
            JsonArray items = new JsonArray();
            for (JsonElement item : mServer.store.getAsJsonArray(first)) {
                if (parts[2].equals(item.getAsJsonObject().get("cate").getAsString())) {
                    items.add(item);
                }
            }
            ok(exchange, wrap(first, page(items, form)));
        } else if (mServer.store.has(first) && parts.length == 3 && parts[1].equals("category")) {
            ok(exchange, wrap("album", mServer.store.getAsJsonObject("category_albums").get(first)));
        } else if (mServer.store.has(first) && parts.length == 2 && parts[1].equals("category")) {
            ok(exchange, wrap("category", mServer.store.getAsJsonObject("categories").get(first)));
        } else if (mServer.store.has(first) && parts.length == 2) {
            ok(exchange, wrap(first, list(first, parts[1], form)));
        } else {
            AppServer.send(exchange, 404, "{\"code\":404,\"msg\":\"no such api\"}");
        }
    }

    /** A page (skip, limit) of a module's items: new, hot (most liked first) or a search by key. */
    private JsonArray list(String module, String order, Map<String, String> form) {
        List<JsonObject> items = new ArrayList<>();
        String key = form.get("key");
        for (JsonElement element : mServer.store.getAsJsonArray(module)) {
            JsonObject item = element.getAsJsonObject();
            if (!order.equals("search") || item.toString().contains(key == null ? "" : key)) {
                items.add(item);
            }
        }
        if (order.equals("hot")) {
            items.sort((a, b) -> Integer.compare(b.get("likes").getAsInt(), a.get("likes").getAsInt()));
        }
        JsonArray all = new JsonArray();
        items.forEach(all::add);
        return page(all, form);
    }

    /** The items from "skip", at most "limit" of them. */
    static JsonArray page(JsonArray items, Map<String, String> form) {
        int skip = form.containsKey("skip") ? Integer.parseInt(form.get("skip")) : 0;
        int limit = form.containsKey("limit") ? Integer.parseInt(form.get("limit")) : items.size();
        JsonArray page = new JsonArray();
        for (int i = skip; i < items.size() && i < skip + limit; i++) {
            page.add(items.get(i));
        }
        return page;
    }

    private void handleUser(HttpExchange exchange, String[] parts, Map<String, String> form) throws IOException {
        JsonArray users = mServer.store.getAsJsonArray("users");
        if (parts.length == 2 && parts[1].equals("login")) {
            for (JsonElement user : users) {
                JsonObject u = user.getAsJsonObject();
                if (u.has("email") && u.get("email").getAsString().equals(form.get("email"))
                        && u.get("password").getAsString().equals(form.get("password"))) {
                    login(exchange, u);
                    return;
                }
            }
            fail(exchange, 1, "邮箱或密码错误");
        } else if (parts.length == 3 && parts[1].equals("login") && parts[2].equals("social")) {
            String account = form.get("type") + ":" + form.get("openid");
            if (form.get("openid") == null || form.get("access_token") == null) {
                fail(exchange, 2, "授权信息不完整");
                return;
            }
            for (JsonElement user : users) {
                if (account.equals(user.getAsJsonObject().get("account").getAsString())) {
                    login(exchange, user.getAsJsonObject());
                    return;
                }
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", "u" + (users.size() + 1));
            user.addProperty("account", account);
            user.addProperty("name", form.get("name"));
            user.addProperty("avatar", form.get("avatar"));
            user.addProperty("vip", false);
            user.addProperty("score", 0);
            users.add(user);
            login(exchange, user);
        } else if (parts.length == 2 && parts[1].equals("action")) {
            mServer.events.merge("action:" + form.get("action"), 1, Integer::sum);
            ok(exchange, new JsonObject());
        } else if (parts.length == 3 && parts[2].equals("arrival")) {
            // the first check-in of a day scores 5, later ones 0; an unknown user is an error
            JsonObject user = null;
            for (JsonElement u : users) {
                user = u.getAsJsonObject().get("id").getAsString().equals(parts[1]) ? u.getAsJsonObject() : user;
            }
            if (user == null) {
                fail(exchange, 1, "没有这个用户");
                return;
            }
            JsonObject res = new JsonObject();
            boolean first = mArrivals.add(parts[1] + "/" + java.time.LocalDate.now());
            res.addProperty("score", first ? 5 : 0);
            if (first) {
                user.addProperty("score", user.get("score").getAsInt() + 5);
            }
            res.addProperty("level", user.get("level") == null ? "" : user.get("level").getAsString());
            res.addProperty("msg", first ? "签到成功,积分+5" : "");
            ok(exchange, res);
        } else if (parts.length == 3 && parts[2].equals("upload")) {
            JsonArray items = new JsonArray();
            for (JsonElement item : mServer.store.getAsJsonArray("wallpaper")) {
                JsonObject author = item.getAsJsonObject().getAsJsonObject("user");
                if (author != null && author.get("id").getAsString().equals(parts[1])) {
                    items.add(item);
                }
            }
            ok(exchange, wrap("wallpaper", page(items, form)));
        } else if (parts.length == 3 && parts[2].equals("info")) {
            JsonObject user = sessionUser(exchange);
            String name = form.get("name");
            if (user == null || !user.get("id").getAsString().equals(parts[1])) {
                fail(exchange, 4, "登录已失效,请重新登录");
            } else if (name == null || name.trim().isEmpty()) {
                fail(exchange, 14, "昵称不能为空");
            } else if (forbidden(name)) {
                fail(exchange, 15, ":" + name);
            } else {
                user.addProperty("name", name);
                ok(exchange, publicUser(user));
            }
        } else if (parts.length == 2) {
            JsonObject user = sessionUser(exchange);
            if (user == null || !user.get("id").getAsString().equals(parts[1])) {
                fail(exchange, 4, "登录已失效,请重新登录");
            } else {
                ok(exchange, publicUser(user));
            }
        } else {
            AppServer.send(exchange, 404, "{\"code\":404,\"msg\":\"no such api\"}");
        }
    }

    /**
     * comment/{module}/{type}/{id}: the first page also carries the related items, albums, subjects
     * and the favourite flag; hot (at least 10 likes) and new comments, newest first. .../add adds
     * one for the session's user (code 4 without one); .../{commentId}/up counts a like.
     */
    private void handleComment(HttpExchange exchange, String[] parts, Map<String, String> form) throws IOException {
        String module = parts[1];
        String id = parts[3];
        JsonObject all = mServer.store.getAsJsonObject("comments");
        if (!all.has(id)) {
            all.add(id, new JsonArray());
        }
        JsonArray comments = all.getAsJsonArray(id);
        if (parts.length == 5 && parts[4].equals("add")) {
            JsonObject user = sessionUser(exchange);
            if (user == null) {
                fail(exchange, 4, "登录已失效,请重新登录");
                return;
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", "c" + UUID.randomUUID());
            comment.addProperty("content", form.get("content"));
            comment.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
            comment.addProperty("likes", 0);
            comment.add("user", publicUser(user));
            JsonObject replied = find(comments, form.get("comment_id"));
            if (replied != null) {
                comment.add("reply_user", replied.get("user"));
                comment.addProperty("parent_id", form.get("parent_id"));
            }
            comments.add(comment);
            JsonArray added = new JsonArray();
            added.add(comment);
            ok(exchange, wrap("comment", added));
        } else if (parts.length == 6 && parts[5].equals("up") && find(comments, parts[4]) != null) {
            JsonObject comment = find(comments, parts[4]);
            comment.addProperty("likes", comment.get("likes").getAsInt() + 1);
            mServer.events.merge("up:" + parts[4], 1, Integer::sum);
            ok(exchange, new JsonObject());
        } else if (parts.length == 4 && mServer.store.has(module)) {
            JsonObject res = new JsonObject();
            if ("1".equals(form.get("first"))) {
                JsonArray related = new JsonArray();
                for (JsonElement item : mServer.store.getAsJsonArray(module)) {
                    if (related.size() < 9 && !id.equals(item.getAsJsonObject().get("id").getAsString())) {
                        related.add(item);
                    }
                }
                res.add("images", related);
                res.add("album", mServer.store.get("albums"));
                res.add("subject", mServer.store.get("subjects"));
                JsonObject favor = new JsonObject();
                favor.addProperty("isfavor", favors.contains(form.get("uid") + "/" + module + "/" + id));
                res.add(module, favor);
            }
            List<JsonObject> newest = new ArrayList<>();
            List<JsonObject> hot = new ArrayList<>();
            for (JsonElement comment : comments) {
                newest.add(0, comment.getAsJsonObject());
                if (comment.getAsJsonObject().get("likes").getAsInt() >= 10) {
                    hot.add(comment.getAsJsonObject());
                }
            }
            hot.sort((a, b) -> Integer.compare(b.get("likes").getAsInt(), a.get("likes").getAsInt()));
            JsonArray newestArray = new JsonArray();
            newest.forEach(newestArray::add);
            JsonArray hotArray = new JsonArray();
            hot.forEach(hotArray::add);
            JsonArray page = page(newestArray, form);
            res.add("hot", "0".equals(form.get("skip")) ? hotArray : new JsonArray());
            res.add("comment", page);
            JsonObject meta = new JsonObject();
            meta.addProperty("more", Integer.parseInt(form.getOrDefault("skip", "0")) + page.size() < newest.size());
            res.add("meta", meta);
            ok(exchange, res);
        } else {
            AppServer.send(exchange, 404, "{\"code\":404,\"msg\":\"no such api\"}");
        }
    }

    private static JsonObject find(JsonArray items, String id) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** title/send: uid gives title tid to receive_uid; code 1 for an unknown title. */
    private void sendTitle(HttpExchange exchange, Map<String, String> form) throws IOException {
        if (find(mServer.store.getAsJsonArray("titles"), form.get("tid")) == null) {
            fail(exchange, 1, "没有这个称号");
            return;
        }
        mServer.events.merge("title:" + form.get("tid") + ">" + form.get("receive_uid"), 1, Integer::sum);
        JsonObject res = new JsonObject();
        res.add("medals", mSenders.add(form.get("uid")) ? mServer.store.get("medals") : new JsonArray());
        res.addProperty("own", false);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "赠送成功");
        answer.add("res", res);
        AppServer.send(exchange, 200, answer.toString());
    }

    /** A name that holds one of the forbidden words. */
    private boolean forbidden(String name) {
        for (JsonElement word : mServer.store.getAsJsonArray("forbidden_names")) {
            if (name.contains(word.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private void login(HttpExchange exchange, JsonObject user) throws IOException {
        String session = UUID.randomUUID().toString();
        sessions.put(session, user.get("id").getAsString());
        exchange.getResponseHeaders().set("Set-Session", session);
        ok(exchange, publicUser(user));
    }

    /** The logged-in user of the request's Session header, or null. */
    JsonObject sessionUser(HttpExchange exchange) {
        String uid = sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("Session")));
        for (JsonElement user : mServer.store.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("id").getAsString().equals(uid)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("account");
        return copy;
    }

    static JsonObject wrap(String key, JsonElement value) {
        JsonObject res = new JsonObject();
        res.add(key, value);
        return res;
    }

    static void ok(HttpExchange exchange, JsonElement res) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "");
        answer.add("res", res);
        AppServer.send(exchange, 200, answer.toString());
    }

    static void fail(HttpExchange exchange, int code, String msg) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        AppServer.send(exchange, 200, answer.toString());
    }
}
