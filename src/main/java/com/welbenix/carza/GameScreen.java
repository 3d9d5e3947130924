/*
 * Runs a race on the loaded tiled map and shows a dashboard over it. A custom map renderer draws
 * the map, the start and finish lines, the car, a ray-handler light pass and then exhaust effects
 * on top. A gesture listener is the only throttle control: touch down turns the engine on and
 * accelerates, touch up brakes, and once the car is finished a touch returns to the main menu.
 * Each frame, act advances the shared car's raceTime, starts and ends the race, steps physics,
 * moves the camera, sets sound volumes and turns the gauge needles. All state lives in the
 * GameApplication singleton, so its currentMap and car must exist before construction.
 */
package com.welbenix.carza;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.welbenix.carza.components.IconFloatLabel;
import com.welbenix.carza.components.IconLabel;
import com.welbenix.carza.info.SkillInfo;
import com.welbenix.carza.stages.WinStage;

public class GameScreen extends BaseScreen {

    // resources

    private final TextureRegion startLineTextureRegion;
    private final TextureRegion finishLineTextureRegion;
    private final TextureRegion speedometerTextureRegion;
    private final TextureRegion strelkaTextureRegion;
    private final TextureRegion tahometerTextureRegion;
    private final TextureRegion korobkaPeredachTextureRegion;
    private final TextureRegion richagPeredachTextureRegion;
    private final TextureRegion tumblerOnTextureRegion;
    private final TextureRegion tumblerOffTextureRegion;

    // actors

    private final OrthogonalTiledMapRenderer renderer;
    /**
     * Full-screen countdown overlay. It is assigned after the touch listener is registered, but
     * touch events only arrive once the constructor has returned.
     */
    private final Table countDownActor;
    /**
     * Drawn in draw() below the HUD, and made visible the first time the finish condition holds.
     */
    private WinStage winStage;
    private Group speedometer;
    private Image speedometerStrelkaImage;
    private Group tahometer;
    private Image tahometerStrelkaImage;
    private Group korobkaPeredach;
    private Image richagPeredachImage;
    private Group timer;
    private Image nitroTumblerImage;

    // settings

    public static final float START_COUNTDOWN_TIME = 5f;
    /**
     * Distance from the car's start to the finish, compared with car.distance in act and added to
     * car.startY to place the finish line.
     */
    public static final float RACE_LENGTH = 102400f;
    /**
     * Compared with raceTime, which includes the 5 s countdown, so a race ends after at most 55 s
     * as shown by the timer label.
     */
    public static final float MAX_FINISH_TIME = 60f;  // sec
    public static final float MAP_LENGTH = 128000f;
    /**
     * The accelerate and brake loops share the ACCELERATE_* bounds in act. The motor loop drops to
     * its minimum while throttle or brake sounds play and returns to its maximum when neither
     * does.
     */
    public static final float GAZ_SOUND_MAX_VOLUME = 0.3f;
    public static final float MOTOR_SOUND_MIN_VOLUME = 0.25f;
    public static final float MOTOR_SOUND_MAX_VOLUME = 0.9f;
    public static final float ACCELERATE_SOUND_MIN_VOLUME = 0.05f;
    public static final float ACCELERATE_SOUND_MAX_VOLUME = 0.5f;

    /**
     * Needle angles in degrees. At full speed the needle turns 270° back from 225°, reaching -45°,
     * which is the value held by speedometerMaxAngle.
     */
    private final float speedometerStartAngle = 225f;
    private final float speedometerMaxAngle = -45f;
    private final float speedometerMaxAngleDelta = 270f;

    /**
     * The tachometer sweeps 240° from 210° down to -30° at maximum engine rotation.
     */
    private final float tahometerStartAngle = 210f;
    private final float tahometerMaxAngle = -30f;
    private final float tahometerMaxAngleDelta = 240f;

