/*
 * Lists the upgradable car skills with an inclusive minimum and maximum. User starts each skill at
 * its minimum and its setters reject values outside the range. getTextureRegionName maps each
 * skill to its icon file.
 */
package com.welbenix.carza.info;

public enum SkillInfo {
    ENGINE("ENGINE", 1000, 4000),
    ACCELERATE("ACCELERATE", 30, 100),
    TRANSMISSION("TRANSMISSION", 30, 100),
    SPEED("SPEED", 3000, 20000),
    DRIVE("DRIVE", 1, 10),
    WHEELS("WHEELS", 0, 10),
    TURBO("TURBO", 0, 100),
    NITRO("NITRO", 0, 100),
    ;
    /**
     * Holds the same text as the constant identifier in every entry.
     */
    public String name;
    public int minValue;
    public int maxValue;

    SkillInfo(String name, int minValue, int maxValue) {
        this.name = name;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * The icon file name is chosen per case rather than built from name, which is why TURBO maps
     * to "icon_turbina.png"; the final null is reached only by a constant without a case.
     */
    public String getTextureRegionName() {
        switch (this) {
            case ENGINE:
                return "icon_engine.png";
            case ACCELERATE:
                return "icon_accelerate.png";
            case TRANSMISSION:
                return "icon_transmission.png";
            case SPEED:
                return "icon_speed.png";
            case DRIVE:
                return "icon_drive.png";
            case WHEELS:
                return "icon_wheels.png";
            case TURBO:
                return "icon_turbina.png";
            case NITRO:
                return "icon_nitro.png";
        }
        return null;
    }
}
