/*
 * Holds the Context given at construction for cache handling through cleanup().
 */
package cn.com.calvevan.anhuilvyou.cache;

import android.content.Context;

public class CacheManager {

    private Context mContext = null;

    public CacheManager(Context context) {
        mContext = context;
    }

    public void cleanup() {

    }
}
