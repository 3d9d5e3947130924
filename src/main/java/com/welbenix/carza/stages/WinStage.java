/*
 * Builds the finish screen: a large yellow "FINISH" label in the first row and a smaller "Tap to
 * continue" label in a second row, each cell expanding to share the root table's space.
 */
package com.welbenix.carza.stages;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.welbenix.carza.BaseScreen;
import com.welbenix.carza.GameApplication;

public class WinStage extends BaseScreen {

    public WinStage() {
        rootTable.add(GameApplication.get().createLabel("FINISH", GameApplication.get().fontBig,
                Color.YELLOW)).expand();
        rootTable.row();
        // Top alignment places the hint at the upper edge of its half, just under the title.
        rootTable.add(GameApplication.get().createLabel("Tap to continue", GameApplication.get().font, Color.YELLOW)).align(Align.top).expand();
    }
}
