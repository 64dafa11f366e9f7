/*
 * Shows an icon and a label with an on/off control and keeps the current state in mbOpen. On API
 * 14 and up it inflates a layout with a Switch; below that it inflates switch_item_low. findViews
 * wires up whichever of the Switch and the open and close buttons that layout holds. setUpViews
 * sets the initial state, and getChecked reads the current one.
 */
package cn.com.calvevan.anhuilvyou.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.com.calvevan.chuzhoulvyou.R;

@SuppressLint("NewApi")
public class SwitchItem extends LinearLayout {

    private ImageView mImage = null;
    private TextView mText = null;
    private View mSwitch = null;
    private View mOpen = null;
    private View mClose = null;

    /**
     * Starts as on until setUpViews or a user tap changes it.
     */
    private boolean mbOpen = true;

    public SwitchItem(Context context) {
        this(context, null);
    }

    public SwitchItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        if (Build.VERSION.SDK_INT >= 14)
            inflater.inflate(R.layout.switch_item, this);
        else
            inflater.inflate(R.layout.switch_item_low, this);
        findViews();
    }

    /**
     * Any of these views may be missing from the inflated layout, so each use below checks for
     * null.
     */
    private void findViews() {
        mImage = (ImageView) findViewById(R.id.image);
        mText = (TextView) findViewById(R.id.text);
        mClose = findViewById(R.id.close_btn);
        mOpen = findViewById(R.id.open_btn);
        mSwitch = findViewById(R.id.switch1);

        // Shared by both buttons: it tells them apart by id, selects the tapped one and deselects
        // the other.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.open_btn) {
                    mOpen.setSelected(true);
                    mClose.setSelected(false);
                    mbOpen = true;
                } else if (v.getId() == R.id.close_btn) {
                    mOpen.setSelected(false);
                    mClose.setSelected(true);
                    mbOpen = false;
                }
            }
        };
        if (mClose != null) mClose.setOnClickListener(listener);
        if (mOpen != null) mOpen.setOnClickListener(listener);
        if (mSwitch != null) {
            ((Switch) mSwitch).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mbOpen = isChecked;
                }
            });
        }
    }

    public void setUpViews(boolean bOpen, int iconId, int stringId) {
        if (mImage != null) mImage.setImageResource(iconId);
        // Setting the Switch below also fires its listener, which stores the same value again.
        mbOpen = bOpen;
        if (mSwitch != null) {
            ((Switch) mSwitch).setChecked(bOpen);
            ((Switch) mSwitch).setText(stringId);
        }
        if (mText != null) mText.setText(stringId);
        if (mOpen != null && mClose != null) {
            if (bOpen) {
                mOpen.setSelected(true);
                mClose.setSelected(false);
            } else {
                mOpen.setSelected(false);
                mClose.setSelected(true);
            }
        }
    }

    public boolean getChecked() {
        return mbOpen;
    }
}
