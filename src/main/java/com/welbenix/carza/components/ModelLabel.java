/*
 * A label whose text is pulled from the subclass's getValue. With autoRefresh on, it re-reads the
 * value on every act; otherwise the owner has to call refreshLabel.
 */
package com.welbenix.carza.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.welbenix.carza.GameApplication;

public abstract class ModelLabel extends Label {
    private String lastValue;
    private boolean autoRefresh;


    public ModelLabel() {
        this("", GameApplication.get().fontSkills, true );
    }

    public ModelLabel(BitmapFont font, Color color) {
        this("", new LabelStyle(font, color), true);
    }

    public ModelLabel(BitmapFont font) {
        this("", new LabelStyle(font, Color.YELLOW), true);
    }

    public ModelLabel(String s, BitmapFont font, boolean autoRefresh) {
        this(s, new LabelStyle(font, Color.YELLOW), autoRefresh);
    }

    public ModelLabel(String s, LabelStyle labelStyle, boolean autoRefresh) {
        super(s, labelStyle);
        this.autoRefresh = autoRefresh;
    }

    @Override
    public void act(float delta) {
        if (autoRefresh)
            refreshLabel();
        super.act(delta);
    }

    public void refreshLabel() {
        String newValue = getValue();
        // setText only runs when the string actually changes, which spares a relayout each frame.
        // lastValue starts null, so the first call always sets the text. getValue must not return
        // null, because equals is called on its result.
        if (!newValue.equals(lastValue)) {
            lastValue = newValue;
            setText(newValue);
        }
    }

    protected abstract String getValue();
}
