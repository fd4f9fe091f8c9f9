/*
 * Fills a three-slot title bar (left image, center text, right text) from a TitleBarBuild and
 * wires its clicks. initTitleView looks up the three views in the given title view, applies
 * visibility, text, colors, image and background, then installs click listeners. It keeps the
 * center TextView in a field so setTitle can change the title later, for example when a web page
 * reports its title.
 */
package com.soldalin.game.ui.titlebar;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldalin.game.R;

public class TitleBarSimple implements ITitleBar {


  private TextView tvCenter;


  /**
   * Private so instances come only from newInstance.
   */
  private TitleBarSimple() {
  }

  public static TitleBarSimple newInstance() {
    return new TitleBarSimple();
  }

  @Override
  public int getTitleLayout() {
    return R.layout.titlebar_image_string_string;
  }

  @Override
  public void initTitleView(Activity activity, ViewGroup titleView, TitleBarBuild titleBarBuild) {
    // Kept as a field for setTitle; until this runs, setTitle does nothing.
    tvCenter = titleView.findViewById(R.id.title_center);
    TextView tvRight = titleView.findViewById(R.id.title_right);
    ImageView ivLeft = titleView.findViewById(R.id.title_left);

    // The build's visibility fields are passed straight to setVisibility, so they hold View
    // visibility constants.
    tvCenter.setVisibility(titleBarBuild.centerVisible);
    tvRight.setVisibility(titleBarBuild.rightVisible);
    ivLeft.setVisibility(titleBarBuild.leftVisible);

    tvCenter.setText(titleBarBuild.title);
    tvRight.setText(titleBarBuild.rightString);

    // Color fields are color resource ids, resolved through getColor; 0 means unset and leaves the
    // layout's own color.
    if (titleBarBuild.rightTextColor != 0) {
      tvRight
          .setTextColor(titleView.getContext().getResources().getColor(titleBarBuild.rightTextColor));
    }

    if (titleBarBuild.centerTextColor != 0) {
      tvCenter.setTextColor(
          titleView.getContext().getResources().getColor(titleBarBuild.centerTextColor));
    }

    if (titleBarBuild.leftImageRes != 0) {
      ivLeft.setImageResource(titleBarBuild.leftImageRes);
    }

    // backgroundColor is used as a resource id for setBackgroundResource, not as a color value; 0
    // keeps the layout background.
    if (titleBarBuild.backgroundColor != 0) {
      titleView.setBackgroundResource(titleBarBuild.backgroundColor);
    }

    tvCenter.setOnClickListener(v -> {
      // Visibility is re-read from the build at click time, so a slot whose build visibility is
      // not VISIBLE ignores taps.
      if (titleBarBuild.centerVisible != View.VISIBLE) {
        return;
      }

      if (titleBarBuild.onCenterClickListener != null) {
        titleBarBuild.onCenterClickListener.onClick(v);
      }
    });

    ivLeft.setOnClickListener(v -> {
      if (titleBarBuild.leftVisible != View.VISIBLE) {
        return;
      }

      // Without a custom left listener, the left image acts as a back button and finishes the
      // activity, if one was given.
      if (titleBarBuild.onLeftClickListener == null) {
        if (activity != null) {
          activity.finish();
        }
      } else {
        titleBarBuild.onLeftClickListener.onClick(v);
      }
    });
    tvRight.setOnClickListener(v -> {
      if (titleBarBuild.rightVisible != View.VISIBLE) {
        return;
      }

      if (titleBarBuild.onRightClickListener != null) {
        titleBarBuild.onRightClickListener.onClick(v);
      }
    });
  }

  public void setTitle(String title) {
    if (tvCenter != null) {
      // A null or empty title becomes "" so the previous title is cleared rather than kept.
      tvCenter.setText(TextUtils.isEmpty(title) ? "" : title);
    }
  }
}
