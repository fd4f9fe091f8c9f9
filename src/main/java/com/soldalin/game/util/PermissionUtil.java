/*
 * Requests runtime permissions through a PermissionFragment with no layout, attached to the
 * activity. request returns at once when every permission is already granted. Otherwise it finds
 * or adds the fragment, sets the fragment's listener and calls requestPermissions. The fragment
 * then turns the result into onSucceed or a list of failed permissions. The fragment is found
 * again by its tag, so each new request replaces its listener.
 */
package com.soldalin.game.util;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限
 */
public class PermissionUtil {

    private static final String FRAGMENT_TAG = "PermissionUtil";

    public interface PermissionListener {
        void onSucceed(List<String> allPermissions);

        void onFailed(List<String> failPermissions);
    }

    /**
     * 广告需要的电话和存储权限
     */
    public static void checkADPermission(Activity activity, PermissionListener listener) {
        // Both permissions go in one request, so onSucceed needs both granted, and onFailed lists
        // only the ones denied.
        request(activity, listener, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 保存图片前检查存储权限；Android 11起写入公共图片目录不需要该权限
     */
    public static void checkPermission(Activity activity, Runnable onGranted, Runnable onDenied) {
        // From Android 11 (R) onGranted runs at once, without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            onGranted.run();
            return;
        }
        request(activity, new PermissionListener() {
            @Override
            public void onSucceed(List<String> allPermissions) {
                onGranted.run();
            }

            @Override
            public void onFailed(List<String> failPermissions) {
                onDenied.run();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            // Stops at the first permission that is not granted; with no permissions given the
            // loop does nothing and the result is true.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 被拒绝且不再询问（系统不再弹出申请）
     */
    public static boolean hasAlwaysDeniedPermission(Activity activity, String... permissions) {
        for (String permission : permissions) {
            // shouldShowRequestPermissionRationale is false both after "don't ask again" and
            // before the first request, so a permission never asked for also counts as always
            // denied here.
            if (!hasPermissions(activity, permission) && !activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 已全部授权时直接回调，否则通过无界面的Fragment申请并接收结果
     */
    private static void request(Activity activity, PermissionListener listener, String... permissions) {
        if (hasPermissions(activity, permissions)) {
            // Arrays.asList wraps the varargs array, so the list passed on is fixed-size.
            listener.onSucceed(Arrays.asList(permissions));
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        PermissionFragment fragment = (PermissionFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            // commitAllowingStateLoss avoids a crash when the activity has already saved its
            // state. executePendingTransactions attaches the fragment now, so requestPermissions
            // below can be called on it.
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        // The listener is set before requesting because the result callback reads it; a second
        // request made before the first returns overwrites it.
        fragment.listener = listener;
        // Request code 1 is fixed, and onRequestPermissionsResult does not check it.
        fragment.requestPermissions(permissions, 1);
    }

    public static class PermissionFragment extends Fragment {
        private PermissionListener listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> failed = new ArrayList<>();
            // grantResults lines up with permissions by index. For example, permissions
            // {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE} with results {GRANTED, DENIED} leave
            // failed as [WRITE_EXTERNAL_STORAGE] and call onFailed.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    failed.add(permissions[i]);
                }
            }
            if (failed.isEmpty()) {
                listener.onSucceed(Arrays.asList(permissions));
            } else {
                listener.onFailed(failed);
            }
        }
    }
}
