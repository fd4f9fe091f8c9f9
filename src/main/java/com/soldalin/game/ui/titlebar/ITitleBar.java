/*
 * Title bar contract: give a layout resource id, then configure its view from build settings.
 */
package com.soldalin.game.ui.titlebar;

import android.app.Activity;
import android.view.ViewGroup;

public interface ITitleBar {

  int getTitleLayout();

  void initTitleView(Activity activity, ViewGroup titleView, TitleBarBuild titleBarBuild);
}
