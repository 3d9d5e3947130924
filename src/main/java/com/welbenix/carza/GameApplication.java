/*
 * Acts as the libGDX application root and a global singleton that screens reach through get(),
 * holding shared resources, UI sizes, and the physics and lighting setup. create() derives sizes
 * from the shorter screen side and shows a LoadingScreen. It then starts several loads at once:
 * two texture atlases through TexturesLoader callbacks, audio on a background thread, and particle
 * effects queued on the static AssetManager. isLoadingFinished() needs the atlas, background and
 * sound flags plus loadedResources, and finishLoading() then takes the particle effects and moves
 * to AtlasScreen.
 */
package com.welbenix.carza;

import box2dLight.RayHandler;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ScreenUtils;
import com.welbenix.carza.info.User;
import com.welbenix.carza.util.FileUtil;
import com.welbenix.carza.util.FontGenerator;
import com.welbenix.carza.util.ScreenUtil;
import com.welbenix.carza.util.TexturesLoader;

import java.util.HashSet;
import java.util.Set;

public class GameApplication extends ApplicationAdapter {
    /**
     * The screen that render() acts and draws each frame and that receives input; it is replaced
     * only through setCurrentScreen, which disposes the old one.
     */
    public BaseScreen currentScreen;
    public Car car;
    /**
     * Window size last seen by create() or resize(); resize() rebuilds the screen only when the
     * real size differs from these.
     */
    private int currentScreenWidth;
    private int currentScreenHeight;

    /**
     * Returns the instance stored at the start of create(); before create() has run it returns
     * null.
     */
    public static GameApplication get() {
        return instance;
    }

    private static GameApplication instance;
    public float pad;
    /**
     * Resources released together in dispose(). Entries are added only through addToDispose, which
     * defers the add to the render thread, so this unsynchronized set is touched from that thread
     * alone.
     */
    private final Set<Disposable> toDispose = new HashSet<>();
    public OrthographicCamera camera;

    public RayHandler rayHandler;
    public World world;
    public boolean loadedAtlas;
    public boolean loadedBackground;
    /**
     * Volatile because the sound-loading thread writes it and the render thread reads it in
     * isLoadingFinished().
     */
    public volatile boolean loadedSound;
    /**
     * Shorter of the screen width and height at create(); pad, btnSize, iconSize and the three
     * font sizes are fractions of it, so the layout scales with the smaller dimension in either
     * orientation.
     */
    public float minScreenSide;
    public boolean loadedResources;
    /**
     * Glyph set for the general-purpose font; characters not listed here cannot be drawn with it.
     */
    private final static String defaultChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.,!?-+*=_&$#@/:%()[]<>";
    /**
     * Digits plus the letters of GO and FINISH and a plus sign; fontSkills and fontBig are built
     * from only these glyphs, so the very large fontBig needs packer space for few characters.
     */
    private final static String numbersChars = "0123456789GOFINISH+";
    public float ambientLightAlpha;
    /**
     * Packed RGBA8888 value used to clear the frame before each screen draw.
     */
    private static final Color CLEAR_COLOR = new Color(1249294079);
    /**
     * Static, so it exists before create(); particle effects are queued on it in loadResources()
     * and read back in assignResources().
     */
    public static final AssetManager assetManager = new AssetManager();
    public Music motorMusic;
    public Music startEngineMusic;
    public Music stopEngineMusic;
    public Music gazMusic;
    public Music accelerateMusic;
    public Music breakMusic;
    public Sound tumblerOnSound;
    public Sound tumblerOffSound;
    public Sound nitroSound;

    public User user;
    public ParticleEffect particleLeftWheelSmoke;
    public ParticleEffect particleRightWheelSmoke;
    public ParticleEffect particleSmokeTrail;
    public TextureAtlas atlas;
    public NinePatch buttonSquare;
    public NinePatch buttonSquareTouched;
    public BitmapFont font;
    public BitmapFont fontBig;
    public BitmapFont fontSkills;
    public TextureRegion background;
    public float btnSize;
    /**
     * Map from the latest loadMap call; the map size getters read its properties and need it to be
     * non-null.
     */
    public TiledMap currentMap;
    public float iconSize;
    public TextureRegion iconDollar;
    public TextureRegion iconEngine;
    public TextureRegion iconAccelerate;
    public TextureRegion iconTransmission;
    public TextureRegion iconSpeed;
    public TextureRegion iconDrive;
    public TextureRegion iconWheels;
    public TextureRegion iconTurbo;
    public TextureRegion iconNitro;

