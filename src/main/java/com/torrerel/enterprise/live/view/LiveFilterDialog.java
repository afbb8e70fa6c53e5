/*
 * A popup panel that lists seven video filters as tappable cells and reports the chosen
 * VideoEffect.FilterType through a DialogCallBackListener. The arrays filterTypes, filterNames and
 * filterIcons run in parallel, so index i in each describes the same filter. Every change of
 * selection rebuilds the whole row through refreshList, which marks at most one cell. Tapping a
 * cell, tapping the reset entry and calling selectFilter all go through refreshList. Tapping the
 * backdrop closes the top popup.
 */
package com.torrerel.enterprise.live.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vcloud.video.effect.VideoEffect;
import com.torrerel.commonbase.listener.DialogCallBackListener;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.utils.ClickGuard;

public class LiveFilterDialog extends FrameLayout implements View.OnClickListener
{

	RelativeLayout      rootLayout;
	LinearLayout        filterContainer;
	LinearLayout        remakeLayout;

    /**
     * refreshList loops over filterTypes.length and uses the same index for filterNames and
     * filterIcons, so all three arrays must keep the same length and order.
     */
    VideoEffect.FilterType[] filterTypes = {
            VideoEffect.FilterType.brooklyn,
            VideoEffect.FilterType.clean,
            VideoEffect.FilterType.nature,
            VideoEffect.FilterType.healthy,
            VideoEffect.FilterType.pixar,
            VideoEffect.FilterType.tender,
            VideoEffect.FilterType.whiten
    };
    String[] filterNames = {"怀旧", "干净", "自然", "健康", "复古", "温柔", "美白"};
    int[] filterIcons = {
            R.drawable.live_icon_filter_brooklyn,
            R.drawable.live_icon_filter_clean,
            R.drawable.live_icon_filter_nature,
            R.drawable.live_icon_filter_healthy,
            R.drawable.live_icon_filter_pixar,
            R.drawable.live_icon_filter_tender,
            R.drawable.live_icon_filter_whiten
    };

	DialogCallBackListener<VideoEffect.FilterType> callback;

	public LiveFilterDialog(Context context, DialogCallBackListener<VideoEffect.FilterType> listener){
		super(context);
		this.callback = listener;
		initViews();
	}

	private void initViews()
	{
		LayoutInflater.from(getContext()).inflate(R.layout.live_dialog_filter, this);

		rootLayout = (RelativeLayout)findViewById(R.id.zongLayout);
		filterContainer = (LinearLayout)findViewById(R.id.ll_live_dialog_filter_content);
		remakeLayout = (LinearLayout)findViewById(R.id.ll_live_dialog_filter_remake);

		rootLayout.setOnClickListener(this);
		remakeLayout.setOnClickListener(this);

		// The panel opens with no filter marked.
		refreshList(-1);
	}

	/**
	 * index is the cell that gets the check mark. Any value outside 0..length-1, such as -1, marks
	 * none.
	 */
	private void refreshList(int index){
		// The old cells are cleared so that repeated calls replace the row instead of adding to
		// it.
		filterContainer.removeAllViews();
		for(int i = 0; i < filterTypes.length; i++){
			View view = LayoutInflater.from(getContext()).inflate(R.layout.live_cellview_filter, null);
			RelativeLayout totalLayout = (RelativeLayout)view.findViewById(R.id.ll_live_filter_total);
			ImageView icon = (ImageView)view.findViewById(R.id.iv_live_filter_icon);
			ImageView selectImg = (ImageView)view.findViewById(R.id.iv_live_filter_icon_choose);
			TextView name = (TextView)view.findViewById(R.id.tv_live_filter_name);
			icon.setImageResource(filterIcons[i]);
			name.setText(filterNames[i]);
			// i is copied into a final local so the click lambda keeps this cell's own position.
			final int position = i;
			totalLayout.setOnClickListener(v -> onFilterClick(position, v));
			if(index == i){
				selectImg.setVisibility(View.VISIBLE);
			}else{
				selectImg.setVisibility(View.GONE);
			}
			// The first cell gets 26dp on its left and 17dp on its right, the last cell the
			// reverse, and middle cells 17dp on both sides, so the row has wider margins at its
			// ends. Every cell gets 28dp on top and 10dp at the bottom.
			if(i == 0){
				totalLayout.setPadding(DensityUtils.dp2px(26.0F), DensityUtils.dp2px(28.0F), DensityUtils.dp2px(17.0F), DensityUtils.dp2px(10.0F));
			}else if(i == filterTypes.length - 1){
				totalLayout.setPadding(DensityUtils.dp2px(17.0F), DensityUtils.dp2px(28.0F), DensityUtils.dp2px(26.0F), DensityUtils.dp2px(10.0F));
			}else{
				totalLayout.setPadding(DensityUtils.dp2px(17.0F), DensityUtils.dp2px(28.0F), DensityUtils.dp2px(17.0F), DensityUtils.dp2px(10.0F));
			}
			filterContainer.addView(view);
		}
	}

	//点击item
	private void onFilterClick(int position, View view){
		// The row is rebuilt with the tapped cell marked before the callback runs. The second
		// argument passed to clickCallBack is always 0 here.
		refreshList(position);
		if(callback != null){
			callback.clickCallBack(filterTypes[position], 0);
		}
	}

	//通过type，选中对应的filter
	public void selectFilter(VideoEffect.FilterType filter){
		int index = -1;
		for(int i = 0; i < filterTypes.length; i++){
			// Filters are matched by enum name. If filter is none or not in the list, index stays
			// -1 and no cell is marked. A null filter throws at filter.name().
			if(filterTypes[i].name().equals(filter.name())){
				index = i;
				break;
			}
		}
		refreshList(index);
	}

	@Override
	public void onClick(View v) {
		// Taps that ClickGuard counts as too fast are ignored.
		if (ClickGuard.isFastClick()) return;
		switch (v.getId()){
			case R.id.zongLayout:
				PopupHelper.dismissTopPopup();
				break;
			case R.id.ll_live_dialog_filter_remake:
				// Reset clears the mark and reports FilterType.none to the callback.
				refreshList(-1);
				if(callback != null){
					callback.clickCallBack(VideoEffect.FilterType.none, 0);
				}
				break;
		}
	}
}
