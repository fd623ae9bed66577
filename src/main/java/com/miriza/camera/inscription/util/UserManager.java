/*
 * getInstance builds the manager lazily, and the constructor reads any saved user back from
 * private preferences. saveUser and logout then change the in-memory user and the stored copy
 * together, so isLogin, isVip and getCurUser never touch storage. All state lives in the one
 * instance, which is replaced when the application object changes.
 */
package com.miriza.camera.inscription.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.miriza.camera.inscription.App;
import com.miriza.camera.inscription.ad.AdConfig;
import com.miriza.camera.inscription.loginAndVip.model.User;

/**
 * The signed-in user, kept as JSON in SharedPreferences so it survives a restart of the app.
 * AdConfig.vipUser follows isVip() on load, save and logout.
 */
public final class UserManager {

    private static final String KEY_USER = "curUser";
    private static UserManager instance;

    private final Application app;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private User curUser;

    private UserManager(Application app) {
        this.app = app;
        prefs = app.getSharedPreferences("user", Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_USER, null);
        // A missing key gives null, which means signed out; the JSON read here is the JSON
        // saveUser writes with the same Gson.
        curUser = json == null ? null : gson.fromJson(json, User.class);
        AdConfig.vipUser = isVip();
    }

    /** One manager per running app: a new Application (a restart) loads the saved user again. */
    public static synchronized UserManager getInstance() {
        // Comparing the Application object, not only checking for null, rebuilds the manager and
        // rereads storage whenever a different application instance is current.
        if (instance == null || instance.app != App.getContext()) {
            instance = new UserManager(App.getContext());
        }
        return instance;
    }

    public boolean isLogin() {
        return curUser != null;
    }

    public boolean isVip() {
        // Only an isVip value of exactly 1 counts, and a signed-out user is never VIP.
        return curUser != null && curUser.getIsVip() == 1;
    }

    public User getCurUser() {
        return curUser;
    }

    public void saveUser(User user) {
        curUser = user;
        // apply() writes in the background, but curUser is already set, so reads in this process
        // see the new user at once.
        prefs.edit().putString(KEY_USER, gson.toJson(user)).apply();
        AdConfig.vipUser = isVip();
    }

    public void logout() {
        curUser = null;
        prefs.edit().remove(KEY_USER).apply();
        // Set straight to false, which is what isVip() returns now that curUser is null.
        AdConfig.vipUser = false;
    }
}
