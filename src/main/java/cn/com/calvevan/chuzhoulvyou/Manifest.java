/*
 * Holds the custom location service permission name as a constant for code.
 */
package cn.com.calvevan.chuzhoulvyou;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
