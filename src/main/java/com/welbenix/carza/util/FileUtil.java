/*
 * Saves and loads the single User profile as JSON in local storage. A missing file yields a new
 * User with default values, so a first launch needs no save.
 */
package com.welbenix.carza.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.welbenix.carza.info.User;

public class FileUtil {
    private static final String USER_FILENAME = "carza_user.txt";
    public static Json json = new Json();

    public static void saveUser(User user) {
        FileHandle file = Gdx.files.local(USER_FILENAME);
        // Passing false replaces the whole file rather than appending to it.
        file.writeString(json.toJson(user), false);
    }

    public static User loadUser() {
        FileHandle file = Gdx.files.local(USER_FILENAME);
        if (file.exists()) {
            return json.fromJson(User.class, file.readString());
        } else {
            return new User();
        }
    }
}
