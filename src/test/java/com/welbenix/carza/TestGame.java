package com.welbenix.carza;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.welbenix.carza.desktop.DesktopLauncher;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Starts the game the way DesktopLauncher does, once per JVM (Surefire forks one per test class),
 * and runs test code on its render thread.
 */
final class TestGame {
    /**
     * Profile file in the working directory; tests delete or write it before loading.
     */
    static final File PROFILE = new File("carza_user.txt");
    static final List<Class<?>> screensSeen = new ArrayList<>();
    /**
     * The launcher thread, which ends when the game exits.
     */
    static Thread thread;

    interface Step {
        void run() throws Exception;
    }

    /**
     * Writes the saved profile (none when null), starts the game and waits for the main menu,
     * noting each screen it passes through.
     */
    static void start(String savedProfile) throws Exception {
        // Deleting first keeps a profile from an earlier run out of this one.
        PROFILE.delete();
        if (savedProfile != null) {
            Files.write(PROFILE.toPath(), savedProfile.getBytes(StandardCharsets.UTF_8));
        }
        // The launcher blocks in the render loop, so it gets a thread of its own.
        thread = new Thread(() -> DesktopLauncher.main(new String[0]));
        thread.start();
        long end = System.currentTimeMillis() + 60000;
        // One 60 s deadline covers both waiting for the game object and waiting for the menu.
        while (Gdx.app == null || GameApplication.get() == null) {
            Thread.sleep(10);
            if (System.currentTimeMillis() > end) throw new AssertionError("the game did not start");
        }
        while (screensSeen.isEmpty() || screensSeen.get(screensSeen.size() - 1) != MainMenuScreen.class) {
            // Each sample runs on the render thread, so a screen shown between two samples is not
            // noted.
            Class<?> screen = call(() -> GameApplication.get().currentScreen.getClass());
            if (screensSeen.isEmpty() || screensSeen.get(screensSeen.size() - 1) != screen) {
                screensSeen.add(screen);
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("no main menu, only " + screensSeen);
        }
    }

    /**
     * Runs code on the render thread and waits up to 60 s; an Error or Exception thrown by the
     * code is rethrown here.
     */
    static <T> T call(Callable<T> code) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(code.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        try {
            return result.get(60, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw (Exception) e.getCause();
        }
    }

    static void run(Step step) throws Exception {
        call(() -> {
            step.run();
            return null;
        });
    }

    static BaseScreen screen() {
        return GameApplication.get().currentScreen;
    }

    /**
     * Opens a fresh main menu, lets it be laid out in a frame, then presses START RACE.
     */
    static GameScreen startRace() throws Exception {
        run(() -> GameApplication.get().setCurrentScreen(new MainMenuScreen()));
        // Tapping START RACE switches the screen at once, so the screen read next is the new race.
        return call(() -> {
            tap(screen(), find(screen().getRoot(), Label.class).stream()
                    .filter(label -> label.textEquals("START RACE")).findFirst().get());
            return (GameScreen) screen();
        });
    }

    /**
     * A press and release on the middle of the actor, given to the stage as input gives it.
     */
    static void tap(Stage stage, Actor actor) {
        // Actor centre to stage coordinates, then to screen pixels with y down, which is what
        // Stage.touchDown takes.
        Vector2 point = stage.stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        // Pointer 0 and button 0, the left button.
        stage.touchDown((int) point.x, (int) point.y, 0, 0);
        stage.touchUp((int) point.x, (int) point.y, 0, 0);
    }

    static void touchDown(Stage stage) {
        // The middle of the window, in screen pixels.
        stage.touchDown(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, 0, 0);
    }

    static void touchUp(Stage stage) {
        stage.touchUp(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, 0, 0);
    }

    static void act(Stage stage, float seconds) {
        // Fixed 1/30 s steps, so the last step can run past the total by up to 1/30 s.
        for (float time = 0; time < seconds; time += 1 / 30f) {
            stage.act(1 / 30f);
        }
    }

    /**
     * The visible actors of a type, at any depth.
     */
    static <T extends Actor> List<T> find(Group group, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Actor actor : group.getChildren()) {
            // A hidden actor is skipped together with all its children.
            if (!actor.isVisible()) continue;
            if (type.isInstance(actor)) found.add(type.cast(actor));
            if (actor instanceof Group) found.addAll(find((Group) actor, type));
        }
        return found;
    }

    /**
     * The texts of the visible labels, after an act of no time so the labels read their values.
     */
    static List<String> texts(Stage stage) {
        // act(0) lets the labels take their current values without moving time.
        stage.act(0);
        return find(stage.getRoot(), Label.class).stream().map(label -> label.getText().toString())
                .collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        // Needed to read private fields.
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
