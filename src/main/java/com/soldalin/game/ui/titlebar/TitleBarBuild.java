/*
 * Holds the title bar values together with the ITitleBar that draws them. BaseActivity passes one
 * of these to initTitleBar and adds a title view only when titleBar is set.
 */
package com.soldalin.game.ui.titlebar;

import android.content.Context;
import android.view.View;

/**
 * Values TitleBarSimple draws. A screen gets a title bar only when initTitleBar calls config.
 */
public class TitleBarBuild {

  private final Context context;

  public ITitleBar titleBar;

  public String title;
  public String rightString;

  /**
   * By default the left and center parts show and the right part is GONE, so a right item needs
   * rightVisible set.
   */
  public int leftVisible = View.VISIBLE;
  public int centerVisible = View.VISIBLE;
  public int rightVisible = View.GONE;

  public int rightTextColor;
  public int centerTextColor;
  public int leftImageRes;
  public int backgroundColor;

  public View.OnClickListener onLeftClickListener;
  public View.OnClickListener onCenterClickListener;
  public View.OnClickListener onRightClickListener;

  public TitleBarBuild(Context context) {
    this.context = context;
  }

  public TitleBarBuild config(ITitleBar titleBar) {
    this.titleBar = titleBar;
    return this;
  }

  /**
   * Resolves the string resource through the context given to the constructor.
   */
  public TitleBarBuild setTitle(int titleRes) {
    return setTitle(context.getString(titleRes));
  }

  public TitleBarBuild setTitle(String title) {
    this.title = title;
    return this;
  }
}
