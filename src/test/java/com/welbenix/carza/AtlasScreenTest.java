/*
 * Checks that the splash screen hands over to the main menu, either once enough time has passed or
 * at the first touch. The test drives the screen directly with act and touchDown calls on the
 * game's render thread.
 */
package com.welbenix.carza;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AtlasScreenTest {

    @BeforeAll
    static void start() throws Exception {
        TestGame.start(null);
    }

    @Test
    void splashOpensTheMenuAfterASecondOrAtATouch() throws Exception {
        TestGame.run(() -> {
            AtlasScreen splash = new AtlasScreen();
            GameApplication.get().setCurrentScreen(splash);
            // One 0.6 s step is under the threshold, so the splash must still be current. The
            // second step brings the total to 1.2 s and past it.
            splash.act(0.6f);
            assertSame(splash, TestGame.screen());
            splash.act(0.6f);
            assertTrue(TestGame.screen() instanceof MainMenuScreen);

            // A fresh splash, so the touch path is tested with no time elapsed.
            AtlasScreen touched = new AtlasScreen();
            GameApplication.get().setCurrentScreen(touched);
            TestGame.touchDown(touched);
            assertTrue(TestGame.screen() instanceof MainMenuScreen);
        });
    }
}
