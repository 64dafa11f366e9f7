/*
 * Lets the user switch the home screen's ten blocks on or off. One SwitchItem row per block is
 * built from the saved HomeBlockSet list. When the screen pauses, each row's block id, on/off
 * state and position are written back through the prefs manager.
 */
package cn.com.calvevan.anhuilvyou;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.calvevan.anhuilvyou.library.HomeBlockSet;
import cn.com.calvevan.anhuilvyou.widgets.SwitchItem;
import cn.com.calvevan.chuzhoulvyou.R;

import java.util.ArrayList;
import java.util.Collections;

public class CustomActivity extends MyActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom);
		ArrayList<HomeBlockSet> blocksSet = getPrefsManager().getHomeBlockSet();
		setupViews(blocksSet);
		View backBtn = findViewById(R.id.back);
		if (backBtn != null) {
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onBackPressed();
				}
			});
		}
	}
	
	@Override
	protected void onPause() {
		// Saving before super.onPause stores the switch states whenever the screen is left, not
		// only when back is pressed.
		saveHomeBlocksSet();
		super.onPause();
	}
	
	private void saveHomeBlocksSet() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.continer);
		if (layout != null) {
			ArrayList<HomeBlockSet> blocksSet = null;
			for (int i = 0; i < layout.getChildCount(); i++) {
				View view = layout.getChildAt(i);
				if (view instanceof SwitchItem) {
					SwitchItem s = (SwitchItem) view;
					HomeBlockSet set = new HomeBlockSet();
					set.mId = s.getId();
					set.mbOpen = s.getChecked();
					// The position is the child index in the layout, so a non-SwitchItem child
					// would still take up an index.
					set.mIndex = i;
					if (blocksSet == null) {
						blocksSet = new ArrayList<HomeBlockSet>();
					}
					blocksSet.add(set);
				}
			}
			// With no SwitchItem rows nothing is written, and the stored set stays unchanged.
			if (blocksSet != null)
				getPrefsManager().setHomeBlockSet(blocksSet);
		}
	}
	
	private void setupViews(ArrayList<HomeBlockSet> blocksSet) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.continer);
		if (layout != null) {
			layout.removeAllViews();
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The saved set is used only when it has exactly ten entries. Any other size, or none,
			// falls back to blocks 0 to 9, all switched on.
			if (blocksSet != null && blocksSet.size() == 10) {
				Collections.sort(blocksSet, HomeBlockSet.sComparator);
				for (int i = 0; i < blocksSet.size(); i++) {
					View view = getBlockItem(blocksSet.get(i).mId, blocksSet.get(i).mbOpen);
					layout.addView(view, lp);
				}
			}else {
				for (int i = 0; i < 10; i++) {
					View view = getBlockItem(i, true);
					layout.addView(view, lp);
				}
			}
		}
	}
	
	private View getBlockItem(int id, boolean bOpen) {
		SwitchItem s = new SwitchItem(this);
		// The block id doubles as the view id, which saveHomeBlocksSet reads back. It also indexes
		// BLOCK_ICONS and BLOCK_TEXT, so it must be within their bounds.
		s.setId(id);
		s.setUpViews(bOpen, HomeBlockSet.BLOCK_ICONS[id], HomeBlockSet.BLOCK_TEXT[id]);
		return s;
	}
}
