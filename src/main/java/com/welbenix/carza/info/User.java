/*
 * Holds one player's profile: the chosen car type, the sound flag, two currency balances and eight
 * skill levels. FileUtil serializes it to JSON and builds a fresh User when no save exists, so the
 * field initializers are the new-player defaults. Balances change through changeCoin and
 * changeDollar, which add a signed amount and throw rather than store a negative result. Each
 * skill has a private setter that throws for values outside its SkillInfo range. canPay and doPay
 * return true for any argument and change nothing.
 */
package com.welbenix.carza.info;

public class User {
    public static final boolean DO_PAY_OFF = true;

    /**
     * Stored as the plain type number, so the save holds 13; CarInfo.getByType turns it back into
     * a car.
     */
    public int carType = CarInfo.CAR_13.type;
    public boolean soundOn = true;

    public long coins;
    /**
     * A new profile starts with 100 dollars and 0 coins.
     */
    public long dollars = 100;

    /**
     * Each skill starts at its SkillInfo minimum, e.g. engine 1000, speed 3000, wheels 0.
     */
    public int engine = SkillInfo.ENGINE.minValue;
    public int accelerate = SkillInfo.ACCELERATE.minValue;
    public int transmission = SkillInfo.TRANSMISSION.minValue;
    public int speed = SkillInfo.SPEED.minValue;
    public int drive = SkillInfo.DRIVE.minValue;
    public int wheels = SkillInfo.WHEELS.minValue;
    public int turbo = SkillInfo.TURBO.minValue;
    public int nitro = SkillInfo.NITRO.minValue;

    public boolean canPay(Money money) {
        return true;
    }

    public boolean doPay(Money money) {
        return true;
    }

    /**
     * The delta may be negative: with 50 coins, changeCoin(-80) passes -30 to setCoin, which
     * throws and leaves coins at 50. A sum past Long.MAX_VALUE wraps to a negative number and
     * throws the same way.
     */
    public void changeCoin(long val) {
        setCoin(coins + val);
    }

    public void changeDollar(long val) {
        setDollar(dollars + val);
    }

    /**
     * The check comes before the assignment, so a rejected value never replaces the old balance.
     */
    private void setCoin(long coin) {
        if (coin < 0) throw new RuntimeException("Coins can't be < 0. Current value = " + coin);
        coins = coin;
    }

    private void setDollar(long dollar) {
        if (dollar < 0) throw new RuntimeException("Dollars can't be < 0. Current value = " + dollar);
        dollars = dollar;
    }

    private void setEngine(int val) {
        // Both bounds are inclusive: 1000 and 4000 pass, 999 and 4001 throw. The other skill
        // setters follow the same pattern.
        if (val < SkillInfo.ENGINE.minValue || val > SkillInfo.ENGINE.maxValue) {
            throw new RuntimeException("Engine value can't be < " + SkillInfo.ENGINE.minValue
                    + " and > " + SkillInfo.ENGINE.maxValue + ". Current value = " + val);
        }
        engine = val;
    }

    private void setAccelerate(int val) {
        if (val < SkillInfo.ACCELERATE.minValue || val > SkillInfo.ACCELERATE.maxValue) {
            throw new RuntimeException("Accelerate value can't be < " + SkillInfo.ACCELERATE.minValue
                    + " and > " + SkillInfo.ACCELERATE.maxValue + ". Current value = " + val);
        }
        accelerate = val;
    }

    private void setTransmission(int val) {
        if (val < SkillInfo.TRANSMISSION.minValue || val > SkillInfo.TRANSMISSION.maxValue) {
            throw new RuntimeException("Transmission value can't be < " + SkillInfo.TRANSMISSION.minValue
                    + " and > " + SkillInfo.TRANSMISSION.maxValue + ". Current value = " + val);
        }
        transmission = val;
    }

    private void setSpeed(int val) {
        if (val < SkillInfo.SPEED.minValue || val > SkillInfo.SPEED.maxValue) {
            throw new RuntimeException("Speed value can't be < " + SkillInfo.SPEED.minValue
                    + " and > " + SkillInfo.SPEED.maxValue + ". Current value = " + val);
        }
        speed = val;
    }

    private void setDrive(int val) {
        if (val < SkillInfo.DRIVE.minValue || val > SkillInfo.DRIVE.maxValue) {
            throw new RuntimeException("Drive value can't be < " + SkillInfo.DRIVE.minValue
                    + " and > " + SkillInfo.DRIVE.maxValue + ". Current value = " + val);
        }
        drive = val;
    }

    private void setWheels(int val) {
        if (val < SkillInfo.WHEELS.minValue || val > SkillInfo.WHEELS.maxValue) {
            throw new RuntimeException("Wheels value can't be < " + SkillInfo.WHEELS.minValue
                    + " and > " + SkillInfo.WHEELS.maxValue + ". Current value = " + val);
        }
        wheels = val;
    }

    private void setTurbo(int val) {
        if (val < SkillInfo.TURBO.minValue || val > SkillInfo.TURBO.maxValue) {
            throw new RuntimeException("Turbo value can't be < " + SkillInfo.TURBO.minValue
                    + " and > " + SkillInfo.TURBO.maxValue + ". Current value = " + val);
        }
        turbo = val;
    }

    private void setNitro(int val) {
        if (val < SkillInfo.NITRO.minValue || val > SkillInfo.NITRO.maxValue) {
            throw new RuntimeException("Nitro value can't be < " + SkillInfo.NITRO.minValue
                    + " and > " + SkillInfo.NITRO.maxValue + ". Current value = " + val);
        }
        nitro = val;
    }
}
