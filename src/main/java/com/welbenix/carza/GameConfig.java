/*
 * Holds shared game constants, here the default animation frame duration.
 */
package com.welbenix.carza;

public class GameConfig {
    public static final float DEFAULT_ANIMATION_FRAME_DURATION = 0.2f;
}
