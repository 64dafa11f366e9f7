/*
 * Adapter-like contract: a count, an item per position and a view per position, with no parent
 * argument.
 */
package cn.com.calvevan.anhuilvyou.widgets;

import android.view.View;

public abstract class BaseAssistent {
    abstract public int getCount();
    abstract public Object getItem(int position);
    abstract public View getView(int position, View convertView);
}
