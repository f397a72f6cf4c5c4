/*
 * Keeps search keywords in memory, most recent first, and stores them as one newline-joined
 * string. initHistoryData replaces the list from preferences, and saveHistoryData writes it back.
 */
package com.ixdetro.picasso.model.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.util.PrefUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索过的关键字,最新的在前,最多MAX个
 */
public class SearchHistoryManager {
    private static final String KEY_HISTORY = "search_history";
    private static final int MAX = 20;
    private static final List<String> sHistory = new ArrayList<>();

    public static synchronized void initHistoryData(Context context) {
        sHistory.clear();
        String saved = PrefUtil.getString(context, KEY_HISTORY, "");
        // An empty saved string yields an empty list rather than one blank entry.
        if (!TextUtils.isEmpty(saved)) {
            sHistory.addAll(Arrays.asList(saved.split("\n")));
        }
    }

    public static synchronized void saveHistoryData(Context context) {
        PrefUtil.putString(context, KEY_HISTORY, TextUtils.join("\n", sHistory));
    }

    public static synchronized void addHistory(String key) {
        // A repeated key moves to the front, so adding a to [b, a] gives [a, b]; past 20 entries
        // the oldest are dropped from the end.
        sHistory.remove(key);
        sHistory.add(0, key);
        while (sHistory.size() > MAX) {
            sHistory.remove(sHistory.size() - 1);
        }
    }
}
