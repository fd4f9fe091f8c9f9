/*
 * Declares the callbacks an SDK binding receives from its host: an init with a Context, the
 * GLSurfaceView it works with, and one method for each Android Activity lifecycle, saved-state,
 * new-intent, back-key and activity-result event, each named after its Activity counterpart.
 */
package com.soldalin.game.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

public interface SDKInterface {
    // 初始化
    void init(Context context);

    void setGLSurfaceView(final GLSurfaceView view);

    void onConfigurationChanged(Configuration newConfig);

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onRestart();

    void onStop();

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onNewIntent(Intent intent);

    void onPause();

    void onResume();

    void onDestroy();

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
