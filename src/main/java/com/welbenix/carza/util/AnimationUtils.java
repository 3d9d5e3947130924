/*
 * Turns an EffectsAnimationInfo into a libGDX Animation by loading frames 0 through framesCount
 * minus one from the atlas and using the info's per-frame duration. The flipped variant builds the
 * same frames but mirrors copies of them.
 */
package com.welbenix.carza.util;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.welbenix.carza.info.EffectsAnimationInfo;

public class AnimationUtils {
    /**
     * Frames are used exactly as returned by the atlas, in index order.
     */
    public static Animation<TextureRegion> createAnimation(EffectsAnimationInfo animationInfo){
        TextureRegion[] array = new TextureRegion[animationInfo.framesCount];
        for (int i = 0; i < animationInfo.framesCount; i++) {
            array[i] = animationInfo.getTextureRegion(i);
        }
        return new Animation<TextureRegion>(animationInfo.framesDuration, array);
    }

    public static Animation<TextureRegion> createFlipedAnimation(EffectsAnimationInfo animationInfo, boolean flipH, boolean flipV){
        TextureRegion[] array = new TextureRegion[animationInfo.framesCount];
        for (int i = 0; i < animationInfo.framesCount; i++) {
            // Flipping a copy keeps the region held by the atlas unchanged for other animations
            // and for the unflipped variant.
            TextureRegion region = new TextureRegion(animationInfo.getTextureRegion(i));
            region.flip(flipH, flipV);
            array[i] = region;
        }
        return new Animation<TextureRegion>(animationInfo.framesDuration, array);
    }
}
