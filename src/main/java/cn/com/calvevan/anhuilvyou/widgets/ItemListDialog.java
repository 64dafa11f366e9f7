/*
 * Shows a list of strings in a dialog that leaves the background undimmed, and passes taps to an
 * optional ItemClickListener. The strings come from a string-array resource, from a list of string
 * ids or from a given array. The inner adapter renders each string as HTML in a plain TextView.
 * The list views only exist after onCreate has run, so setupList works only once the dialog has
 * been created.
 */
package cn.com.calvevan.anhuilvyou.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calvevan.anhuilvyou.MyApplication;
import cn.com.calvevan.chuzhoulvyou.R;

public class ItemListDialog extends Dialog {
    public interface ItemClickListener {
        // return false, will ignore the dismiss dialog.
        boolean onItemClick(Dialog dialog, int whichButton);
    }

    Context mContext = null;
    /**
     * Shared with MyAdapter, which reads its length and entries on every getCount and getView
     * call.
     */
    String mStrings[] = null;
    ListView mListView = null;
    int mWidth = 0;
    MyAdapter mAdapter = null;
    ItemClickListener mItemClickListener = null;

    public ItemListDialog(Context context, int res_id, int width) {
        super(context, R.style.Theme_PageDialog);
        mContext = context;
        mStrings = context.getResources().getStringArray(res_id);
        // Widens requests that are too narrow to half of MyApplication.getWPixels(): if that
        // returns 720, a width of 200 becomes 360, while 500 stays 500.
        mWidth = width < (MyApplication.getWPixels() / 2) ? MyApplication
                .getWPixels() / 2 : width;
    }

    public ItemListDialog(Context context, int[] item_str_ids, int width) {
        super(context, R.style.Theme_PageDialog);
        mContext = context;
        mStrings = new String[item_str_ids.length];
        for (int i = 0; i < item_str_ids.length; i++) {
            mStrings[i] = context.getString(item_str_ids[i]);
        }
        mWidth = width < (MyApplication.getWPixels() / 2) ? MyApplication
                .getWPixels() / 2 : width;
    }

    public ItemListDialog(Context context, String[] item_str, int width) {
        super(context, R.style.Theme_PageDialog);
        mContext = context;
        // Keeps a reference to the caller's array rather than a copy.
        mStrings = item_str;
        mWidth = width < (MyApplication.getWPixels() / 2) ? MyApplication
                .getWPixels() / 2 : width;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Swaps in new strings, redraws through the adapter and scrolls back to the top; mAdapter and
     * mListView are null until onCreate has run.
     */
    public void setupList(String item_str[]) {
        mStrings = item_str;
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_dialog);

        // disable background dim
        WindowManager.LayoutParams llp = getWindow().getAttributes();
        // A zero dim amount keeps FLAG_DIM_BEHIND set but leaves the background at full
        // brightness.
        llp.dimAmount = 0.f;
        getWindow().setAttributes(llp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        mListView = (ListView) findViewById(R.id.dialog_list);
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setSelection(0);
        if (mWidth > 0) {
            // Edits the list's existing layout params object in place rather than setting a new
            // one.
            ViewGroup.LayoutParams lp = mListView.getLayoutParams();
            lp.width = mWidth;
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListView.setSelection(position);
                // With no listener, a tap only moves the selection and the dialog stays open;
                // otherwise a true result dismisses it.
                if (mItemClickListener != null) {
                    boolean rtn = mItemClickListener.onItemClick(ItemListDialog.this, position);
                    if (rtn) dismiss();
                }
            }
        });
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mStrings.length;
        }

        @Override
        public Object getItem(int position) {
            return mStrings[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused views: color, size (in sp) and padding are set only on new ones,
            // while the text is reset for each position.
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = new TextView(mContext);
                tv.setTextColor(0xff646464);
                tv.setTextSize(16);
                tv.setPadding(10, 10, 10, 10);
            }
            // Html.fromHtml lets markup in the strings style the row, so a literal '<' in a string
            // is read as markup.
            tv.setText(Html.fromHtml(mStrings[position]));
            return tv;
        }
    }
}
