/*
 * A start button drawn from an atlas image that fires onPress as soon as a touch lands rather than
 * on release. Its width is half the shorter screen side.
 */
package com.welbenix.carza.components;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.welbenix.carza.GameApplication;

public abstract class StartRaceButton extends Table {

    TextureRegion textureRegion;

    protected StartRaceButton() {
        textureRegion = GameApplication.get().atlas.findRegion("button_start_race.png");
        setBackground(new TextureRegionDrawable(textureRegion));
        addListener(new ActorGestureListener(){
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                onPress();
            }
        });
        // init runs after the listener is attached, so subclasses can add content.
        init();
    }

    @Override
    public float getMinWidth() {
        return GameApplication.get().minScreenSide / 2;
    }


    @Override
    public float getMinHeight() {
        // The height keeps the image's aspect ratio: a width of 360 with a 400x100 region gives
        // 90.
        return getMinWidth() * textureRegion.getRegionHeight() / textureRegion.getRegionWidth();
    }

    protected abstract void init();

    protected abstract void onPress();
}
