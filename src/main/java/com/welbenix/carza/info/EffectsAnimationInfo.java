/*
 * Describes each frame-by-frame effect as an atlas name prefix, a frame count and a per-frame
 * duration in seconds. AnimationUtils reads these to build animations, asking getTextureRegion for
 * frames 0 through framesCount minus one.
 */
package com.welbenix.carza.info;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.welbenix.carza.GameApplication;

public enum EffectsAnimationInfo {
    EFFECT_FIRE("animation/backfire_", 11, 0.02f),
    EFFECT_FIRE_SMALL("animation/backfire_small_", 12, 0.02f),
    EFFECT_SMOKE("animation/smoke_", 9, 0.04f),
    EFFECT_SMOKE_2("animation/smoke2_", 22, 0.04f),
    EFFECT_SMOKE_3("animation/smoke3_", 24, 0.02f),
    EFFECT_SMOKE_4("animation/smoke4_", 6, 0.02f),
    EFFECT_NITRO("animation/nitro_", 17, 0.01f),
    ;
    public String regionNamePrefix;
    public int framesCount;
    public float framesDuration;

    EffectsAnimationInfo(String regionNamePrefix, int framesCount, float framesDuration) {
        this.regionNamePrefix = regionNamePrefix;
        this.framesCount = framesCount;
        this.framesDuration = framesDuration;
    }

    public TextureRegion getTextureRegion(int i) {
        // Frame names are prefix, index and ".png", so EFFECT_SMOKE frame 3 is looked up as
        // "animation/smoke_3.png".
        String regionName = regionNamePrefix + i + ".png";
        return GameApplication.get().atlas.findRegion(regionName);
    }
}
