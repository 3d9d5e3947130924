/*
 * Pairs a fixed-size icon with a ModelLabel whose text comes from this class's abstract getValue.
 * Subclasses supply only the string, and the inner label refreshes it each frame.
 */
package com.welbenix.carza.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.welbenix.carza.GameApplication;

public abstract class IconModelLabel extends Table {

    public IconModelLabel(TextureRegion texture) {
        this(texture, GameApplication.get().fontSkills, Color.YELLOW.cpy());
    }

    public IconModelLabel(TextureRegion texture, Color color) {
        this(texture, GameApplication.get().fontSkills, color);
    }

    public IconModelLabel(TextureRegion texture, BitmapFont font, Color color) {
        Image image = new Image(texture);

        // The icon edge is one twelfth of the shorter screen side (720 gives 60 pixels), and the
        // text cell takes the remaining width.
        float size = GameApplication.get().minScreenSide / 12;
        add(image).size(size).left().padRight(GameApplication.get().pad);
        add(new ModelLabel(font, color) {
            @Override
            protected String getValue() {
                return IconModelLabel.this.getValue();
            }
        }).growX().left();
    }

    protected abstract String getValue();
}
