/*
 * Draws a debug overlay and builds full-screen or centered images. drawFps shows frames per
 * second, the SpriteBatch render-call count and the current car's velocity as three right-aligned
 * lines stacked up from the bottom. The three numbers share one int-to-string cache, so a value
 * already seen is shown without building a new string each frame; the cache grows with each
 * distinct value. drawFps calls begin and end itself, so it must be called outside any open batch,
 * and the batch must be a SpriteBatch. createFullscreenImage scales a background to cover the
 * screen and crops the overflow evenly on both sides. createImage scales a picture to a given
 * width and centers it horizontally near the bottom.
 */
package com.welbenix.carza.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.IntMap;
import com.welbenix.carza.GameApplication;

public class ScreenUtil {
    private static final IntMap<String> map = new IntMap<String>();

    public static void drawFps(Batch batch, BitmapFont font) {
        float pad = GameApplication.get().pad;

        int fps = Gdx.graphics.getFramesPerSecond();
        String fpsStr = map.get(fps);
        if (fpsStr == null) {
            fpsStr = String.valueOf(fps);
            map.put(fps, fpsStr);
        }
        // Read before this method's begin, so the count describes the batch's previous drawing
        // pass.
        int rc = ((SpriteBatch) batch).renderCalls;
        String rcStr = map.get(rc);
        if (rcStr == null) {
            rcStr = String.valueOf(rc);
            map.put(rc, rcStr);
        }
        // No car gives 0, so the overlay also works on screens without a car.
        int velocity = (GameApplication.get().car == null) ? 0 : (int) GameApplication.get().car.velocity;
        String velocityStr = map.get(velocity);
        if (velocityStr == null) {
            velocityStr = String.valueOf(velocity);
            map.put(velocity, velocityStr);
        }

        batch.begin();
        // Line n sits at n times the line height plus pad from the bottom; 16 is Align.right, so
        // the text ends pad pixels from the right edge.
        font.draw(batch, fpsStr, 0, 1 * (font.getLineHeight() + pad), Gdx.graphics.getWidth() - pad,
                16, true);
        font.draw(batch, rcStr, 0, 2 * (font.getLineHeight() + pad), Gdx.graphics.getWidth() - pad,
                16, true);

        font.draw(batch, velocityStr, 0, 3 * (font.getLineHeight() + pad), Gdx.graphics.getWidth() - pad,
                16, true);
        batch.end();
    }

    public static Image createFullscreenImage(TextureRegion texture) {
        float bgWidth = texture.getRegionWidth();
        float bgHeight = texture.getRegionHeight();
        float bgRatio = bgWidth / bgHeight;

        float displayRatio = (float) Gdx.graphics.getWidth() / Gdx.graphics.getHeight();

        Image image = new Image(texture);
        // Scales so the image covers the whole screen. For a 500x1000 screen (ratio 0.5) and a 4:3
        // background, w becomes 1333 and x becomes about -417. For a 1000x500 screen (ratio 2),
        // the other branch gives h = 750 and y = -125.
        if (displayRatio < bgRatio) { //fit by height
            float w = Gdx.graphics.getWidth() * bgRatio / displayRatio;
            float h = Gdx.graphics.getHeight();
            image.setBounds(-(w - Gdx.graphics.getWidth()) / 2f, 0f, w, h);
        } else { //fit by width
            float w = Gdx.graphics.getWidth();
            float h = Gdx.graphics.getHeight() * displayRatio / bgRatio;
            image.setBounds(0, -(h - Gdx.graphics.getHeight()) / 2f, w, h);
        }
        // Lets touches pass through to actors beneath the background.
        image.setTouchable(Touchable.disabled);
        return image;
    }

    public static Image createImage(TextureRegion texture, float width) {
        // Keeps the region's aspect ratio: a 200x100 region at width 400 becomes 200 high.
        float height = texture.getRegionHeight() * width / texture.getRegionWidth();
        Image image = new Image(texture);
        image.setSize(width, height);
        image.setPosition(Gdx.graphics.getWidth() / 2f - width / 2f, GameApplication.get().pad * 4);
        return image;
    }
}
