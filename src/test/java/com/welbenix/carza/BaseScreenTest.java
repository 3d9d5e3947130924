/*
 * Checks the back key: in a race it returns to the main menu, and from the menu it ends the whole
 * program.
 */
package com.welbenix.carza;

import com.badlogic.gdx.Input;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BaseScreenTest {

    @BeforeAll
    static void start() throws Exception {
        TestGame.start(null);
    }

    @Test
    void backLeavesTheRaceForTheMenuAndEndsTheProgramFromTheMenu() throws Exception {
        GameScreen race = TestGame.startRace();
        TestGame.run(() -> {
            assertTrue(race.keyDown(Input.Keys.BACK));
            assertTrue(TestGame.screen() instanceof MainMenuScreen);
            TestGame.screen().keyDown(Input.Keys.BACK);
        });
        // Back on the menu exits the application, so the thread running the launcher's loop must
        // finish within 30 s.
        TestGame.thread.join(30000);
        assertFalse(TestGame.thread.isAlive());
    }
}
