/*
 * Creates box2dLight cone and point lights with the same settings and provides ambient brightness
 * levels from full day at 1 down to night at 0.05. Positions and distance are in the RayHandler's
 * world units.
 */
package com.welbenix.carza.util;

import box2dLight.ConeLight;
import box2dLight.PointLight;
import box2dLight.RayHandler;

import com.badlogic.gdx.graphics.Color;

public class Light2DUtil {
    public static final float LIGHT_DAY = 1f;
    public static final float TWILIGHT = 0.25f;
    public static final float LIGHT_NIGHT = 0.05f;

    public static ConeLight createConeLight(RayHandler rayHandler, Color color, float x, float y, float deg, float coneDegree, float distance) {
        // 512 rays per light; turning static off lets the light be moved and recomputed each
        // frame, and soft gives shadow edges a blur.
        ConeLight cl = new ConeLight(rayHandler, 512, color, distance, x, y, deg, coneDegree);
        cl.setStaticLight(false);
        cl.setSoft(true);
        return cl;
    }

    public static PointLight createPointLight(RayHandler rayHandler, Color color, float x, float y, float distance) {
        PointLight pl = new PointLight(rayHandler, 512, color, distance, x, y);
        pl.setStaticLight(false);
        pl.setSoft(true);
        return pl;
    }
}