    public GameScreen() {
        // Camera and ray handler are set up before the car's light. This constructor and the
        // renderer below read car and currentMap, so both must already be set.
        GameApplication.get().initCamera();
        GameApplication.get().initRayHandler();
        GameApplication.get().car.initLight();
        CameraStyles.init();

        winStage = new WinStage();
        winStage.setVisible(false);

        // init resources
        startLineTextureRegion = new TextureRegion(GameApplication.get().atlas.findRegion("line_start.png"));
        finishLineTextureRegion = new TextureRegion(GameApplication.get().atlas.findRegion("line_finish.png"));
        speedometerTextureRegion = new TextureRegion(GameApplication.get().atlas.findRegion("speedometer.png"));
        strelkaTextureRegion = new TextureRegion(GameApplication.get().atlas.findRegion("speedometer_strelka.png"));
        tahometerTextureRegion = new TextureRegion(GameApplication.get().atlas.findRegion("tahometer.png"));
        korobkaPeredachTextureRegion = new TextureRegion(GameApplication.get().atlas.findRegion("korobka_peredach.png"));
        richagPeredachTextureRegion = new TextureRegion(GameApplication.get().atlas.findRegion("richag_peredach.png"));
        tumblerOnTextureRegion = new TextureRegion(GameApplication.get().atlas.findRegion("tumbler_on.png"));
        tumblerOffTextureRegion = new TextureRegion(GameApplication.get().atlas.findRegion("tumbler_off.png"));

        //init actors
        initTimer();
        initSpeedometer();
        initTahometer();
        initKorobkaPeredach();

        // Triple padding keeps the timer and gearbox away from the screen edge and the tachometer.
        float pad = 3 * GameApplication.get().pad;
        // The first row is the timer alone, spanning the three columns of the second row and
        // pinned top-right. The second row puts the tachometer bottom-left, the gearbox next to it
        // and the speedometer bottom-right.
        rootTable.add(timer).colspan(3).expand().fill().right().top()
                .padTop(GameApplication.get().pad).padRight(pad);
        rootTable.row();
        rootTable.add(tahometer).left().bottom();
        rootTable.add(korobkaPeredach).expand().left().bottom().padLeft(pad);
        rootTable.add(speedometer).expand().right().bottom();

        // init custom render
        renderer = new OrthogonalTiledMapRenderer(GameApplication.get().currentMap) {
            @Override
            public void render() {
                super.render();
                //render car
                getBatch().begin();
                drawStartFinishLine(getBatch());
                if (GameApplication.get().car.acceleration > 0) {
                    GameApplication.get().car.drawWheelsSmokeParticle(getBatch());
                }
                GameApplication.get().car.render(getBatch());
                getBatch().end();

                //render shade
                GameApplication.get().rayHandler.setCombinedMatrix(GameApplication.get().camera);
                // Ambient light is black with alpha from GameApplication.ambientLightAlpha, so
                // that value sets how dark unlit areas appear.
                GameApplication.get().rayHandler.setAmbientLight(0f, 0f, 0f, GameApplication.get().ambientLightAlpha);
                GameApplication.get().rayHandler.updateAndRender();

                //render anim motor
                getBatch().begin();
                if (GameApplication.get().car.acceleration > 0) {
                    GameApplication.get().car.drawBackFireAnimation(getBatch());
                } else if (GameApplication.get().car.velocity < 1000f) {
                    GameApplication.get().car.drawBackSmokeAnimation(getBatch());
                }
                getBatch().end();
            }
        };
        renderer.setView(GameApplication.get().camera);

        // set input listener
        addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // While the race is not finished, a touch clears the stopped flag so act can
                // detect the next full stop again.
                if (GameApplication.get().car.state != Car.STATE_FINISHED) {
                    GameApplication.get().car.stoped = false;
                    if (!GameApplication.get().car.carOn) {
                        // start key in ignition of car
                        GameApplication.get().startEngineMusic.play();
                    }
                    // The ignition sound plays only when the engine was off before this touch.
                    GameApplication.get().car.setCarOn(true);
                    GameApplication.get().car.setLightOn(true);

                    // The first touch before the start resets raceTime, so the countdown runs a
                    // full 5 s from that touch. Later touches in that state leave the visible
                    // countdown alone.
                    if (GameApplication.get().car.state == Car.STATE_BEFORE_START && !countDownActor.isVisible()) {
                        GameApplication.get().car.raceTime = 0f;
                        countDownActor.setVisible(true);
                    }

                    if (GameApplication.get().car.carOn) {
                        // The accelerate loop is stopped before play so every touch restarts it
                        // from the beginning. The motor drops to its minimum volume until neither
                        // throttle nor brake sound plays.
                        GameApplication.get().car.acceleration = 1;
                        GameApplication.get().breakMusic.stop();
                        GameApplication.get().accelerateMusic.stop();
                        GameApplication.get().accelerateMusic.play();
                        GameApplication.get().motorMusic.setVolume(MOTOR_SOUND_MIN_VOLUME);
                        // The gas sound and backfire only start from low speed (below 1000), such
                        // as a standing start.
                        if (GameApplication.get().car.velocity < 1000f) {
                            GameApplication.get().car.startFireAnimation();
                            GameApplication.get().gazMusic.stop();
                            GameApplication.get().gazMusic.play();
                        }
                    }
                } else {
                    // After the finish any touch ends the screen; all sounds are stopped before
                    // switching so none carry into the menu.
                    GameApplication.get().stopAllSounds();
                    GameApplication.get().setCurrentScreen(new MainMenuScreen());
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (GameApplication.get().car.state != Car.STATE_FINISHED) {
                    // Releasing the touch always brakes until the finish; after that act calls
                    // doSlowdown every frame.
                    doSlowdown();
                }
            }
        });

        // init countDown actor
        countDownActor = new Table() {{
            setFillParent(true);
            add(new IconLabel() {

                @Override
                protected long getValue() {
                    // Whole seconds left, truncated. For example, raceTime 2.7 gives 5 - 2 = 3,
                    // and raceTime 5.4 gives 0. Once raceTime reaches 6 the value is -1 and the
                    // overlay hides itself.
                    int newValue = (int) START_COUNTDOWN_TIME - (int) GameApplication.get().car.raceTime;
                    // hide actor; the field is still unset while the constructor builds this label
                    if (newValue <= -1 && countDownActor != null) {
                        countDownActor.setVisible(false);
                    }
                    return newValue;
                }

                @Override
                protected String formatValue(long value) {
                    // Zero, and the brief -1 before hiding, show "GO"; positive counts show as
                    // digits.
                    return value < 1 ? "GO" : value + "";
                }

                @Override
                protected Label createLabel() {
                    return GameApplication.get().createLabel(formatValue(getValue()), GameApplication.get().fontBig, Color.YELLOW);
                }
            }).align(Align.top).expand().padTop(GameApplication.get().minScreenSide / 6f);
        }};
        addActor(countDownActor);
        // Gives the overlay a shrink-then-grow pulse of half a second each way. The overlay stays
        // hidden until the first touch.
        countDownActor.addAction(Actions.sequence(Actions.scaleTo(.2f, .2f, .5f), Actions.scaleTo(1f, 1f, .5f)));
        countDownActor.setVisible(false);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // raceTime accumulates from construction, even before any touch. The first touch resets
        // it, so the countdown and timer measure from that touch.
        GameApplication.get().car.raceTime += delta;

        // check start time
        if (GameApplication.get().car.raceTime > START_COUNTDOWN_TIME && countDownActor.isVisible()) {
            // While raceTime is past the countdown and the overlay is still visible, that is from
            // 5 s until the label hides at 6 s, startRace is invoked each frame.
            GameApplication.get().car.startRace();
        }

        // check finish distance
        if ((GameApplication.get().car.distance > RACE_LENGTH && GameApplication.get().car.state != Car.STATE_FINISHED)
                ||(GameApplication.get().car.state == Car.STATE_RACE && GameApplication.get().car.raceTime > MAX_FINISH_TIME)) {
            // Ends the race either on distance in any unfinished state, or on the time cap only
            // while racing. The win stage is shown the first time this happens.
            GameApplication.get().car.finishRace();
            if (!winStage.isVisible()) {
                winStage.setVisible(true);
            }
        }

        if (GameApplication.get().car.state == Car.STATE_FINISHED) {
            // After the finish the car brakes every frame, so touch input can no longer accelerate
            // it.
            doSlowdown();
        }

        // do physics step
        GameApplication.get().world.step(delta, 0, 1);
        // do car act
        GameApplication.get().car.act(delta);

        // Physics is stepped with zero velocity and one position iteration, then the car acts, so
        // the camera follows this frame's car position.
        CameraStyles.lockOnTargetWithShiftAndZoom(GameApplication.get().camera, GameApplication.get().car, delta);

        // At standstill the brake loop is stopped; otherwise the accelerate and brake loops both
        // follow speed.
        if (GameApplication.get().car.velocity == 0) {
            GameApplication.get().breakMusic.stop();
        } else {
            // Volume scales linearly up to velocity 3000 and is clamped to [0.05, 0.5]. For
            // example, velocity 1500 gives 0.5 × 0.5 = 0.25, velocity 60 gives 0.01 and is raised
            // to 0.05, and velocity 6000 caps at 0.5.
            float volume = Math.min(ACCELERATE_SOUND_MAX_VOLUME, Math.max(ACCELERATE_SOUND_MIN_VOLUME,
                    Math.min(1f, GameApplication.get().car.velocity / 3000f) * ACCELERATE_SOUND_MAX_VOLUME));
            GameApplication.get().accelerateMusic.setVolume(volume);
            GameApplication.get().breakMusic.setVolume(volume);
        }
        if (!GameApplication.get().accelerateMusic.isPlaying() && !GameApplication.get().breakMusic.isPlaying()) {
            GameApplication.get().motorMusic.setVolume(MOTOR_SOUND_MAX_VOLUME);
        }
        // Detects a full stop once per stop, but not before the start. The flag blocks a repeat
        // until the next touch clears it, and lights, engine and a shutdown sound go off together.
        if (GameApplication.get().car.velocity <= 0 && !GameApplication.get().car.stoped && GameApplication.get().car.state != Car.STATE_BEFORE_START) {
            GameApplication.get().car.stoped = true;
            GameApplication.get().car.setLightOn(false);
            GameApplication.get().car.setCarOn(false);
            GameApplication.get().stopEngineMusic.play();
        }

        // Gauges are updated last so they show the car state after this frame's physics and car
        // act.
        actSpeedometer();
        actTahometer();
        actKorobkaPeredach();
    }

    @Override
    public void draw() {
        // The camera moves in act, so the view is refreshed before each map render.
        renderer.setView(GameApplication.get().camera);
        // Map and car first, then the win stage, then this stage's HUD actors on top.
        renderer.render();
        winStage.draw();
        super.draw();
    }

    @Override
    public void dispose() {
        super.dispose();
        renderer.dispose();
    }

    /**
     * Sets negative acceleration and silences throttle sounds. The brake sound plays only above
     * velocity 1000, so a slow car coasts to a stop quietly.
     */
    private void doSlowdown() {
        GameApplication.get().car.acceleration = -1;
        GameApplication.get().accelerateMusic.stop();
        if (GameApplication.get().car.velocity > 1000f) {
            GameApplication.get().breakMusic.play();
        }
        GameApplication.get().gazMusic.stop();
    }

    /**
     * Both lines are 12 map tiles wide, with height taken from the start texture's aspect ratio.
     * Each is centred horizontally on the car's startX and vertically on the car's middle. The
     * finish sits RACE_LENGTH above the start, and the start line is no longer drawn once
     * finished.
     */
    private void drawStartFinishLine(Batch batch) {
        float w = 12 * GameApplication.get().getMapTileWidth();
        float h = w * startLineTextureRegion.getRegionHeight() / startLineTextureRegion.getRegionWidth();
        if (GameApplication.get().car.state != Car.STATE_FINISHED) {
            batch.draw(startLineTextureRegion,
                    GameApplication.get().car.startX - w / 2,
                    GameApplication.get().car.startY + GameApplication.get().car.height / 2 - h / 2,
                    w, h);
        }
        float finishY = GameApplication.get().car.startY + RACE_LENGTH;
        batch.draw(finishLineTextureRegion,
                GameApplication.get().car.startX - w / 2,
                finishY + GameApplication.get().car.height / 2 - h / 2,
                w, h);
    }

    // region Speedometer

    private float getTahometrSize() {
        // The dials take a third of the shorter screen side, and the gearbox and timer take 60% of
        // that. For example, a 720 side gives 240 and 144.
        return GameApplication.get().minScreenSide / 3f;
    }

    private float getKorobkaPeredachSize() {
        return getTahometrSize() * 0.6f;
    }

    private float getTimerSize() {
        return getTahometrSize() * 0.6f;
    }

    private void initSpeedometer() {
        float size = getTahometrSize();
        speedometer = new Group();
        speedometer.setSize(size, size);

        Image speedometerImage = new Image(speedometerTextureRegion);
        speedometerImage.setBounds(0, 0, size, size);
        speedometer.addActor(speedometerImage);

        speedometerStrelkaImage = new Image(strelkaTextureRegion);
        // The needle is half the dial wide, with its height scaled to keep the texture's aspect.
        // Its left end sits at the dial centre and it is vertically centred there. With the origin
        // at its left-middle, rotations pivot around the dial centre.
        speedometerStrelkaImage.setSize(size / 2, speedometerStrelkaImage.getHeight() * (size / 2) / speedometerStrelkaImage.getWidth());
        speedometerStrelkaImage.setPosition(size / 2, size / 2 - speedometerStrelkaImage.getHeight() / 2);
        speedometerStrelkaImage.setRotation(speedometerStartAngle);
        speedometerStrelkaImage.setOrigin(0, speedometerStrelkaImage.getHeight() / 2);
        speedometer.addActor(speedometerStrelkaImage);
    }

    private void actSpeedometer() {
        // Speed fraction is capped at 1. For example, half of the maximum speed gives 225 - 135 =
        // 90°, so the needle points straight up.
        float curSpeedPercent = Math.min(1f, GameApplication.get().car.velocity / SkillInfo.SPEED.maxValue);
        float needAngle = speedometerMaxAngleDelta * curSpeedPercent;
        speedometerStrelkaImage.setRotation(speedometerStartAngle - needAngle);
    }

    private void initTahometer() {
        float size = getTahometrSize();
        tahometer = new Group();
        tahometer.setSize(size, size);

        Image tahometerImage = new Image(tahometerTextureRegion);
        tahometerImage.setBounds(0, 0, size, size);
        tahometer.addActor(tahometerImage);

        tahometerStrelkaImage = new Image(strelkaTextureRegion);
        tahometerStrelkaImage.setSize(size / 2, tahometerStrelkaImage.getHeight() * (size / 2) / tahometerStrelkaImage.getWidth());
        tahometerStrelkaImage.setPosition(size / 2,
                size / 2 - tahometerStrelkaImage.getHeight() / 2);
        tahometerStrelkaImage.setRotation(tahometerStartAngle);
        tahometerStrelkaImage.setOrigin(0, tahometerStrelkaImage.getHeight() / 2);
        tahometer.addActor(tahometerStrelkaImage);
    }

    private void actTahometer() {
        // Same mapping as the speedometer, using engineRotation over Car.MAX_ENGINE_ROTATION. For
        // example, a full tachometer gives 210 - 240 = -30°.
        float curOborotiPercent = Math.min(1f, GameApplication.get().car.engineRotation / Car.MAX_ENGINE_ROTATION);
        float needAngle = tahometerMaxAngleDelta * curOborotiPercent;
        tahometerStrelkaImage.setRotation(tahometerStartAngle - needAngle);
    }

    /**
     * The gear knob is a third of the gearbox size and starts centred, which is the neutral
     * position.
     */
    private void initKorobkaPeredach() {
        float size = getKorobkaPeredachSize();
        korobkaPeredach = new Group();
        korobkaPeredach.setSize(size, size);

        Image korobkaPeredachImage = new Image(korobkaPeredachTextureRegion);
        korobkaPeredachImage.setBounds(0, 0, size, size);
        korobkaPeredach.addActor(korobkaPeredachImage);

        richagPeredachImage = new Image(richagPeredachTextureRegion);
        richagPeredachImage.setSize(size / 3, size / 3);
        richagPeredachImage.setPosition(size / 2 - richagPeredachImage.getWidth() / 2, size / 2 - richagPeredachImage.getHeight() / 2);
        korobkaPeredach.addActor(richagPeredachImage);
    }

    private void actKorobkaPeredach() {
        float size = getKorobkaPeredachSize();
        float s = richagPeredachImage.getWidth();
        // The gear is clamped to 0..Car.MAX_TRANSISSION; a value that matches no case below leaves
        // the knob where it was.
        int curPeredacha = Math.max(0, Math.min(Car.MAX_TRANSISSION, GameApplication.get().car.engineTransmition));
        float pad = size / 6;
        // Lays gears out on an H pattern inset by size/6. Odd gears go on the top row and even
        // gears on the bottom, in left, middle and right columns. For example, size 120 gives pad
        // 20 and knob 40, so gear 1 sits at (0, 80).
        switch (curPeredacha) {
            case 0:
                richagPeredachImage.setPosition(size / 2 - s / 2, size / 2 - s / 2);
                break;
            case 1:
                richagPeredachImage.setPosition(pad - s / 2, size - pad - s / 2);
                break;
            case 2:
                richagPeredachImage.setPosition(pad - s / 2, pad - s / 2);
                break;
            case 3:
                richagPeredachImage.setPosition(size / 2 - s / 2, size - pad - s / 2);
                break;
            case 4:
                richagPeredachImage.setPosition(size / 2 - s / 2, pad - s / 2);
                break;
            case 5:
                richagPeredachImage.setPosition(size - pad - s / 2, size - pad - s / 2);
                break;
            case 6:
                richagPeredachImage.setPosition(size - pad - s / 2, pad - s / 2);
                break;
            case 7:
                // Gear 7 takes the same bottom-right slot as gear 6.
                richagPeredachImage.setPosition(size - pad - s / 2, pad - s / 2);
                break;
        }
    }

    // endregion

    // region Timer

    private void initTimer() {
        // The timer is a fixed square group whose table centres a float label at its top.
        float size = getTimerSize();
        timer = new Group();
        timer.setSize(size, size);
        timer.addActor(new Table(){{
            setFillParent(true);
            add(new IconFloatLabel() {
                @Override
                protected float getValue() {
                    // Time since the countdown ended. It shows the live value while racing, the
                    // recorded race time after the finish, and 0 during the countdown or before
                    // the start.
                    float newValue = GameApplication.get().car.raceTime - START_COUNTDOWN_TIME;
                    if (newValue > 0) {
                        if (GameApplication.get().car.state == Car.STATE_RACE) {
                            return newValue;
                        } else if (GameApplication.get().car.state == Car.STATE_FINISHED) {
                            return GameApplication.get().car.raceRecordTime;
                        }
                    }
                    return 0;
                }

                @Override
                protected String formatValue(float value) {
                    // Three decimals in the default locale, for example 12.345.
                    return String.format("%.3f", value);
                }

                @Override
                protected Label createLabel() {
                    return GameApplication.get().createLabel(formatValue(getValue()), GameApplication.get().font, Color.GREEN);
                }
            }).align(Align.top).expand();
        }});
    }

    // endregion

}
