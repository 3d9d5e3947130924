/*
 * Displays an optional icon next to a whole-number label that follows the subclass's long
 * getValue, polled on every act. A change is either written at once or, after setDelayed(true),
 * counted up or down over REFRESH_TIME seconds. The delayed flag is cleared on the first change
 * seen, so it applies to one change only. The text comes from NumberUtil.toHumanFormat applied to
 * the value truncated to long.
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
import com.welbenix.carza.util.NumberUtil;

public abstract class IconLabel extends Table {

    private static final float REFRESH_TIME = 0.3f;
    private Label label;
    private Image image;
    private boolean delayed;
    private float refreshTimeRest;
    private float currentValue;
    private float newValue;

    public IconLabel() {
        this(null);
    }

    public IconLabel(TextureRegion textureRegion) {
        setTouchable(Touchable.disabled);
        label = createLabel();
        if (textureRegion != null) {
            image = new Image(textureRegion);
            // The icon is a square of the font's line height, with a gap of one eighth of it: a
            // line height of 32 gives a 32x32 icon and 4 pixels of padding.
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

    public IconLabel setLabelColor(Color color) {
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
                // Example: showing 100 with a target of 1000 and a delta of 0.016 gives a step of
                // 14.4, so 114.4 is shown as 114. Small gaps still move by at least 1 per frame,
                // and the final overshoot is clamped to the target.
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
            setText(formatValue((long) currentValue));
        } else {
            long newValue = getValue();
            // The long is widened to float to compare it with the shown value.
            if (newValue != currentValue) {
                if (delayed) {
                    this.newValue = newValue;
                    // Starting the countdown makes the next frames take the stepping branch until
                    // it expires or reaches the target.
                    refreshTimeRest = REFRESH_TIME;
                } else {
                    currentValue = newValue;
                    setText(formatValue((long) currentValue));
                }
                delayed = false;
            }
        }
    }

    protected String formatValue(long value) {
        return NumberUtil.toHumanFormat(value);
    }

    protected abstract long getValue();
}
