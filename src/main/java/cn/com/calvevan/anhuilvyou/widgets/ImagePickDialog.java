/*
 * Full-width dialog offering camera, album or cancel. It closes itself and then reports the chosen
 * source constant to an ImagePickHandler. Cancel closes it without calling the handler.
 */
package cn.com.calvevan.anhuilvyou.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.com.calvevan.chuzhoulvyou.R;

/**
 * Asks where a picture should come from: the camera (0) or the album (1).
 */
public class ImagePickDialog extends Dialog {
    public static final int PICK_FROM_CAMERA = 0;
    public static final int PICK_FROM_ALBUM = 1;

    /**
     * Receives PICK_FROM_CAMERA or PICK_FROM_ALBUM; this dialog never sends any other value.
     */
    public interface ImagePickHandler {
        void pickFrom(int type);
    }

    /**
     * May be null, in which case picking only dismisses the dialog.
     */
    private ImagePickHandler mHandler = null;

    public ImagePickDialog(Context context, ImagePickHandler handler) {
        super(context, R.style.Theme_PageDialog);
        mHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_pick_view);
        // Width fills the screen; height follows the layout.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        findViewById(R.id.camera).setOnClickListener(new PickListener(PICK_FROM_CAMERA));
        findViewById(R.id.album).setOnClickListener(new PickListener(PICK_FROM_ALBUM));
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private class PickListener implements View.OnClickListener {
        private int mType;

        PickListener(int type) {
            mType = type;
        }

        @Override
        public void onClick(View v) {
            // Dismissing first means the handler can open a camera or album screen without this
            // dialog still showing.
            dismiss();
            if (mHandler != null) {
                mHandler.pickFrom(mType);
            }
        }
    }
}
