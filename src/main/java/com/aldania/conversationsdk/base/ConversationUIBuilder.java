package com.aldania.conversationsdk.base;

/**
 * UI about.
 * 1. Float window.
 * 2. Decide if integrate in action bar or just window context.
 * 3. Loading animation setting, enabled by default.
 * 4. Immersive status bar for decor views. default value is false.
 * 5. make AppBar shadow appears.
 * 6. back pressed by user, allowed by default.
 */
public class ConversationUIBuilder {
    /**
     * Every flag starts false except the loading animation and back press, which start true. The
     * delegate reads these through its static accessors, so a new builder only takes effect once
     * it is passed to setUiBuilder.
     */
    private boolean disableFloatView;
    // Chat window display in action bar or not.
    private boolean actionBarIntegrated;
    private boolean customLoadingAnimationEnabled = true;
    private boolean fitImmersiveStatusBar;
    private boolean shadowShown;
    /**
     * Read by the delegate's isBackPressAllowed(). Setting false reports back press as not
     * allowed.
     */
    private boolean isBackPressKeyAllowed = true;

    public ConversationUIBuilder() {
    }

    public final void setDisableFloatView(boolean disableFloatView) {
        this.disableFloatView = disableFloatView;
    }

    public final void setActionBarIntegrated(boolean actionBarIntegrated) {
        this.actionBarIntegrated = actionBarIntegrated;
    }

    public final void setCustomLoadingAnimationEnabled(boolean customLoadingAnimationEnabled) {
        this.customLoadingAnimationEnabled = customLoadingAnimationEnabled;
    }

    public final void setShadowShown(boolean shadowShown) {
        this.shadowShown = shadowShown;
    }

    public final void setFitImmersiveStatusBar(boolean fitImmersiveStatusBar) {
        this.fitImmersiveStatusBar = fitImmersiveStatusBar;
    }

    public final void setBackPressKeyAllowed(boolean backPressKeyAllowed) {
        this.isBackPressKeyAllowed = backPressKeyAllowed;
    }

    public final boolean getDisableFloatView() {
        return disableFloatView;
    }

    public final boolean getCustomLoadingAnimationEnabled() {
        return customLoadingAnimationEnabled;
    }

    public final boolean getActionBarIntegrated() {
        return actionBarIntegrated;
    }

    public final boolean getShadowShown() {
        return shadowShown;
    }

    public final boolean getFitImmersiveStatusBar() {
        return fitImmersiveStatusBar;
    }

    public final boolean isBackPressKeyAllowed() {
        return isBackPressKeyAllowed;
    }
}
