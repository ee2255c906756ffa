/*
 * Wraps the private "tiptok" SharedPreferences file. It holds an int counter under "videoname",
 * which reads 0 until first saved, and string lists stored under any key the caller gives. Writes
 * use apply, so a read right after a write sees the new value in memory before it reaches disk.
 */
package com.melvotra.tiptok;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keeps the output counter and lists of names in SharedPreferences.
 */
public class Preference {
    private static final String VIDEO_NAME = "videoname";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("tiptok", Context.MODE_PRIVATE);
    }

    public static int getvideoname(Context context) {
        return preferences(context).getInt(VIDEO_NAME, 0);
    }

    public static void savevideoname(Context context, int videoname) {
        preferences(context).edit().putInt(VIDEO_NAME, videoname).apply();
    }

    /**
     * Returns null while nothing was saved under the key.
     */
    public static ArrayList<String> readList(Context context, String key) {
        String joined = preferences(context).getString(key, null);
        if (joined == null) {
            return null;
        }
        // A list written as ["a", "b"] is stored as "a\nb" and read back as two items. An item
        // that itself holds a newline comes back as several items.
        return new ArrayList<>(Arrays.asList(TextUtils.split(joined, "\n")));
    }

    public static void writeList(Context context, ArrayList<String> list, String key) {
        preferences(context).edit().putString(key, TextUtils.join("\n", list)).apply();
    }
}
