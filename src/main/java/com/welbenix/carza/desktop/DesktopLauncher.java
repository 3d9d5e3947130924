/*
 * Starts the game on desktop: sets the window title and a 540x960 windowed size, then runs
 * GameApplication with that configuration.
 */
package com.welbenix.carza.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.welbenix.carza.GameApplication;

/**
 * Desktop start: one portrait window that fits a 1280x1024 screen.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Carza");
        config.setWindowedMode(540, 960);
        // The Lwjgl3Application constructor runs the game loop on this thread, so main returns
        // only once the application exits.
        new Lwjgl3Application(new GameApplication(), config);
    }
}
