/*
 * Shows a bottom popup ranking anchors by name and avatar, with a follow button on each row and a
 * medal or two-digit number for the rank. The constructor compares the author uid with the
 * signed-in user's uid, and that result picks the row layout and decides whether setData may show
 * the bottom card. onCreate must run before setData, because setData needs the adapter and the
 * card it sets up. Until then the list shows a loading view. A follow tap stores the row's
 * position in the button's tag. onClick reads it back, and toggleFollow sends a follow or unfollow
 * request and flips the row's flag once the request completes.
 */
package com.torrerel.enterprise.live.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonElement;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.torrerel.commonbase.util.DensityUtil;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.live.model.LiveSeeModel;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;

import org.apache.commons.lang3.StringUtils;

public class LiveRealTimeTopPopupWindow extends BottomPopupView implements View.OnClickListener {
    private CardView bottomInfoCard;
    private BaseQuickAdapter<LiveSeeModel.Vos, BaseViewHolder> adapter;
    /**
     * Indexed by adapter position 0 to 2, so only the first three rows get a medal drawable; later
     * rows show a number instead.
     */
    private int[] rankIcons = {R.drawable.ic_real_time_top1, R.drawable.ic_real_time_top2, R.drawable.ic_real_time_top3};
    /**
     * Set once in the constructor and never changed, so a popup built for a viewer can never show
     * the author's bottom card.
     */
    private boolean isAuthor = false;
    private int itemLayoutId;


