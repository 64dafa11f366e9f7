/*
 * Abstract base that keeps the Context it was built with; each subclass defines what clean()
 * removes.
 */
package cn.com.calvevan.anhuilvyou.cache;

import android.content.Context;

public abstract class Cache {

    Context context;

    public Cache(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract void clean();
}
