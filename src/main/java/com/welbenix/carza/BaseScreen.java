/*
 * A scene2d stage base for screens, with a full-size root table drawn above anything the
 * background hook adds, and Android back-key navigation.
 */
package com.welbenix.carza;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class BaseScreen extends Stage {

    protected Table rootTable;

    public BaseScreen() {

        addBackground();

        addActor(rootTable = new Table() {
            {
                setFillParent(true);
            }
        });
    }

    protected void addBackground() {

    }

    protected void onBackPressed() {
        // This is an exact class match, so a subclass of MainMenuScreen would open a new menu
        // instead of exiting.
        if (getClass().equals(MainMenuScreen.class)) {
            Gdx.app.exit();
        } else {
            GameApplication.get().setCurrentScreen(new MainMenuScreen());
        }
    }

    @Override
    public boolean keyDown(int keyCode) {
        if (keyCode == Input.Keys.BACK) {
            onBackPressed();
            return true;
        }

        return false;
    }

    /**
     * Only the root table and its children are hidden; actors added straight to the stage stay
     * visible.
     */
    public void setVisible(boolean visible) {
        rootTable.setVisible(visible);
    }

    public boolean isVisible() {
        return rootTable.isVisible();
    }
}
