/*
 * Builds the main menu: a start button and three rows of paired upgrade buttons, over a
 * full-screen background and an image of the user's current car. Starting a race loads a fixed
 * map, builds a Car from the user's car type and only then constructs GameScreen, which reads
 * both. Four of the upgrade buttons flip their skill between its minimum and maximum and write the
 * user to file on every press. Each button's shown value comes from the matching user field
 * through getSkillValue.
 */
package com.welbenix.carza;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.welbenix.carza.components.PressButton;
import com.welbenix.carza.components.SimpleLabel;
import com.welbenix.carza.components.UpgradeButton;
import com.welbenix.carza.info.CarInfo;
import com.welbenix.carza.info.SkillInfo;
import com.welbenix.carza.util.FileUtil;
import com.welbenix.carza.util.ScreenUtil;

public class MainMenuScreen extends BaseScreen {

    public MainMenuScreen() {
        // Screen width in pixels; the start button's minimum width is half of it.
        float btnWidth = Gdx.graphics.getWidth();
        // Spacing around the start button and between rows, a tenth of the shorter side; for
        // example, 720 gives 72.
        float btnPad = GameApplication.get().minScreenSide / 10;

        rootTable.add(new PressButton() {

            @Override
            protected void onPress() {
                // The map is loaded before the Car and the GameScreen are created, because the
                // GameScreen constructor builds its renderer from currentMap.
                String mapName = "maps/new_road_map_1.tmx";
                GameApplication.get().loadMap(mapName);
                // A new Car is built from the user's saved car type on every start, so stats
                // changed here apply to the next race.
                GameApplication.get().car = new Car(CarInfo.getByType(GameApplication.get().user.carType));
                GameApplication.get().setCurrentScreen(new GameScreen());
            }

            @Override
            public float getMinWidth() {
                return btnWidth / 2;
            }

            @Override
            protected void init() {
                // Vertical padding of four pad units makes the start button taller than its label.
                padTop(GameApplication.get().pad * 4).padBottom(GameApplication.get().pad * 4);
                add(new SimpleLabel("START RACE"));
            }
        }).pad(btnPad);
        rootTable.row();
        rootTable.add(new Table(){{
                    // Each row pairs two buttons pushed to opposite edges by an empty table that
                    // grows horizontally between them.
                    add(new UpgradeButton(SkillInfo.ENGINE) {

                        @Override
                        protected void onPress() {
                            // Flips between the bounds: a value at or below the minimum becomes
                            // the maximum, and any other value, including one between the bounds,
                            // becomes the minimum.
                            if (GameApplication.get().user.engine <= SkillInfo.ENGINE.minValue) {
                                GameApplication.get().user.engine = SkillInfo.ENGINE.maxValue;
                            }  else {
                                GameApplication.get().user.engine = SkillInfo.ENGINE.minValue;
                            }
                            // The user is saved right after each change, so the toggled value
                            // persists across restarts.
                            FileUtil.saveUser(GameApplication.get().user);
                        }

                        @Override
                        protected int getSkillValue() {
                            return GameApplication.get().user.engine;
                        }

                        @Override
                        protected int getAddValue() {
                            // Every upgrade button in this menu returns the same add value of 10.
                            return 10;
                        }
                    }).left();
                    add(new Table()).growX();
                    add(new UpgradeButton(SkillInfo.ACCELERATE) {

                        @Override
                        protected void onPress() {

                            // Same min/max flip as the engine button, applied to the accelerate
                            // skill.
                            if (GameApplication.get().user.accelerate <= SkillInfo.ACCELERATE.minValue) {
                                GameApplication.get().user.accelerate = SkillInfo.ACCELERATE.maxValue;
                            }  else {
                                GameApplication.get().user.accelerate = SkillInfo.ACCELERATE.minValue;
                            }
                            FileUtil.saveUser(GameApplication.get().user);
                        }

                        @Override
                        protected int getSkillValue() {
                            return GameApplication.get().user.accelerate;
                        }

                        @Override
                        protected int getAddValue() {
                            return 10;
                        }
                    }).right();
                }}
        ).grow().padTop(btnPad).padBottom(btnPad);
        rootTable.row();
        rootTable.add(new Table(){{
            add(new UpgradeButton(SkillInfo.TRANSMISSION) {

                @Override
                protected void onPress() {

                    // Same min/max flip, applied to the transmission skill.
                    if (GameApplication.get().user.transmission <= SkillInfo.TRANSMISSION.minValue) {
                        GameApplication.get().user.transmission = SkillInfo.TRANSMISSION.maxValue;
                    }  else {
                        GameApplication.get().user.transmission = SkillInfo.TRANSMISSION.minValue;
                    }
                    FileUtil.saveUser(GameApplication.get().user);
                }

                @Override
                protected int getSkillValue() {
                    return GameApplication.get().user.transmission;
                }

                @Override
                protected int getAddValue() {
                    return 10;
                }
            }).left();
            add(new Table()).growX();
            add(new UpgradeButton(SkillInfo.SPEED) {

                @Override
                protected void onPress() {

                    // Same min/max flip, applied to the speed skill.
                    if (GameApplication.get().user.speed <= SkillInfo.SPEED.minValue ) {
                        GameApplication.get().user.speed= SkillInfo.SPEED.maxValue;
                    }  else {
                        GameApplication.get().user.speed = SkillInfo.SPEED.minValue;
                    }
                    FileUtil.saveUser(GameApplication.get().user);
                }

                @Override
                protected int getSkillValue() {
                    return GameApplication.get().user.speed;
                }

                @Override
                protected int getAddValue() {
                    return 10;
                }
            }).right();
        }}).grow().padBottom(btnPad);
        rootTable.row();
        // Last row: the turbo and nitro buttons show the user's current turbo and nitro values.
        rootTable.add(new Table(){{
            add(new UpgradeButton(SkillInfo.TURBO) {

                @Override
                protected void onPress() {

                }

                @Override
                protected int getSkillValue() {
                    return GameApplication.get().user.turbo;
                }

                @Override
                protected int getAddValue() {
                    return 10;
                }
            }).left();
            add(new Table()).growX();
            add(new UpgradeButton(SkillInfo.NITRO) {

                @Override
                protected void onPress() {
                }

                @Override
                protected int getSkillValue() {
                    return GameApplication.get().user.nitro;
                }

                @Override
                protected int getAddValue() {
                    return 10;
                }
            }).right();
        }}).grow().padBottom(btnPad);
    }


    @Override
    protected void addBackground() {
        // The full-screen background is added first so the car image is drawn above it.
        addActor(ScreenUtil.createFullscreenImage(GameApplication.get().background));
        TextureRegion carTexture = CarInfo.getByType(GameApplication.get().user.carType).getTextureRegion();
        // The car image is looked up from the user's car type each time the background is built,
        // and sized from minScreenSide / 2.5; for example, 720 gives 288.
        addActor(ScreenUtil.createImage(carTexture, GameApplication.get().minScreenSide / 2.5f ));
    }
}
