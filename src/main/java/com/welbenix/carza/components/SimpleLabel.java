/*
 * A label with the application's default font and white text unless a color is given. The color is
 * copied into the style, so later edits to the style leave callers' Color objects, including the
 * shared default, untouched.
 */
package com.welbenix.carza.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.welbenix.carza.GameApplication;

public class SimpleLabel extends Label {

    private static final Color DEFAULT_LABEL_COLOR = new Color(0xffffffff);

    public SimpleLabel(CharSequence text) {
        this(text, GameApplication.get().font, DEFAULT_LABEL_COLOR);
    }

    public SimpleLabel(CharSequence text, Color color) {
        this(text, GameApplication.get().font, color);
    }

    public SimpleLabel(CharSequence text, BitmapFont font, Color color) {
        super(text, new LabelStyle(font, color.cpy()));
    }
}
