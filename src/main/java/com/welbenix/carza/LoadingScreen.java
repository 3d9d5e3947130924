package com.welbenix.carza;

/**
 * Polls the asset manager once per frame until loading completes, then hands off.
 */
public class LoadingScreen extends BaseScreen {

    @Override
    public void act(float delta) {
        super.act(delta);

        // update() returns true once every queued asset is loaded. Only then is the loadedResources
        // flag set.
        if (GameApplication.assetManager.update()) {
            GameApplication.get().loadedResources = true;
        }

        if (GameApplication.get().isLoadingFinished()) {
            GameApplication.get().finishLoading();
        }
    }
}
