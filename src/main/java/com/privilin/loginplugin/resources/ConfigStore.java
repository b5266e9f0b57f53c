package com.privilin.loginplugin.resources;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashMap;

/**
 * The SDK's string table: the string resources, looked up by their name.
 */
public final class ConfigStore {

    private static ConfigStore instance;

    private final Context context;

    private final HashMap<String, String> strings = new HashMap<String, String>();

    private ConfigStore(Context context) {
        this.context = context;
    }

    public static synchronized ConfigStore getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app)
            instance = new ConfigStore(app);
        return instance;
    }

    /**
     * Forgets the strings read so far, so that they are read again from the resources.
     */
    public synchronized void init() {
        strings.clear();
    }

    /**
     * Returns null when no string has that name.
     */
    public synchronized String getString(String key) {
        if (!strings.containsKey(key)) {
            Resources resources = context.getResources();
            int id = resources.getIdentifier(key, "string", context.getPackageName());
            strings.put(key, id == 0 ? null : resources.getString(id));
        }
        return strings.get(key);
    }
}
