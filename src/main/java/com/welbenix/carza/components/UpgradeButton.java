/*
 * A button for upgrading a skill. The skill's atlas image sits on the left; on the right, a cyan
 * line shows the current skill value and the gain, above a green line with a dollar icon. onPress
 * fires on touch down. The labels read the subclass getters every frame through ModelLabel, so
 * those getters are first used when the actor acts, not during construction.
 */
package com.welbenix.carza.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.welbenix.carza.GameApplication;
import com.welbenix.carza.info.SkillInfo;

public abstract class UpgradeButton extends Table {

    public TextureRegion textureRegion;

    protected UpgradeButton(SkillInfo skill) {
        textureRegion = GameApplication.get().atlas.findRegion(skill.getTextureRegionName());
        setTouchable(Touchable.enabled);
        setBackground(new TextureRegionDrawable(GameApplication.get().atlas.findRegion("button_skill_upgrade.png")));
        addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                onPress();
            }
        });
        init();
    }

    @Override
    public float getMinWidth() {
        return GameApplication.get().minScreenSide / 4;
    }

    @Override
    public float getMinHeight() {
        // This uses the skill image's proportions, not the background's: with a minScreenSide of
        // 800 the width is 200, and a 100x50 region gives a height of 100.
        return getMinWidth() * textureRegion.getRegionHeight() / textureRegion.getRegionWidth();
    }

    private void init() {

        // The image edge is a fifth of the shorter screen side.
        float size = GameApplication.get().minScreenSide / 5;
        Image skillImage = new Image(textureRegion);
        skillImage.setSize(size, size);
        add(skillImage).grow().size(size).left().pad(GameApplication.get().pad);

        Table t = new Table();
        t.add(new ModelLabel(GameApplication.get().font, Color.CYAN) {
            @Override
            protected String getValue() {
                // For a skill value of 3 and a gain of 1, this reads "3 +1".
                return getSkillValue() + " +" + getAddValue();
            }
        }).grow().row();
        t.add(new IconModelLabel(GameApplication.get().iconDollar, Color.GREEN) {
            @Override
            protected String getValue() {
                return "999";
            }
        }).grow();
        add(t).grow().left().pad(GameApplication.get().pad);
    }

    protected abstract int getAddValue();

    protected abstract int getSkillValue();

    protected abstract void onPress();
}
