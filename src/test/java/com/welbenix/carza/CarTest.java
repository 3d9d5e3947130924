/*
 * Tests the car's engine, gearbox, speed and nitro rules. Each case builds a Car with a chosen
 * state, gear, RPM and throttle, then steps move by hand on the render thread. The map is loaded
 * once, before any car is built. The expected numbers trace what move must produce: the rev limit,
 * up- and down-shifts with their RPM jumps, the speed cap from the profile, nitro switching,
 * braking after the finish and the kept record.
 */
package com.welbenix.carza;

import com.badlogic.gdx.audio.Sound;
import com.welbenix.carza.info.CarInfo;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CarTest {

    @BeforeAll
    static void start() throws Exception {
        TestGame.start(null);
        TestGame.run(() -> GameApplication.get().loadMap("maps/new_road_map_1.tmx"));
    }

    /**
     * Builds a CAR_13 with its lights set up, writing the state, gear, RPM and throttle straight
     * into its fields; throttle -1 is what a release gives in a race.
     */
    private static Car car(int state, int gear, float rpm, float acceleration) {
        Car car = new Car(CarInfo.CAR_13);
        car.initLight();
        car.state = state;
        car.engineTransmition = gear;
        car.engineRotation = rpm;
        car.acceleration = acceleration;
        return car;
    }

    @Test
    void beforeTheStartTheEngineRevsTo6000WithoutShiftingOrMoving() throws Exception {
        TestGame.run(() -> {
            Car car = car(Car.STATE_BEFORE_START, 1, 0, 1);
            // 200 steps of 0.1 s give 20 s of revving. The RPM must stop at 6000 rather than climb
            // on, the gear must stay at 1, and the car must not leave its start line.
            for (int i = 0; i < 200; i++) {
                car.move(0.1f);
            }
            assertEquals(6000, car.engineRotation);
            assertEquals(1, car.engineTransmition);
            assertEquals(0, car.velocity);
            assertEquals(car.startY, car.y);
        });
    }

    @Test
    void above6000InARaceAGearIsAddedAnd2000RpmDroppedUpToTheLastGear() throws Exception {
        TestGame.run(() -> {
            // From 5990, one 0.1 s step passes 6000, so gear 1 becomes 2 and the RPM drops by
            // 2000. The expected 4020 means the step added 30 first: 5990 + 30 - 2000.
            Car car = car(Car.STATE_RACE, 1, 5990, 1);
            car.move(0.1f);
            assertEquals(2, car.engineTransmition);
            assertEquals(4020, car.engineRotation, 0.5);

            // In the top gear there is nothing to shift to, so 7990 plus a step is held at
            // MAX_ENGINE_ROTATION instead.
            Car top = car(Car.STATE_RACE, Car.MAX_TRANSISSION, 7990, 1);
            top.move(0.1f);
            assertEquals(Car.MAX_TRANSISSION, top.engineTransmition);
            assertEquals(Car.MAX_ENGINE_ROTATION, top.engineRotation);
        });
    }

    @Test
    void releasingUnder4000ShiftsDownAndInARaceGives2000BackThenNeutral() throws Exception {
        TestGame.run(() -> {
            // Released at 3500 in gear 3. The step takes off 15 RPM, one downshift gives 2000 back
            // (3500 - 15 + 2000 = 5485), and the gear then goes to neutral, 0.
            Car race = car(Car.STATE_RACE, 3, 3500, -1);
            race.move(0.01f);
            assertEquals(0, race.engineTransmition);
            assertEquals(5485, race.engineRotation, 0.5);

            // After the finish the same input drops just one gear, 3 to 2, with nothing added:
            // 3500 - 15 = 3485.
            Car finished = car(Car.STATE_FINISHED, 3, 3500, -1);
            finished.move(0.01f);
            assertEquals(2, finished.engineTransmition);
            assertEquals(3485, finished.engineRotation, 0.5);
        });
    }

    @Test
    void velocityStaysUnderTheSpeedSkill() throws Exception {
        TestGame.run(() -> {
            // A full second in gear 6 at 7000 RPM, starting from 2990, must end at exactly
            // user.speed, the cap from the profile.
            Car car = car(Car.STATE_RACE, 6, 7000, 1);
            car.velocity = 2990;
            car.move(1);
            assertEquals(GameApplication.get().user.speed, car.velocity);
        });
    }

    @Test
    void nitroSwitchesOnWithOneSoundAbove95PercentOfTopSpeed() throws Exception {
        TestGame.run(() -> {
            GameApplication app = GameApplication.get();
            Sound nitroSound = app.nitroSound;
            int[] plays = {0};
            // A dynamic proxy replaces the nitro sound and counts play calls; methods returning
            // long get 0, all others null.
            app.nitroSound = (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[]{Sound.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("play")) plays[0]++;
                        return method.getReturnType() == long.class ? 0L : null;
                    });
            try {
                Car car = car(Car.STATE_RACE, 2, 3000, 1);
                // 50 below 95% of top speed, one short step leaves nitro off. The next 20 steps of
                // 0.05 s (1 s) pass the threshold, which must switch nitro on with a single play.
                car.velocity = app.user.speed * 0.95f - 50;
                car.move(0.01f);
                assertFalse(car.nitroOn);
                for (int i = 0; i < 20; i++) {
                    car.move(0.05f);
                }
                assertTrue(car.nitroOn);
                assertEquals(1, plays[0]);

                // Half speed with the throttle released turns nitro off. Back at full speed with
                // the throttle held, nitro must fire again, a second play in total.
                car.velocity = app.user.speed / 2f;
                car.acceleration = -1;
                car.move(0.01f);
                assertFalse(car.nitroOn);
                car.velocity = app.user.speed;
                car.acceleration = 1;
                car.move(0.01f);
                assertEquals(2, plays[0]);
            } finally {
                // The real sound is restored even when an assertion fails, so later tests keep it.
                app.nitroSound = nitroSound;
            }
        });
    }

    @Test
    void afterTheFinishTheCarBrakesWhateverTheThrottle() throws Exception {
        TestGame.run(() -> {
            // After the finish the throttle is forced to -1 even though 1 was set. One 0.1 s step
            // lowers 3000 by MAX_ENGINE_ROTATION / 10 * 0.1 * 2.5.
            Car car = car(Car.STATE_FINISHED, 4, 5000, 1);
            car.velocity = 3000;
            car.move(0.1f);
            assertEquals(-1, car.acceleration);
            assertEquals(3000 - Car.MAX_ENGINE_ROTATION / 10f * 0.1f * 2.5f, car.velocity, 0.5);
            assertFalse(car.nitroOn);
        });
    }

    @Test
    void finishRaceKeepsTheFirstRecord() throws Exception {
        TestGame.run(() -> {
            // The record is race time less the start countdown, so a race time of 20 stores 15. A
            // second finish at 30 must not overwrite it.
            Car car = car(Car.STATE_RACE, 3, 3000, 1);
            car.raceTime = 20;
            car.finishRace();
            car.raceTime = 30;
            car.finishRace();
            assertEquals(Car.STATE_FINISHED, car.state);
            assertEquals(15, car.raceRecordTime);
        });
    }
}
