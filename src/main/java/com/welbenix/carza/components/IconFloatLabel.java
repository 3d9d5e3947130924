/*
 * Shows an optional icon beside a label whose text tracks a float polled from the subclass's
 * getValue on every frame. act calls refreshLabel before the table's own act. refreshLabel either
 * writes a changed value at once or, when setDelayed(true) was called first, starts a short
 * countdown that moves the shown value toward the target. setText repacks the table so its size
 * follows the text width.
 */
package com.welbenix.carza.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.welbenix.carza.GameApplication;

public abstract class IconFloatLabel extends Table {

    /**
     * Countdown length in seconds. At 60 frames per second one frame's delta (about 0.0167)
     * already exceeds 0.01, so a delayed change appears one frame after it is detected, in a
     * single jump.
     */
    private static final float REFRESH_TIME = 0.01f;
    private Label label;
    private Image image;
    private boolean delayed;
    private float refreshTimeRest;
    private float currentValue;
    private float newValue;

    public IconFloatLabel() {
        this(null);
    }

    public IconFloatLabel(TextureRegion textureRegion) {
        setTouchable(Touchable.disabled);
        // The label is built before the icon because the icon size comes from the label's font.
        // getValue runs here, inside the constructor, so a subclass override must not rely on its
        // own fields being initialized.
        label = createLabel();
        if (textureRegion != null) {
            image = new Image(textureRegion);
            add(image).size(label.getStyle().font.getLineHeight()).padRight(label.getStyle().font.getLineHeight()/8);
        }
        add(label);
    }

    protected Label createLabel() {
        return GameApplication.get().createLabel(formatValue(getValue()));
    }

    public Vector2 getImageSize() {
        return new Vector2(image.getWidth(), image.getHeight());
    }

    public Vector2 getImagePosition() {
        return localToStageCoordinates(new Vector2(image.getX(), image.getY()));
    }

    public IconFloatLabel setLabelColor(Color color) {
        label.setColor(color);
        return this;
    }

    public void setText(String text) {
        label.setText(text);
        pack();
    }

    public void setDelayed(boolean delayed) {
        this.delayed = delayed;
    }

    @Override
    public void act(float delta) {
        refreshLabel(delta);
        super.act(delta);
    }

    public void refreshLabel(float delta) {
        if (refreshTimeRest > 0) {
            refreshTimeRest -= delta;
            if (refreshTimeRest > 0) {
                // The step is the remaining gap scaled by delta, but at least 1 in magnitude. An
                // overshoot is clamped to the target and ends the countdown.
                float changeDelta = (newValue - currentValue) * delta;
                if (changeDelta >= 0) {
                    currentValue += Math.max(1, changeDelta);
                    if (currentValue > newValue) {
                        currentValue = newValue;
                        refreshTimeRest = 0;
                    }
                } else {
                    currentValue += Math.min(-1, changeDelta);
                    if (currentValue < newValue) {
                        currentValue = newValue;
                        refreshTimeRest = 0;
                    }
                }
            } else
                currentValue = newValue;
            setText(formatValue(currentValue));
        } else {
            float newValue = getValue();
            if (newValue != currentValue) {
                if (delayed) {
                    this.newValue = newValue;
                    refreshTimeRest = REFRESH_TIME;
                } else {
                    currentValue = newValue;
                    setText(formatValue(newValue));
                }
                delayed = false;
            }
        }
    }

    protected String formatValue(float value) {
        return String.valueOf(value);
    }

    protected abstract float getValue();
}