    public LiveRealTimeTopPopupWindow(@NonNull Context context, String authorUid) {
        super(context);
        // TextUtils.equals also returns true when both values are null, so a null authorUid with
        // no signed-in uid counts as the author.
        isAuthor = TextUtils.equals(authorUid, UserManager.getInstance().getZcqUid());
        if (isAuthor) {
            // convert checks the follow view for null, so it copes with a row layout that lacks
            // tv_top_item_follow.
            itemLayoutId = R.layout.live_real_time_top_author_recycle_item;
        }else {
            itemLayoutId = R.layout.live_real_time_top_recycle_item;
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The card is also the view Glide loads avatars against in convert, so it must be found
        // before any row binds.
        bottomInfoCard = findViewById(R.id.post_info_bottom);
        findViewById(R.id.iv_real_time_top_hint).setOnClickListener(this);
        findViewById(R.id.tv_real_time_top_close).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        RecyclerUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new BaseQuickAdapter<LiveSeeModel.Vos, BaseViewHolder>(itemLayoutId) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, LiveSeeModel.Vos item) {
                int position = helper.getAdapterPosition();
                TextView ivTop = helper.getView(R.id.iv_top_item_top);
                // Rows are recycled, so the rank drawable is reset first; otherwise a row reused
                // from the top three could keep its medal next to a number.
                ViewUtils.clearDrawable(ivTop);
                ViewUtils.setDrawable(ivTop, -1);
                if (position <= 2) {
                    ViewUtils.setDrawable(ivTop, rankIcons[ position ]);
                    ivTop.setText("");
                }else {
                    // Pads the 1-based rank to two digits: position 3 gives "04" and position 9
                    // gives "10". From position 99 on, the text ("100") is longer than the pad and
                    // stays as it is.
                    ivTop.setText(StringUtils.leftPad(String.valueOf(position + 1), 2, "0"));
                }
                helper.setText(R.id.iv_top_item_name, item.anchorName);
                TextView tvTopItemFollow = helper.getView(R.id.tv_top_item_follow);
                if (tvTopItemFollow != null) {
                    tvTopItemFollow.setEnabled(!item.isAtt);
                    // The tag is the position at bind time, which onClick uses to look the item up
                    // again.
                    tvTopItemFollow.setTag(position);
                    tvTopItemFollow.setOnClickListener(LiveRealTimeTopPopupWindow.this);
                }
                ImageView ivImageHead = helper.getView(R.id.iv_top_item_head);
                Glide.with(bottomInfoCard)
                        .load(item.anchorAvatar)
                        .into(ivImageHead);
            }
        });
        // The loading view stays until setData swaps in rows, the empty view or the error view.
        RecyclerUtils.showLoadingView(adapter);
    }

    @SuppressLint("SetTextI18n")
    public void setData(LiveSeeModel dataModel) {
        // Any exception, such as calling this before onCreate has set adapter and bottomInfoCard,
        // is printed and swallowed, and the popup keeps its current state.
        try {
            if (dataModel == null) {
                RecyclerUtils.showErrorView(adapter);
            }else {
                if (dataModel.vos != null && dataModel.vos.size() > 0) {
                    adapter.setNewData(dataModel.vos);
                }else {
                    RecyclerUtils.showEmptyView(adapter);
                }
                // Hidden on every call before the checks below, so the card only appears for the
                // author, and only when sort is -1.
                bottomInfoCard.setVisibility(View.GONE);
                if (!isAuthor) {
                    return;
                }
                if (dataModel.sort == -1) {
                    bottomInfoCard.setVisibility(View.VISIBLE);
                //拿到自己本地的用户数据
                    UserModel userModel = UserManager.getInstance().getUser();
                    ImageView ivImageHead = findViewById(R.id.iv_top_item_head);
                    ImageLoader2.load(getContext(), ivImageHead, userModel.avatar);
                    TextView tvNameBottom = findViewById(R.id.iv_top_item_name);
                    tvNameBottom.setText(userModel.nickname);
                    TextView tvTopItemGap = findViewById(R.id.tv_top_item_gap);
                    tvTopItemGap.setVisibility(View.VISIBLE);
                    // num is shown as it is, e.g. num 5 puts 5 into the "还差…人观看" line.
                    tvTopItemGap.setText("距离上榜\n还差" + dataModel.num + "人观看");
                    // INVISIBLE rather than GONE keeps the view's space, so the card layout does
                    // not shift.
                    findViewById(R.id.tv_feed_video_ui_live).setVisibility(View.INVISIBLE);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_real_time_top_hint) {
            new XPopup.Builder(getContext())
                    .atView(v)
                    .offsetX((int) (-v.getX() + DensityUtil.dp2px(getContext(), 15.0F)))
                    .hasShadowBg(Boolean.FALSE)
                    .asCustom(new LiveRealTimeTopAttachPopup(getContext()))
                    .show();
        }else if (id == R.id.tv_real_time_top_close) {
            dismiss();
        }else if (id == R.id.tv_top_item_follow) {
            // Only follow buttons reach this branch, and convert gave each one an Integer tag, so
            // the cast holds.
            int position = (int) v.getTag();
            toggleFollow(adapter.getItem(position));
        }
    }


    private void toggleFollow(LiveSeeModel.Vos data) {
        if (data == null) {
            return;
        }
        (data.isAtt ?
                ApiClient.getInstance().unfollowAnchor(data.anchorId) :
                ApiClient.getInstance().followAnchor(data.anchorId))
                .subscribe(new ApiErrorObserver<JsonElement>(getContext(), true) {
            @Override
            public void onComplete() {
                super.onComplete();
                // Finds the item again by indexOf because setData may have replaced the list while
                // the request was running. If it is gone, the index is -1, getItem gives null and
                // nothing is flipped.
                int index = LiveRealTimeTopPopupWindow.this.adapter.getData().indexOf(data);
                LiveSeeModel.Vos item = adapter.getItem(index);
                if (item != null) {
                    item.isAtt = !item.isAtt;
                }
                // A full refresh rebinds every row, so the follow button's enabled state follows
                // the new isAtt.
                LiveRealTimeTopPopupWindow.this.adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected int getPopupHeight() {
        // Fixed height of 468dp, converted to pixels for the current screen density.
        return DensityUtil.dp2px(getContext(), 468.0F);
    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.live_popup_real_time_top;
    }
}
