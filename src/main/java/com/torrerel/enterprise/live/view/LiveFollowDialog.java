/*
 * A popup showing an anchor's avatar and name, with a follow button. bind stores the
 * LiveAnchorInfoVM and fills the views, and it must run before the follow button is tapped,
 * because onClick reads anchorInfo. Tapping follow sends a follow request through ApiClient. When
 * the request completes, the code flips isAtt, refreshes the button, passes the model to the
 * callback with code 7 and closes the popup. Tapping the background only closes the popup.
 */
package com.torrerel.enterprise.live.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.torrerel.commonbase.listener.DialogCallBackListener;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.live.viewmodel.LiveAnchorInfoVM;
import com.torrerel.enterprise.utils.ClickGuard;

import java.util.HashMap;
import java.util.Map;

public class LiveFollowDialog extends FrameLayout implements View.OnClickListener
{
	View        bgView;
	ImageView   headerImage;            //头像
	TextView    nameText;               //名字
	TextView    introText;              //简介
	LinearLayout buttonLayout;

	TextView followButton;

	LiveAnchorInfoVM anchorInfo;

	DialogCallBackListener<LiveAnchorInfoVM> callback;

	public LiveFollowDialog(@NonNull Context context, DialogCallBackListener<LiveAnchorInfoVM> listener){
		super(context);
		this.callback = listener;
		initViews();
	}

	private void initViews(){
		LayoutInflater.from(getContext()).inflate(R.layout.live_dialog_follow, this);

		bgView = findViewById(R.id.viewBg);
		headerImage = (ImageView)findViewById(R.id.iv_live_dialog_follow_info_header);
		nameText = (TextView)findViewById(R.id.tv_live_dialog_follow_info_name);
		introText = (TextView)findViewById(R.id.tv_live_dialog_follow_info_introduction);
		buttonLayout = (LinearLayout)findViewById(R.id.ll_live_dialog_follow_info_button);
		followButton = (TextView)findViewById(R.id.tv_live_dialog_follow_info_follow);

		bgView.setOnClickListener(this);
		followButton.setOnClickListener(this);
	}
	public void bind(LiveAnchorInfoVM viewModel){
		this.anchorInfo = viewModel;
		ImageLoader2.load(getContext(), headerImage, anchorInfo.userCover, R.drawable.icon_photo_image_fail);
		nameText.setText(anchorInfo.userName);

		refreshFollowState();
	}

	/**
	 * When the anchor is already followed, the button is disabled, so the follow request can't be
	 * sent again from this dialog.
	 */
	private void refreshFollowState(){
		if(anchorInfo.isAtt){
			followButton.setText("已关注");
			followButton.setEnabled(false);
		}else{
			followButton.setText("立即关注");
			followButton.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (ClickGuard.isFastClick()) return;
		switch (v.getId()){
			case R.id.tv_live_dialog_follow_info_follow:
				ApiClient.getInstance().followAnchor(anchorInfo.userId).subscribe(new ApiErrorObserver<JsonElement>(getContext(), true) {
					@Override
					public void onComplete() {
						super.onComplete();
						ToastUtils.showToast("关注成功");
						// This toggles the value rather than setting it. The button is only
						// enabled while isAtt is false, so the toggle sets it to true.
						anchorInfo.isAtt = !anchorInfo.isAtt;
						refreshFollowState();
						callback.clickCallBack(anchorInfo, 7);
						PopupHelper.dismissTopPopup();
					}
				});
				// The analytics event is sent as soon as the request is subscribed, not when it
				// completes, so it is recorded even if the follow fails.
				reportFollowEvent();
				break;
			case R.id.viewBg:
				PopupHelper.dismissTopPopup();
				break;
		}

	}

	/**
	 * Any exception while building or sending the event is swallowed, so analytics never
	 * interrupts the click.
	 */
	public void reportFollowEvent(){
		try{
			Map<String, Object> map = new HashMap<>();
			map.put("name", anchorInfo.userName);
			map.put("page", "主播简介");
			EventTracker.trackAnalysysEvent("LiveAnchorFollow", map);
		}
		catch (Exception e){
		}
	}


}
