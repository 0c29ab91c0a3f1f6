/*
 * Keeps the signed-in user in memory and mirrors it to private SharedPreferences as Gson JSON, so
 * a new process reloads it on the first getInstance. Every getter reads the cached field, and
 * saveUser updates both copies.
 */
package com.lannelin.gif.production.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lannelin.gif.production.App;
import com.lannelin.gif.production.loginAndVip.model.User;

/**
 * The signed-in user, kept as JSON in the "user" preferences so it survives a restart.
 */
public final class UserManager {

    /**
     * Used both as the name of the preferences file and as the key inside it.
     */
    private static final String KEY_USER = "user";
    private static UserManager instance;
    private User curUser;

    private UserManager() {
        refresh();
    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(KEY_USER, Context.MODE_PRIVATE);
    }

    /**
     * Reloads the stored user.
     */
    public void refresh() {
        String json = prefs().getString(KEY_USER, null);
        curUser = json == null ? null : new Gson().fromJson(json, User.class);
    }

    /**
     * Makes the user the current one and stores it.
     */
    public void saveUser(User user) {
        curUser = user;
        // apply writes to disk in the background, but curUser is set first, so isLoggedIn and
        // isVip reflect the new user at once.
        prefs().edit().putString(KEY_USER, new Gson().toJson(user)).apply();
    }

    public User getCurUser() {
        return curUser;
    }

    public boolean isLoggedIn() {
        return curUser != null;
    }

    public boolean isVip() {
        return curUser != null && curUser.getIsVip() == 1;
    }
}