    /**
     * Order matters: the instance is stored first so get() works for anything built below, and
     * initCamera must run before initRayHandler because the light handler takes the camera's
     * matrix.
     */
    public void create() {
        instance = this;

        initCamera();
        initRayHandler();

        // Stops the system from handling the Android back key, so screens can react to it instead.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        minScreenSide = Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        currentScreenWidth = Gdx.graphics.getWidth();
        currentScreenHeight = Gdx.graphics.getHeight();
        // Worked example: a 1080x1920 screen gives minScreenSide 1080, pad 18, btnSize 180 and
        // iconSize about 118.8.
        pad = minScreenSide / 60;
        btnSize = minScreenSide / 6;
        iconSize = btnSize * 0.66f;
        // The loading screen is set before any load starts, so render() has a screen to drive
        // while they run.
        setCurrentScreen(new LoadingScreen());

        // Packs the listed images into one atlas; the callback below looks regions up by these
        // same path strings, so a renamed file must be renamed in both places.
        new TexturesLoader(8000, 8000, new String[]{"cars/car_1.png", "cars/car_2.png", "cars/car_3.png", "cars/car_4.png", "cars/car_5.png", "cars/car_6.png", "cars/car_7.png", "cars/car_8.png", "cars/car_9.png", "cars/car_10.png", "cars/car_11.png", "cars/car_12.png", "cars/car_13.png", "cars/car_14.png", "cars/car_15.png", "cars/car_16.png", "cars/car_17.png", "cars/car_18.png", "button_square.png", "button_square_touched.png", "sled.png", "sled_zanos.png", "tumbler_on.png", "tumbler_off.png", "pedal_gaza.png", "line_start.png", "line_finish.png", "header_bg.png", "animation/backfire_0.png", "animation/backfire_1.png", "animation/backfire_2.png", "animation/backfire_3.png", "animation/backfire_4.png", "animation/backfire_5.png", "animation/backfire_6.png", "animation/backfire_7.png", "animation/backfire_8.png", "animation/backfire_9.png", "animation/backfire_10.png", "animation/backfire_small_0.png", "animation/backfire_small_1.png", "animation/backfire_small_2.png", "animation/backfire_small_3.png", "animation/backfire_small_4.png", "animation/backfire_small_5.png", "animation/backfire_small_6.png", "animation/backfire_small_7.png", "animation/backfire_small_8.png", "animation/backfire_small_9.png", "animation/backfire_small_10.png", "animation/backfire_small_11.png", "animation/nitro_0.png", "animation/nitro_1.png", "animation/nitro_2.png", "animation/nitro_3.png", "animation/nitro_4.png", "animation/nitro_5.png", "animation/nitro_6.png", "animation/nitro_7.png", "animation/nitro_8.png", "animation/nitro_9.png", "animation/nitro_10.png", "animation/nitro_11.png", "animation/nitro_12.png", "animation/nitro_13.png", "animation/nitro_14.png", "animation/nitro_15.png", "animation/nitro_16.png", "animation/smoke_0.png", "animation/smoke_1.png", "animation/smoke_2.png", "animation/smoke_3.png", "animation/smoke_4.png", "animation/smoke_5.png", "animation/smoke_6.png", "animation/smoke_7.png", "animation/smoke_8.png", "animation/smoke2_0.png", "animation/smoke2_1.png", "animation/smoke2_2.png", "animation/smoke2_3.png", "animation/smoke2_4.png", "animation/smoke2_5.png", "animation/smoke2_6.png", "animation/smoke2_7.png", "animation/smoke2_8.png", "animation/smoke2_9.png", "animation/smoke2_10.png", "animation/smoke2_11.png", "animation/smoke2_12.png", "animation/smoke2_13.png", "animation/smoke2_14.png", "animation/smoke2_15.png", "animation/smoke2_16.png", "animation/smoke2_17.png", "animation/smoke2_18.png", "animation/smoke2_19.png", "animation/smoke2_20.png", "animation/smoke2_21.png", "animation/smoke3_0.png", "animation/smoke3_1.png", "animation/smoke3_2.png", "animation/smoke3_3.png", "animation/smoke3_4.png", "animation/smoke3_5.png", "animation/smoke3_6.png", "animation/smoke3_7.png", "animation/smoke3_8.png", "animation/smoke3_9.png", "animation/smoke3_10.png", "animation/smoke3_11.png", "animation/smoke3_12.png", "animation/smoke3_13.png", "animation/smoke3_14.png", "animation/smoke3_15.png", "animation/smoke3_16.png", "animation/smoke3_17.png", "animation/smoke3_18.png", "animation/smoke3_19.png", "animation/smoke3_20.png", "animation/smoke3_21.png", "animation/smoke3_22.png", "animation/smoke3_23.png", "animation/smoke4_0.png", "animation/smoke4_1.png", "animation/smoke4_2.png", "animation/smoke4_3.png", "animation/smoke4_4.png", "animation/smoke4_5.png", "speedometer.png", "speedometer_strelka.png", "tahometer.png", "richag_peredach.png", "korobka_peredach.png", "accelerate.png", "coin.png", "drive.png", "speed.png", "button_skill_upgrade.png", "button_start_race.png", "skill_panel.png", "icon_dollar.png", "icon_engine.png", "icon_accelerate.png", "icon_transmission.png", "icon_speed.png", "icon_drive.png", "icon_wheels.png", "icon_turbina.png", "icon_nitro.png"}) {
            @Override
            protected void loadingFinished(TextureAtlas atlas, PixmapPacker pixmapPacker) {
                GameApplication.this.atlas = atlas;
                addToDispose(atlas);
                // Nine-patch scale follows screen density: a density of 3 gives 3 / 4.5, about
                // 0.67, so the 66-pixel borders draw at about 44 pixels.
                float v = Gdx.graphics.getDensity() / 4.5f;
                buttonSquare = loadNinePatch(atlas.findRegion("button_square.png"), 66, 66, 66, 66, v);
                buttonSquareTouched = loadNinePatch(atlas.findRegion("button_square_touched.png"), 66, 66, 66, 66, v);

                FontGenerator fontGenerator = new FontGenerator("fonts/Roboto-Regular.ttf");
                // Font sizes are fractions of the shorter side; at 1080 this gives 60, 90 and 360
                // pixels. The glyphs go into the same packer as the atlas, and the generator is
                // disposed once all three fonts exist.
                font = fontGenerator.getBitmapFont((int) (minScreenSide / 18), Color.WHITE.cpy(), pixmapPacker, defaultChars);
                fontSkills = fontGenerator.getBitmapFont((int) (minScreenSide / 12), Color.YELLOW.cpy(), pixmapPacker, numbersChars);
                fontBig = fontGenerator.getBitmapFont((int) (minScreenSide / 3), Color.WHITE.cpy(), pixmapPacker, numbersChars);
                fontGenerator.dispose();

                iconDollar = atlas.findRegion("icon_dollar.png");
                iconEngine = atlas.findRegion("icon_engine.png");
                iconAccelerate = atlas.findRegion("icon_accelerate.png");
                iconTransmission = atlas.findRegion("icon_transmission.png");
                iconSpeed = atlas.findRegion("icon_speed.png");
                iconDrive = atlas.findRegion("icon_drive.png");
                iconWheels = atlas.findRegion("icon_wheels.png");
                iconTurbo = atlas.findRegion("icon_turbina.png");
                iconNitro = atlas.findRegion("icon_nitro.png");

                // Set last, after the fonts and icons are assigned, so render() draws the FPS
                // counter only once font exists.
                loadedAtlas = true;
            }
        };
        // Audio loads on its own thread, alongside the texture loads; loadMusic and loadSound
        // register each clip through addToDispose, which hands the set update back to the render
        // thread.
        new Thread() {
            public void run() {
                motorMusic = loadMusic("sounds/motor_1.mp3");
                motorMusic.setLooping(true);
                motorMusic.setVolume(GameScreen.MOTOR_SOUND_MAX_VOLUME);

                startEngineMusic = loadMusic("sounds/engine_start.mp3");
                startEngineMusic.setLooping(false);
                startEngineMusic.setVolume(0.9f);

                stopEngineMusic = loadMusic("sounds/engine_stop.mp3");
                stopEngineMusic.setLooping(false);
                stopEngineMusic.setVolume(0.9f);

                gazMusic = loadMusic("sounds/gaz_1.mp3");
                // Left at the default of not looping, like breakMusic below.
                gazMusic.setVolume(GameScreen.GAZ_SOUND_MAX_VOLUME);

                accelerateMusic = loadMusic("sounds/accelerate_2.mp3");
                accelerateMusic.setLooping(true);
                accelerateMusic.setVolume(GameScreen.ACCELERATE_SOUND_MIN_VOLUME);

                breakMusic = loadMusic("sounds/break.mp3");
                breakMusic.setVolume(GameScreen.ACCELERATE_SOUND_MIN_VOLUME);

                tumblerOnSound = loadSound("sounds/tumbler_on.mp3");
                tumblerOffSound = loadSound("sounds/tumbler_off.mp3");
                nitroSound = loadSound("sounds/nitro_1.mp3");


                // Set only after every clip is assigned, and the write is volatile, so a thread
                // that reads true also sees all nine audio fields filled.
                loadedSound = true;
            }
        }.start();
        // The background is packed into its own atlas, separate from the UI atlas.
        new TexturesLoader(4000, 4000, new String[]{"background1.jpg"}) {
            @Override
            protected void loadingFinished(TextureAtlas atlas, PixmapPacker pixmapPacker) {
                addToDispose(atlas);
                background = atlas.findRegion("background1.jpg");
                loadedBackground = true;
            }
        };

        loadResources();
    }

