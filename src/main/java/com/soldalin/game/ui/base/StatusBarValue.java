package com.soldalin.game.ui.base;

/**
 * How a screen lays out against the status bar; BaseActivity applies it after initStatusBar.
 */
public class StatusBarValue {

    public enum LayoutMode {
        FULLSCREEN
    }

    LayoutMode layoutMode;

    public StatusBarValue setLayoutMode(LayoutMode layoutMode) {
        this.layoutMode = layoutMode;
        return this;
    }
}
