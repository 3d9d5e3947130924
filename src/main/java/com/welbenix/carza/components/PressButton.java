/*
 * Base for touchable nine-patch buttons. A gesture listener keeps a pressed flag for the lifetime
 * of a touch and calls onPress on a tap. On every frame, draw picks the touched or idle background
 * from that flag or from setSelected. The constructor adds padding, then calls the subclass's init
 * to fill the table, then packs it to its content.
 */
package com.welbenix.carza.components;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.welbenix.carza.GameApplication;

public abstract class PressButton extends Table {

    private boolean pressed;
    private boolean selected;
    private final NinePatchDrawable backgroundOff;
    private final NinePatchDrawable backgroundOn;

    protected PressButton() {
        setTouchable(Touchable.enabled);
        backgroundOff = new NinePatchDrawable(GameApplication.get().buttonSquare);
        // A zero minimum size keeps the nine-patch from forcing a size, so padding and content
        // decide how big the button is.
        backgroundOff.setMinSize(0, 0);
        backgroundOn = new NinePatchDrawable(GameApplication.get().buttonSquareTouched);
        backgroundOn.setMinSize(0, 0);
        addListener(new ActorGestureListener() {

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                pressed = true;
            }

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                // Dragging clears the pressed look even while the finger stays down.
                pressed = false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                pressed = false;
            }

            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                super.tap(event, x, y, count, button);
                onPress();
            }
        });

        pad(GameApplication.get().pad * 2);
        // init runs inside this constructor, before subclass field initializers, so it can only
        // use state set up earlier.
        init();
        pack();
    }

    protected abstract void init();

    @Override
    public void draw(Batch batch, float parentAlpha) {
        setBackground(pressed || selected ? backgroundOn : backgroundOff);
        super.draw(batch, parentAlpha);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    protected abstract void onPress();
}
