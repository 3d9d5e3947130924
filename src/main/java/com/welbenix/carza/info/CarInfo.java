/*
 * Maps each numeric car type to the atlas region name of its picture, so a stored type number can
 * be turned back into a drawable region. getByType finds the constant for a number, and
 * getTextureRegion resolves the name against the shared application atlas when called, so that
 * atlas must be loaded first.
 */
package com.welbenix.carza.info;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.welbenix.carza.GameApplication;

public enum CarInfo {
    CAR_1(1, "cars/car_1.png"),
    CAR_2(2, "cars/car_2.png"),
    CAR_3(3, "cars/car_3.png"),
    CAR_4(4, "cars/car_4.png"),
    CAR_5(5, "cars/car_5.png"),
    CAR_6(6, "cars/car_6.png"),
    CAR_7(7, "cars/car_7.png"),
    CAR_8(8, "cars/car_8.png"),
    CAR_9(9, "cars/car_9.png"),
    CAR_10(10, "cars/car_10.png"),
    CAR_11(11, "cars/car_11.png"),
    CAR_12(12, "cars/car_12.png"),
    CAR_13(13, "cars/car_13.png"),
    CAR_14(14, "cars/car_14.png"),
    CAR_15(15, "cars/car_15.png"),
    CAR_16(16, "cars/car_16.png"),
    CAR_17(17, "cars/car_17.png"),
    CAR_18(18, "cars/car_18.png");

    public final String regionName;
    public final int type;

    CarInfo(int type, String regionName) {
        this.regionName = regionName;
        this.type = type;
    }

    /**
     * Scans the constants in declaration order and returns the first whose type matches; a number
     * with no car, such as 0 or 19, gives null, which callers must handle.
     */
    public static CarInfo getByType(int type) {
        for (int i = 0; i < CarInfo.values().length; i++) {
            if (CarInfo.values()[i].type == type) {
                return CarInfo.values()[i];
            }
        }
        return null;
    }

    public TextureRegion getTextureRegion() {
        // The region is looked up by name on every call; nothing is cached on the constant.
        return GameApplication.get().atlas.findRegion(regionName);
    }
}
