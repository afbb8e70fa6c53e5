/*
 * A list cell for one followed anchor. It shows the avatar and name, has a button that asks before
 * unfollowing, and opens the anchor's page when the row is tapped. setInfo uses anchorAvatar and
 * anchorName, and falls back to avatar and name when they are blank. When the user confirms in the
 * PromptDialog, the view model goes to viewModel.listener with code 0. The unfollow analytics
 * event is sent when the prompt opens, not when it is confirmed.
 */
package com.torrerel.enterprise.live.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torrerel.commonbase.dialog.DialogBuilder;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.view.PromptDialog;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.live.ui.LiveAnchorActivity;
import com.torrerel.enterprise.live.viewmodel.LiveMyFollowVM;

import java.util.HashMap;
import java.util.Map;

public class LiveMyFollowCellView extends BaseCardView {
    RoundedImageView headerImage;
    TextView nameText;
    TextView followButton;

    LiveMyFollowVM viewModel;

    public LiveMyFollowCellView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        headerImage = (RoundedImageView) findView(R.id.iv_live_cell_myfollow_header);
        nameText = (TextView) findView(R.id.tv_live_cell_myfollow_name);
        followButton = (TextView) findView(R.id.tv_live_cell_myfollow_follow);
        followButton.setOnClickListener(v -> onFollowClick(v));
    }

    private void onFollowClick(View view) {
        // The result of the prompt is only delivered through the listener, so without one no
        // prompt is shown.
        if (viewModel.listener == null) {
            return;
        }
        if (viewModel.data == null) {
            return;
        }
        //弹出是否取消关注?
        PromptDialog myDialog = new PromptDialog(getContext());
        myDialog.setBuilder(DialogBuilder.create()
                .setTitle("提示")
                .setContent("确定取消关注吗？")
                .setCallBackListener((obj, which) -> onCancelConfirmed(obj, which))
        );
        PopupHelper.showPopup(getContext(), myDialog);
        // The event is sent as soon as the prompt appears, so it is counted even if the user then
        // declines.
        reportUnfollowEvent();
    }

    private void onCancelConfirmed(Object obj, int which) {
        // Only which == 0 counts as confirm; the listener then gets code 0. Any other value keeps
        // the follow.
        if (which == 0) {
            viewModel.listener.callBack(viewModel, 0);
        }
    }

    @Override
    public void setInfo(Object anyObj) {
        viewModel = (LiveMyFollowVM) anyObj;
        // A blank anchorAvatar, for example "", makes the cell load avatar instead. The name falls
        // back the same way on the next line.
        ImageLoader2.load(getContext(), headerImage, StringUtils2.isBlank(viewModel.data.anchorAvatar) ? viewModel.data.avatar : viewModel.data.anchorAvatar, R.drawable.icon_photo_image_fail);
        nameText.setText(StringUtils2.isBlank(viewModel.data.anchorName) ? viewModel.data.name : viewModel.data.anchorName);

        // The same listener object is attached on every bind and reads viewModel when tapped, so a
        // tap always uses the most recently bound item.
        contentView.setOnClickListener(clickListener);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Any exception here, such as null data, is caught and printed. The tap then
                // neither crashes nor sends the list-click event.
                LiveAnchorActivity.startActivity(getBaseActivity(), viewModel.data.anchorId);
                reportListClickEvent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void reportUnfollowEvent() {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("name", viewModel.data.anchorName);
            map.put("page", "我的关注");
            EventTracker.trackAnalysysEvent("LiveAnchorUnfollow", map);
        } catch (Exception e) {
        }
    }

    public void reportListClickEvent() {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("name", viewModel.data.anchorName);
            map.put("page", "关注列表");
            // The cell's position field is sent as the list index of the tapped anchor.
            map.put("index", position);
            EventTracker.trackAnalysysEvent("ListPageClick", map);
        } catch (Exception e) {
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_cellview_myfollow;
    }
}