    private void loadResources() {
        user = FileUtil.loadUser();

        // Only queues the particle effects; the asset manager loads them when it is updated or
        // told to finish, so they cannot be read before then.
        assetManager.load("particles/left_wheel_smoke.particle", ParticleEffect.class);
        assetManager.load("particles/right_wheel_smoke.particle", ParticleEffect.class);
        assetManager.load("particles/smoke_trail.particle", ParticleEffect.class);
    }

    /**
     * AssetManager.get throws if an asset has not finished loading, so this must run only after
     * all three particle effects are loaded.
     */
    public void assignResources() {
        particleLeftWheelSmoke = assetManager.get("particles/left_wheel_smoke.particle", ParticleEffect.class);
        particleRightWheelSmoke = assetManager.get("particles/right_wheel_smoke.particle", ParticleEffect.class);
        particleSmokeTrail = assetManager.get("particles/smoke_trail.particle", ParticleEffect.class);
    }

    /**
     * Called once loading is done: takes the particle effects, then replaces the loading screen,
     * which setCurrentScreen disposes.
     */
    public void finishLoading() {
        assignResources();
        get().setCurrentScreen(new AtlasScreen());
    }

    /**
     * A null argument is ignored and the current screen stays. Otherwise the old screen is
     * disposed before the new one takes over input, so it must not be used afterwards.
     */
    public void setCurrentScreen(BaseScreen baseScreen) {
        if (baseScreen != null) {
            if (currentScreen != null) {
                currentScreen.dispose();
            }
            currentScreen = baseScreen;
            Gdx.input.setInputProcessor(baseScreen);
        }
    }

