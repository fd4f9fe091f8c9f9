// Stand-in for HUAWEI AppGallery's install referrer provider (another program, not had here):
// answers the referrer query for a package that the run has given a referrer with one row of
// referrer, click time and install time; any other package gets no row.
package appgallery;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InstallReferrerProvider extends ContentProvider {
    public static final String AUTHORITY = "com.huawei.appmarket.commondata";
    private static final Map<String, String[]> referrers = new ConcurrentHashMap<>();

    /** Gives the package its install referrer and times (milliseconds). */
    public static void put(String packageName, String referrer, long clickTime, long installTime) {
        referrers.put(packageName, new String[]{referrer, String.valueOf(clickTime), String.valueOf(installTime)});
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"referrer", "click_time", "install_time"});
        String[] row = selectionArgs == null || selectionArgs.length == 0 ? null : referrers.get(selectionArgs[0]);
        if (row != null) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
