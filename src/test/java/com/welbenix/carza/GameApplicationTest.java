/*
 * Tests the whole game's start-up and a resize during a race. The game starts once with a saved
 * profile that sets car type 2 and engine 4000. The first test checks the screens passed through,
 * the loaded assets, and that only the saved fields differ from the defaults. The texture loader
 * is also run alone with bad entries. The last test resizes the window mid-race and expects a new
 * race screen that keeps the same car.
 */
package com.welbenix.carza;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.welbenix.carza.info.SkillInfo;
import com.welbenix.carza.util.TexturesLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GameApplicationTest {

    @BeforeAll
    static void start() throws Exception {
        TestGame.start("{carType:2,engine:4000}");
    }

    @Test
    void loadsEverythingAndTheSavedProfileThenShowsTheSplashAndTheMenu() throws Exception {
        // start records each distinct current screen until the menu appears, so this list is the
        // exact order seen.
        assertEquals(Arrays.asList(LoadingScreen.class, AtlasScreen.class, MainMenuScreen.class), TestGame.screensSeen);
        TestGame.run(() -> {
            GameApplication app = GameApplication.get();
            assertNotNull(app.atlas.findRegion("cars/car_18.png"));
            assertNotNull(app.atlas.findRegion("animation/smoke3_23.png"));
            assertNotNull(app.buttonSquareTouched);
            assertNotNull(app.fontBig);
            assertNotNull(app.background);
            assertNotNull(app.nitroSound);
            assertNotNull(app.particleSmokeTrail);
            assertEquals(2, app.user.carType);
            assertEquals(4000, app.user.engine);
            // Speed is absent from the saved profile, so it keeps the skill minimum.
            assertEquals(SkillInfo.SPEED.minValue, app.user.speed);
        });
    }

    @Test
    void loadingFinishesWithoutAFileThatIsMissingOrNotAnImage() throws Exception {
        CompletableFuture<TextureAtlas> loaded = new CompletableFuture<>();
        // Constructing the loader is enough to start loading, and the subclass captures the
        // finished atlas. Of a sound file, a missing path and one image, only the image must
        // become a region.
        new TexturesLoader(1024, 1024, new String[]{"sounds/break.mp3", "no_such.png", "background1.jpg"}) {
            @Override
            protected void loadingFinished(TextureAtlas atlas, PixmapPacker pixmapPacker) {
                loaded.complete(atlas);
            }
        };
        TextureAtlas atlas = loaded.get(10, TimeUnit.SECONDS);
        assertEquals(1, atlas.getRegions().size);
        assertNotNull(atlas.findRegion("background1.jpg"));
    }

    @Test
    void resizeBuildsTheRaceScreenAgainMidRace() throws Exception {
        GameScreen race = TestGame.startRace();
        Car car = TestGame.call(() -> {
            TestGame.touchDown(race);
            // A touch and 7 s of acting put the car past the 5 s countdown into the race before
            // the resize.
            TestGame.act(race, 7);
            Gdx.graphics.setWindowedMode(480, 800);
            return GameApplication.get().car;
        });
        long end = System.currentTimeMillis() + 10000;
        // The new screen appears on a later frame, so this thread polls every 20 ms for up to 10 s
        // until the current screen changes.
        while (TestGame.call(TestGame::screen) == race && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        TestGame.run(() -> {
            assertNotSame(race, TestGame.screen());
            assertTrue(TestGame.screen() instanceof GameScreen);
            assertEquals(480, TestGame.screen().getViewport().getScreenWidth());
            assertSame(car, GameApplication.get().car);
            assertEquals(Car.STATE_RACE, car.state);
        });
    }
}