    /**
     * Can be called from any thread, because the add is posted to run on the render thread during
     * a later frame.
     */
    void addToDispose(Disposable disposable) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                toDispose.add(disposable);
            }
        });
    }

    public boolean isLoadingFinished() {
        return  loadedAtlas && loadedSound && loadedBackground && loadedResources;
    }

    /**
     * Insets are in source pixels; scale then resizes the borders by the same factor on both axes.
     */
    private NinePatch loadNinePatch(TextureRegion region, int left, int right, int top, int bottom, float scale) {
        NinePatch ninePatch = new NinePatch(region, left, right, top, bottom);
        ninePatch.scale(scale, scale);
        return ninePatch;
    }

    private Music loadMusic(String path) {
        Music music = Gdx.audio.newMusic(Gdx.files.internal(path));
        addToDispose(music);
        return music;
    }

    private Sound loadSound(String path) {
        Sound sound = Gdx.audio.newSound(Gdx.files.internal(path));
        addToDispose(sound);
        return sound;
    }

    @Override
    public void render() {
        // Assumes currentScreen is non-null, which create() ensures by setting the loading screen
        // first.
        ScreenUtils.clear(CLEAR_COLOR);
        currentScreen.act();
        currentScreen.draw();
        // The font is created in the atlas callback, so the FPS counter waits for loadedAtlas.
        if (loadedAtlas) {
            ScreenUtil.drawFps(currentScreen.getBatch(), font);
        }
    }

    /**
     * Releases the current screen, everything registered through addToDispose, the physics world,
     * the light handler, the loaded map and the asset manager.
     */
    @Override
    public void dispose() {
        super.dispose();
        currentScreen.dispose();
        for (Disposable disposable : toDispose) {
            disposable.dispose();
        }
        if (world != null) {
            world.dispose();
        }
        if (rayHandler != null) {
            rayHandler.dispose();
        }
        if (currentMap != null) {
            currentMap.dispose();
        }
        assetManager.dispose();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // Compares the real window size with the stored one rather than the arguments, so repeated
        // calls at the same size do nothing.
        if (currentScreenHeight != Gdx.graphics.getHeight() || currentScreenWidth != Gdx.graphics.getWidth()) {
            try {
                currentScreenWidth = Gdx.graphics.getWidth();
                currentScreenHeight = Gdx.graphics.getHeight();
                // Rebuilds the current screen type through its no-argument constructor so it is
                // laid out for the new size; a screen type without one throws, the error is
                // printed and the old screen stays.
                setCurrentScreen(currentScreen.getClass().getDeclaredConstructor().newInstance());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Disposes the previous map before loading, so only one map is held and any reference to the
     * old one is no longer usable.
     */
    public void loadMap(String path) {
        if (currentMap != null) {
            currentMap.dispose();
        }
        currentMap = new TmxMapLoader().load(path);
    }

    /**
     * The TMX loader stores map size in tiles and tile size in pixels as properties; a map 100
     * tiles wide with 32-pixel tiles spans 100 * 32 = 3200 pixels. These getters need a loaded
     * map, and a missing property fails when unboxed.
     */
    public int getMapTileWidth() {
        return currentMap.getProperties().get("tilewidth", Integer.class);
    }

    public int getMapWidth() {
        return currentMap.getProperties().get("width", Integer.class);
    }

    public int getMapHeight() {
        return currentMap.getProperties().get("height", Integer.class);
    }

    public void initCamera() {
        camera = new OrthographicCamera();
        // setToOrtho(false) sizes the viewport to the current window with y pointing up.
        camera.setToOrtho(false);
        camera.update();
    }

    public void initRayHandler() {
        if (rayHandler != null) {
            rayHandler.dispose();
        }
        // Random ambient darkness clamped to the range 0.2 to 0.8: a roll of 0.05 gives 0.2, 0.93
        // gives 0.8, and 0.5 stays 0.5.
        ambientLightAlpha = (float) Math.max(0.2, Math.min(0.8, Math.random()));
        // Zero gravity, so bodies move only under forces the game applies; the second argument
        // lets resting bodies sleep.
        world = new World(new Vector2(0, 0), true);
        rayHandler = new RayHandler(world);
        rayHandler.setCulling(true);
        rayHandler.setAmbientLight(0, 0, 0, ambientLightAlpha);
        rayHandler.setBlurNum(2);
        rayHandler.setBlur(true);
        rayHandler.setCombinedMatrix(camera);
        rayHandler.setShadows(true);
    }

    public Label createLabel(String text, BitmapFont font, Color color) {
        // The style keeps white, and the requested colour is applied as the label tint from a
        // copy, so later changes to the caller's Color do not affect the label.
        Label label = new Label(text, new Label.LabelStyle(font, Color.WHITE.cpy()));
        label.setColor(color.cpy());
        return label;
    }

    /**
     * These overloads fill in white and the default font; the default font is null until the atlas
     * callback has run.
     */
    public Label createLabel(String text, BitmapFont font) {
        return createLabel(text, font, Color.WHITE.cpy());
    }

    public Label createLabel(String text, Color color) {
        return createLabel(text, font, color);
    }

    public Label createLabel(String text) {
        return createLabel(text, font);
    }

    /**
     * Needs the sound thread to have finished, since it uses the music fields directly. The
     * accelerate and brake loops are also rewound and set back to their minimum volume so they
     * restart quietly from the start; the others are only stopped.
     */
    public void stopAllSounds() {
        accelerateMusic.stop();
        accelerateMusic.setPosition(0);
        accelerateMusic.setVolume(GameScreen.ACCELERATE_SOUND_MIN_VOLUME);

        breakMusic.stop();
        breakMusic.setPosition(0);
        breakMusic.setVolume(GameScreen.ACCELERATE_SOUND_MIN_VOLUME);

        motorMusic.stop();
        startEngineMusic.stop();
        stopEngineMusic.stop();
        gazMusic.stop();
    }
}
