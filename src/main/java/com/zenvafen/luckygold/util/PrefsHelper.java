/*
 * Process-wide wrapper over the private SharedPreferences file "config_default". getInstance
 * builds the single instance from the first context it receives. Each put or remove commits
 * synchronously, and the getters fall back to 0, "" or the default the caller passes.
 */
package com.zenvafen.luckygold.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    private static PrefsHelper instance;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private PrefsHelper(Context context) {
        init(context);
    }

    public void init(Context context) {
        // Runs only while prefs or editor is unset, so after a successful init further calls do
        // nothing; an exception leaves both fields as they were.
        if (this.prefs == null || this.editor == null) {
            try {
                this.prefs = context.getSharedPreferences("config_default", Context.MODE_PRIVATE);
                this.editor = prefs.edit();
            } catch (Exception e) {
            }
        }
    }

    public static PrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsHelper(context);
            // The constructor has already called init, so this second call does nothing unless the
            // first attempt left a field unset.
            instance.init(context);
        }
        return instance;
    }

    public void putLong(String key, long var) {
        // commit writes to disk before it returns, and its success flag is ignored; one shared
        // editor serves every put and remove.
        editor.putLong(key, var);
        editor.commit();
    }

    public void putBoolean(String key, boolean var) {
        editor.putBoolean(key, var);
        editor.commit();
    }

    public void putString(String key, String var) {
        editor.putString(key, var);
        editor.commit();
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0l);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void remove(String key) {
        this.editor.remove(key);
        this.editor.commit();
    }
}
