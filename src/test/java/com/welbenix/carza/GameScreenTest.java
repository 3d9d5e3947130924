/*
 * Plays races end to end through GameScreen on the render thread, holding and releasing the middle
 * of the screen and stepping frames of 1/30 s. The tests check the countdown text, the engine
 * start and lights, and the gauge needles and gear lever. They also check finishing by distance or
 * by the time limit, the kept record, and the return to the menu.
 */
package com.welbenix.carza;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.welbenix.carza.info.SkillInfo;
import com.welbenix.carza.stages.WinStage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GameScreenTest {

    @BeforeAll
    static void start() throws Exception {
        TestGame.start(null);
    }

    /**
     * Three decimals, the form the race timer label is expected to show.
     */
    private static String time(float seconds) {
        return String.format("%.3f", seconds);
    }

    @Test
    void holdingStartsTheEngineAndDrivesThroughTheCountdownAndReleasingBrakesToAStop() throws Exception {
        GameScreen race = TestGame.startRace();
        TestGame.run(() -> {
            GameApplication app = GameApplication.get();
            Car car = app.car;
            // A press turns the engine and lights on and shows 5, the first countdown number.
            TestGame.touchDown(race);
            assertTrue(car.carOn);
            assertTrue(car.leftHeadlight.isActive());
            assertTrue(car.rightBacklight.isActive());
            assertTrue(TestGame.texts(race).contains("5"));
            // At 4 s the countdown is still running, so the car stays still. By 12 s in total it
            // is racing: over 1000 velocity, above first gear, past its start line, with the
            // camera at maximum zoom.
            TestGame.act(race, 4);
            assertEquals(Car.STATE_BEFORE_START, car.state);
            assertEquals(0, car.velocity);
            TestGame.act(race, 8);
            assertEquals(Car.STATE_RACE, car.state);
            assertTrue(car.velocity > 1000);
            assertTrue(car.engineTransmition > 1);
            assertTrue(car.y > car.startY);
            assertEquals(CameraStyles.CAMERA_MAX_ZOOM_SCALE, app.camera.zoom, 0.001);

            // A release gives throttle -1 and neutral on the next frame. Twenty more seconds coast
            // the car to a stop, after which the engine and lights go off.
            TestGame.touchUp(race);
            race.act(1 / 30f);
            assertEquals(-1, car.acceleration);
            assertEquals(0, car.engineTransmition);
            TestGame.act(race, 20);
            assertEquals(0, car.velocity);
            assertFalse(car.carOn);
            assertFalse(car.leftHeadlight.isActive());
        });
    }

    @Test
    void needlesGearLeverAndTimerFollowTheCar() throws Exception {
        GameScreen race = TestGame.startRace();
        TestGame.run(() -> {
            Car car = GameApplication.get().car;
            Image speedNeedle = TestGame.field(race, "speedometerStrelkaImage");
            Image tachoNeedle = TestGame.field(race, "tahometerStrelkaImage");
            Image lever = TestGame.field(race, "richagPeredachImage");
            // The lever's x in neutral, compared against once a gear is engaged and again after
            // the release.
            float neutralX = lever.getX();
            assertTrue(TestGame.texts(race).contains(time(0)));

            TestGame.touchDown(race);
            // Three seconds in, still counting down, the timer stays at 0.000 while the tacho
            // already follows the RPM. Its rotation is 210 - 240 * rpm / max, so 0 RPM sits at 210
            // degrees and full RPM at -30.
            TestGame.act(race, 3);
            assertTrue(TestGame.texts(race).contains(time(0)));
            assertEquals(210 - 240 * car.engineRotation / Car.MAX_ENGINE_ROTATION, tachoNeedle.getRotation(), 0.01);
            TestGame.act(race, 5);
            // After the countdown the timer shows race time less the countdown. The speed needle
            // maps 0 to 225 degrees and SPEED.maxValue to -45 (225 - 270).
            assertTrue(TestGame.texts(race).contains(time(car.raceTime - GameScreen.START_COUNTDOWN_TIME)));
            assertEquals(225 - 270 * car.velocity / SkillInfo.SPEED.maxValue, speedNeedle.getRotation(), 0.01);
            assertEquals(210 - 240 * car.engineRotation / Car.MAX_ENGINE_ROTATION, tachoNeedle.getRotation(), 0.01);
            assertNotEquals(neutralX, lever.getX());

            // A tenth of a second after the release, the lever is back at its neutral x.
            TestGame.touchUp(race);
            TestGame.act(race, 0.1f);
            assertEquals(neutralX, lever.getX());
        });
    }

    @Test
    void passingRaceLengthShowsFinishKeepsTheRecordAndATouchOpensTheMenu() throws Exception {
        GameScreen race = TestGame.startRace();
        TestGame.run(() -> {
            Car car = GameApplication.get().car;
            TestGame.touchDown(race);
            // Frames are stepped until the finish, with a 100 s cap so a failure cannot loop
            // forever.
            while (car.state != Car.STATE_FINISHED && car.raceTime < 100) {
                race.act(1 / 30f);
            }
            // Holding throughout must cover RACE_LENGTH inside MAX_FINISH_TIME, and the record
            // must be the race time less the countdown.
            assertTrue(car.distance > GameScreen.RACE_LENGTH);
            assertTrue(car.raceTime < GameScreen.MAX_FINISH_TIME);
            float record = car.raceRecordTime;
            assertEquals(car.raceTime - GameScreen.START_COUNTDOWN_TIME, record, 0.001);
            WinStage win = TestGame.field(race, "winStage");
            assertTrue(win.isVisible());
            assertTrue(TestGame.texts(win).containsAll(Arrays.asList("FINISH", "Tap to continue")));

            // Ten more seconds bring the car to rest without changing the record, and the timer
            // keeps showing the record. A touch then leaves for the menu.
            TestGame.act(race, 10);
            assertEquals(0, car.velocity);
            assertEquals(record, car.raceRecordTime);
            assertTrue(TestGame.texts(race).contains(time(record)));
            TestGame.touchDown(race);
            assertTrue(TestGame.screen() instanceof MainMenuScreen);
        });
    }

    @Test
    void sixtySecondsFinishARaceShortOfTheLine() throws Exception {
        GameScreen race = TestGame.startRace();
        TestGame.run(() -> {
            Car car = GameApplication.get().car;
            TestGame.touchDown(race);
            // Released after 6 s, only a second into the race, the car coasts short of the line,
            // so the race must end by time at MAX_FINISH_TIME.
            TestGame.act(race, 6);
            TestGame.touchUp(race);
            while (car.state != Car.STATE_FINISHED && car.raceTime < 100) {
                race.act(1 / 30f);
            }
            assertTrue(car.distance < GameScreen.RACE_LENGTH);
            assertEquals(GameScreen.MAX_FINISH_TIME, car.raceTime, 0.1);
        });
    }

    @Test
    void countdownShowsGoAtZeroAndHidesAfterIt() throws Exception {
        GameScreen race = TestGame.startRace();
        TestGame.run(() -> {
            TestGame.touchDown(race);
            // At 2.5 s into the 5 s count the label reads 3. At 5.5 s it reads GO, and by 6.5 s GO
            // is hidden.
            TestGame.act(race, 2.5f);
            assertTrue(TestGame.texts(race).contains("3"));
            TestGame.act(race, 3);
            assertTrue(TestGame.texts(race).contains("GO"));
            TestGame.act(race, 1);
            assertFalse(TestGame.texts(race).contains("GO"));
        });
    }
}
