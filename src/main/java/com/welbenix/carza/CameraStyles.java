/*
 * Holds static camera state that follows a car, raising the orthographic zoom while the game's car
 * is past its pre-start state and accelerating, and easing it back to the default otherwise. The
 * constants read GameApplication's minScreenSide when the class loads, so that value must already
 * be set.
 */
package com.welbenix.carza;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;

public class CameraStyles {

    private static final int CAMERA_SHIFT_Y = (int) GameApplication.get().minScreenSide / 5;
    public static final float CAMERA_ZOOM_COOLDOWN = 0.1f;
    /**
     * With a 1000-pixel short side this is 1.5, and the maximum becomes 2.25; a larger zoom value
     * shows more of the world.
     */
    public static float DEFAULT_CAMERA_ZOOM = 1500f / GameApplication.get().minScreenSide;
    public static float CAMERA_MAX_ZOOM_SCALE = 1.5f * DEFAULT_CAMERA_ZOOM;

    public static float cameraZoom;

    public static float cameraShiftX;
    public static float cameraShiftY;
    public static float zoomTime;
    public static boolean zoomPlus = true;

    public static void init() {
        // This starts above the ceiling, so the zoom-in branch leaves it alone and it only shrinks
        // toward the default.
        cameraZoom = CameraStyles.CAMERA_MAX_ZOOM_SCALE * 2;

    }

    public static void lockOnTarget(OrthographicCamera camera, Car car) {
        camera.zoom = DEFAULT_CAMERA_ZOOM;
        camera.position.set(car.x, car.y, 0);
        camera.update();
    }

    public static void lockOnTargetWithShiftAndZoom(OrthographicCamera camera, Car car, float deltaTime) {

        float dY = CAMERA_SHIFT_Y * deltaTime;

        // The rate covers one full MAX scale per second: at MAX 2.25 and a 0.016 s frame, each
        // step is 0.036, so going from 1.5 to 2.25 takes about a third of a second.
        float dZ = CAMERA_MAX_ZOOM_SCALE * deltaTime;

        zoomTime += deltaTime;

        Vector3 position = camera.position;
        position.x = car.x;

        boolean zoomIn = GameApplication.get().car.state != Car.STATE_BEFORE_START && GameApplication.get().car.acceleration > 0;

        if (zoomIn) {
            if (zoomPlus == false) {
                zoomPlus = true;
                zoomTime = 0;
            }
            // Ceiling is MAX_SCALE, which is already 1.5 times DEFAULT, and growth starts only after
            // the 0.1 second cooldown following a switch in direction.
            if (cameraZoom < CAMERA_MAX_ZOOM_SCALE && zoomTime > CAMERA_ZOOM_COOLDOWN) {
                cameraZoom = Math.min(cameraZoom + dZ, CAMERA_MAX_ZOOM_SCALE);
            }
        } else {
            if (zoomPlus == true) {
                zoomPlus = false;
                zoomTime = 0;
            }
            // Shrinking waits for twice the cooldown, 0.2 seconds, after the car stops
            // accelerating.
            if (cameraZoom > DEFAULT_CAMERA_ZOOM && zoomTime > CAMERA_ZOOM_COOLDOWN * 2) {
                cameraZoom = Math.max(cameraZoom - dZ, DEFAULT_CAMERA_ZOOM);
            }
        }

        camera.position.set(car.x + cameraShiftX, car.y + cameraShiftY, 0);
        camera.zoom = cameraZoom;
        camera.update();
    }
}
