/*
 * Checks that when no profile file exists, loading the user gives defaults: car type CAR_13, and
 * engine and speed at their skill minimums.
 */
package com.welbenix.carza;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.welbenix.carza.info.CarInfo;
import com.welbenix.carza.info.SkillInfo;
import com.welbenix.carza.info.User;
import com.welbenix.carza.util.FileUtil;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class FileUtilTest {

    @Test
    void withNoSavedProfileANewDefaultUserIsLoaded() {
        // Only the file module is set here, so loadUser runs without the game being started.
        Gdx.files = new Lwjgl3Files();
        TestGame.PROFILE.delete();
        User user = FileUtil.loadUser();
        assertEquals(CarInfo.CAR_13.type, user.carType);
        assertEquals(SkillInfo.ENGINE.minValue, user.engine);
        assertEquals(SkillInfo.SPEED.minValue, user.speed);
    }
}
