/*
 * Static helpers shared across screens: dialog shortcuts built on UIUtils with the app's string
 * resources, a cached app folder path on external storage, density-based pixel scaling, and
 * great-circle distance between two latitude/longitude points. The network error dialog and the
 * confirm dialogs route through one showConfirmDialog overload, the only helper that checks
 * whether the activity is finishing.
 */
package cn.com.calvevan.anhuilvyou.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.TextUtils;

import cn.com.calvevan.anhuilvyou.MyApplication;
import cn.com.calvevan.chuzhoulvyou.R;

import com.mitaro.utils.UIUtils;

public class AppUtils {
    public static final String ROOT = Environment.
            getExternalStorageDirectory().toString();
    private static String mTempFolder = null;

    public static AlertDialog showNoNetworkDialog(Context context,
            DialogInterface.OnClickListener clickListener) {
        return UIUtils.showSimpleDialog(context,
                context.getString(R.string.setup_network), clickListener,
                context.getString(R.string.cancel), null,
                context.getString(R.string.no_network), true);
    }

    public static AlertDialog showNetworkErrorDialog(Context context,
            DialogInterface.OnClickListener clickListener) {
        return showConfirmDialog(context,
                context.getString(R.string.network_error),
                clickListener);
    }

    public static AlertDialog showConfirmDialog(Context context,
            String msg) {
        return showConfirmDialog(context, msg, null);
    }

    public static AlertDialog showConfirmDialog(Context context,
            String msg, DialogInterface.OnClickListener clickListener) {
        // On a finishing activity no dialog is shown and null is returned, which also reaches
        // callers of showNetworkErrorDialog and the two-argument overload.
        if ((context instanceof Activity) 
                && ((Activity)context).isFinishing()) {
            return null;
        }
        return UIUtils.showMessageDialog(context,
                context.getString(R.string.confirm), msg, clickListener);
    }

    public static ProgressDialog showProgressDialog(Context context,
            String msg) {
        return UIUtils.showProgressDialog(context,
                TextUtils.isEmpty(msg) ? context.getString(R.string.waiting) : msg);
    }
    
    public static String getTempFolder(Context context) {
        // Built once and kept in a static field, so later calls return the first result whatever
        // context is passed, namely ROOT + /Android/data/ + the package name.
        if (TextUtils.isEmpty(mTempFolder)) {
            StringBuilder sb = new StringBuilder(ROOT).
                    append("/Android/data/");
            mTempFolder = sb.append(context.getPackageName()).toString();
        }
        return mTempFolder;
    }
    
    public static int getPixelInDensity(int pixel) {
        final float scale = MyApplication.getDensity();
        // Adding 0.5 before truncation rounds to nearest for non-negative input: 10 px at scale
        // 1.5 gives 15 + 0.5 = 15.5, truncated to 15.
        return (int) (pixel * scale + 0.5f);
    }
    private static double rad(double d)
    {
       return d * Math.PI / 180.0;
    }

    public static double GetDistance(double lat1, double lng1, double lat2, double lng2){
       double EARTH_RADIUS = 6378.137;
       double radLat1 = rad(lat1);
       double radLat2 = rad(lat2);
       double a = radLat1 - radLat2;
       double b = rad(lng1) - rad(lng2);
       // Haversine formula: s is the central angle in radians between the two points, then scaled
       // by EARTH_RADIUS to kilometres.
       double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) +
        Math.cos(radLat1) * Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
       s = s * EARTH_RADIUS;
       // Rounds to four decimals: 1.23456789 becomes 12345.6789, rounds to 12346, and divides back
       // to 1.2346.
       s = Math.round(s * 10000) / 10000.0;
       return s;
    }
}
