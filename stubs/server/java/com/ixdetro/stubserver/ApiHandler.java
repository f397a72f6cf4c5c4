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
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class ApiHandler {
    private final AppServer mServer;
    /** Session to user id. */
    final Map<String, String> sessions = new ConcurrentHashMap<>();

    ApiHandler(AppServer server) {
        mServer = server;
    }

    void handle(HttpExchange exchange, String path) throws IOException {
        Map<String, String> form = AppServer.readForm(exchange);
        String[] parts = path.replaceFirst("^/v[12]/", "").split("/");
        String first = parts[0];
        if (first.equals("title")) {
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
