/*
 * Shows the first texture of the application's atlas stretched over the whole window. It replaces
 * itself with a new MainMenuScreen as soon as the stage is touched, or once act has accumulated
 * more than one second.
 */
package com.welbenix.carza;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

public class AtlasScreen extends BaseScreen {

    /**
     * Seconds summed from act deltas since construction, starting at zero.
     */
    float time;

    public AtlasScreen() {
        super();

        addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GameApplication.get().setCurrentScreen(new MainMenuScreen());
            }
        });
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        time += delta;
        if (time > 1) {
            GameApplication.get().setCurrentScreen(new MainMenuScreen());
        }
    }

    @Override
    public void draw() {
        Texture texture = GameApplication.get().atlas.getTextures().first();
        getBatch().begin();
        getBatch().draw(texture, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        getBatch().end();
    }
}
