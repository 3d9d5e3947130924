package com.welbenix.carza;

import com.badlogic.gdx.Gdx;
import com.welbenix.carza.info.SkillInfo;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.Arrays;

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
            assertEquals(SkillInfo.SPEED.minValue, app.user.speed);
        });
    }

    @Test
    void resizeBuildsTheRaceScreenAgainMidRace() throws Exception {
        GameScreen race = TestGame.startRace();
        Car car = TestGame.call(() -> {
            TestGame.touchDown(race);
            TestGame.act(race, 7);
            Gdx.graphics.setWindowedMode(480, 800);
            return GameApplication.get().car;
        });
        long end = System.currentTimeMillis() + 10000;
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
