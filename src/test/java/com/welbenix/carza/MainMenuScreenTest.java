/*
 * Tests the main menu: what it draws, how the skill buttons change and save the profile, and that
 * START RACE begins a new race. Each test gets a fresh menu as the current screen. Buttons are
 * found by the atlas region of their skill and pressed through the stage the way input would press
 * them. Saved values are checked both on the live user and by loading the profile from disk again.
 */
package com.welbenix.carza;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.welbenix.carza.components.UpgradeButton;
import com.welbenix.carza.info.CarInfo;
import com.welbenix.carza.info.SkillInfo;
import com.welbenix.carza.info.User;
import com.welbenix.carza.util.FileUtil;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MainMenuScreenTest {

    @BeforeAll
    static void start() throws Exception {
        TestGame.start(null);
    }

    @BeforeEach
    void freshMenu() throws Exception {
        TestGame.run(() -> GameApplication.get().setCurrentScreen(new MainMenuScreen()));
    }

    /**
     * Picks the visible upgrade button whose region is the very same atlas object as its skill's
     * texture region; get fails if none matches.
     */
    private static UpgradeButton button(SkillInfo skill) {
        return TestGame.find(TestGame.screen().getRoot(), UpgradeButton.class).stream()
                .filter(button -> button.textureRegion == GameApplication.get().atlas.findRegion(skill.getTextureRegionName()))
                .findFirst().get();
    }

    /**
     * Reads, by reflection, the User field named after the skill in lower case, e.g. ENGINE gives
     * engine.
     */
    private static int value(User user, SkillInfo skill) throws Exception {
        return User.class.getField(skill.name().toLowerCase()).getInt(user);
    }

    @Test
    void menuShowsTheBackgroundTheCarStartRaceAndSixSkillButtons() throws Exception {
        TestGame.run(() -> {
            GameApplication app = GameApplication.get();
            List<Image> images = TestGame.find(TestGame.screen().getRoot(), Image.class);
            // The first visible image must be the background and the second the profile car's
            // region, both matched by identity.
            assertSame(app.background, ((TextureRegionDrawable) images.get(0).getDrawable()).getRegion());
            assertSame(CarInfo.getByType(app.user.carType).getTextureRegion(),
                    ((TextureRegionDrawable) images.get(1).getDrawable()).getRegion());
            assertEquals(6, TestGame.find(TestGame.screen().getRoot(), UpgradeButton.class).size());
            // Six skill buttons, and the texts must include START RACE and each of the listed
            // captions exactly.
            assertTrue(TestGame.texts(TestGame.screen()).containsAll(
                    Arrays.asList("START RACE", "1000 +10", "30 +10", "3000 +10", "0 +10", "999")));
        });
    }

    @Test
    void engineAccelerateTransmissionAndSpeedFlipBetweenMinimumAndMaximumAndAreSaved() throws Exception {
        // For each of these four skills, one tap must give the maximum and the next the minimum,
        // so the pair ends at the minimum. Each step checks the user, the caption and the reloaded
        // profile.
        for (SkillInfo skill : Arrays.asList(SkillInfo.ENGINE, SkillInfo.ACCELERATE, SkillInfo.TRANSMISSION, SkillInfo.SPEED)) {
            for (int expected : new int[]{skill.maxValue, skill.minValue}) {
                TestGame.run(() -> {
                    TestGame.tap(TestGame.screen(), button(skill));
                    assertEquals(expected, value(GameApplication.get().user, skill));
                    assertTrue(TestGame.texts(TestGame.screen()).contains(expected + " +10"), skill.name);
                    assertEquals(expected, value(FileUtil.loadUser(), skill));
                });
            }
        }
    }

    @Test
    void turboAndNitroPressesChangeNothing() throws Exception {
        // The profile file is removed first, so its absence afterwards shows neither tap saved
        // anything.
        TestGame.PROFILE.delete();
        TestGame.run(() -> {
            TestGame.tap(TestGame.screen(), button(SkillInfo.TURBO));
            TestGame.tap(TestGame.screen(), button(SkillInfo.NITRO));
            assertEquals(SkillInfo.TURBO.minValue, GameApplication.get().user.turbo);
            assertEquals(SkillInfo.NITRO.minValue, GameApplication.get().user.nitro);
            assertFalse(TestGame.PROFILE.exists());
        });
    }

    @Test
    void startRaceOpensTheRaceWithAFreshCarOfTheProfilesType() throws Exception {
        GameScreen first = TestGame.startRace();
        // The first race is driven into its race phase, and the profile's car type is changed to
        // CAR_5, before the second START RACE.
        Car driven = TestGame.call(() -> {
            TestGame.touchDown(first);
            TestGame.act(first, 7);
            GameApplication.get().user.carType = CarInfo.CAR_5.type;
            return GameApplication.get().car;
        });
        GameScreen second = TestGame.startRace();
        TestGame.run(() -> {
            Car car = GameApplication.get().car;
            assertSame(second, TestGame.screen());
            // The second race must have a new Car of CAR_5, waiting before the start at its start
            // line with no distance covered.
            assertNotSame(driven, car);
            assertSame(CarInfo.CAR_5, car.carInfo);
            assertEquals(Car.STATE_BEFORE_START, car.state);
            assertEquals(car.startY, car.y);
            assertEquals(0, car.distance);
            // Restores the default car type for the tests that run after this one in the same
            // game.
            GameApplication.get().user.carType = CarInfo.CAR_13.type;
        });
    }
}
