/*
 * Bound service that owns a Baidu LocationClient and shares it with activities. The client is
 * configured in onCreate, started on bind and stopped in onDestroy. Callers reach the service
 * through LocationBinder, register their BDLocationListener and call requestLocation to ask for a
 * fix. getDistance is a static helper that measures the distance between two latitude/longitude
 * points.
 */
package cn.com.calvevan.anhuilvyou;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.mitaro.utils.Utils;

public class LocationService extends Service {

    private static final String TAG = "LocationService";

    private BMapManager mMapManager = null;
    private LocationClient mLocationClient = null;

    private final IBinder mBinder = new LocationBinder();

    /**
     * Created with the service, so runnables posted to it run on the thread that created the
     * service.
     */
    private Handler mHandler = new Handler();

    public class LocationBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Utils.log(TAG, "____________onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.log(TAG, "____________onCreate");
        initLocationService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Utils.log(TAG, "____________onBind");
        // Each bind starts the client if it is not already running, so the client is live before
        // any caller can register or request.
        startLocationService();
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Utils.log(TAG, "____________onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.log(TAG, "____________onDestroy");
        // Stops the client when the service goes away; listeners registered on it are not removed
        // here.
        stopLocationService();
    }

    private void initLocationService() {
        if (mMapManager == null) {
            mMapManager = ((BaseApplication) getApplication()).getMapManager();
        }
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(getApplicationContext());
            LocationClientOption option = new LocationClientOption();
            // High-accuracy mode with address and device direction in each fix; the coordinate
            // type string sets the system used for reported coordinates.
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 高精度模式
            option.setCoorType("bd09ll");
            option.setScanSpan(0);
            option.setIsNeedAddress(true);
            option.setNeedDeviceDirect(true);
            mLocationClient.setLocOption(option);
        }
    }

    private void startLocationService() {
        if (mLocationClient != null) {
            if (!mLocationClient.isStarted()) {
                mLocationClient.start();
            }
        }
    }

    private void stopLocationService() {
        if (mLocationClient != null) {
            if (mLocationClient.isStarted()) {
                mLocationClient.stop();
            }
        }
    }

    public void registerLocationListener(BDLocationListener locationListener) {
        // A null listener or a missing client is ignored without error.
        if (mLocationClient != null && locationListener != null) {
            mLocationClient.registerLocationListener(locationListener);
        }
    }

    public void unregisterLocationListener(BDLocationListener locationListener) {
        if (mLocationClient != null && locationListener != null) {
            mLocationClient.unRegisterLocationListener(locationListener);
        }
    }

    public void requestLocation() {
        // Does nothing unless a bind has started the client; the request runs later on the
        // handler's thread and its return code is only logged.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Utils.log(TAG, "requestLocation: " + mLocationClient.requestLocation());
                }
            });
        }
    }

    public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
        double result = Double.NaN;
        // Any NaN coordinate yields NaN instead of a distance.
        if (!Double.isNaN(lat1) && !Double.isNaN(lon1) && !Double.isNaN(lat2) && !Double.isNaN(lon2)) {
            // GeoPoint takes microdegrees as int, so 31.85 becomes 31850000; the cast truncates
            // anything below one microdegree.
            GeoPoint geo1 = new GeoPoint((int) (lat1 * 1e6), (int) (lon1 * 1e6));
            GeoPoint geo2 = new GeoPoint((int) (lat2 * 1e6), (int) (lon2 * 1e6));
            result = DistanceUtil.getDistance(geo1, geo2);
        }
        return result;
    }
}
