/*
 * Binds live-stream cards in a two-column grid. Each card gets margins by position parity, a cover
 * sized from a precomputed column width, a live or replay badge, a red-packet marker, and the
 * anchor's avatar, name, title and view count. bindItem stores the looked-up views in instance
 * fields, which then hold the views of the row bound most recently; adjustCoverHeight reads
 * coverImage from there.
 */
package com.torrerel.enterprise.live.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.live.model.LivePortletListRM;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.utils.FormatUtils;

import java.util.List;

public class LivePortletAdapter extends BaseQuickAdapter {
    /**
     * Computed once at class load: screen width less 18dp, halved. For a 1080px screen where
     * dp2px(18) is 54, this is (1080 - 54) / 2 = 513.
     */
    private static int itemWidth = (DensityUtils.getScreenWidth() - DensityUtils.dp2px(6*3))/2;

    /**
     * The layout must hold every id bindItem looks up. zongLayout's params must be
     * RecyclerView.LayoutParams and showImageView's must be RelativeLayout.LayoutParams, or the
     * casts fail.
     */
    public LivePortletAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }
    private ImageView coverImage;
    private ImageView headImage;
    private TextView nameText;
    private TextView numText;
    private TextView contentText;
    private LinearLayout liveLayout;
    private ImageView redPacketImage;
    private ImageView liveIcon;
    private TextView liveTag;
    private RelativeLayout liveItem;
    private LinearLayout bottomLayout;

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        // Each list item must be a LivePortletListRM.LiveListRM.
        bindItem(helper, (LivePortletListRM.LiveListRM)item);
    }

    protected void bindItem(@NonNull final BaseViewHolder helper, LivePortletListRM.LiveListRM item) {

        RecyclerView.LayoutParams participatLP = (RecyclerView.LayoutParams) helper.<RelativeLayout>getView(R.id.zongLayout).getLayoutParams();
        participatLP.topMargin = DensityUtils.dp2px(5);
        participatLP.bottomMargin = DensityUtils.dp2px(5);
        // Odd positions get 10dp left and 5dp right, even ones the reverse; for example, position
        // 3 gets 10dp on the left. RecyclerView's NO_POSITION (-1) gives -1 % 2 == -1 in Java, so
        // it takes the even branch.
        if(helper.getAdapterPosition() % 2 == 1){
            participatLP.leftMargin = DensityUtils.dp2px(10);
            participatLP.rightMargin = DensityUtils.dp2px(5);
        }else{
            participatLP.leftMargin = DensityUtils.dp2px(5);
            participatLP.rightMargin = DensityUtils.dp2px(10);
        }

        coverImage = helper.getView(R.id.showImageView);
        liveLayout = helper.getView(R.id.liveLayout);
        redPacketImage = helper.getView(R.id.redPacketImageView);
        liveLayout.setVisibility(View.VISIBLE);
        liveIcon = helper.getView(R.id.iv_live_icon);
        liveTag = helper.getView(R.id.tv_live_tag);
        liveItem = helper.getView(R.id.rl_live_item);

        // Must come after coverImage is assigned above, because adjustCoverHeight reads that
        // field.
        adjustCoverHeight();

        ImageLoader2.load(mContext, coverImage, item.getCover());
        // The animated icon is loaded on every bind but shown only for type 0; every other type
        // shows the replay icon and tag instead.
        ImageLoader2.loadResource(mContext, R.drawable.live_gif, liveIcon);
        ImageView noliveIcon = helper.getView(R.id.iv_replay_icon);
        if (item.getType() == 0) {//0直播中，其他为回放
            liveIcon.setVisibility(View.VISIBLE);
            noliveIcon.setVisibility(View.GONE);
            liveTag.setText("直播中");
        } else {
            liveIcon.setVisibility(View.GONE);
            noliveIcon.setVisibility(View.VISIBLE);
            liveTag.setText("回放");
        }

        if (item.isIsHaveRed()) {
            redPacketImage.setVisibility(View.VISIBLE);
        } else {
            redPacketImage.setVisibility(View.GONE);
        }

        bottomLayout = helper.getView(R.id.ll_item_bottom);
        contentText = helper.getView(R.id.contentTextView);
        headImage = helper.getView(R.id.headImageView);
        nameText = helper.getView(R.id.nameTextView);
        numText = helper.getView(R.id.numTextView);

        ImageLoader2.load(mContext, headImage, item.getAnchorAvatar());
        numText.setTextColor(mContext.getResources().getColor(R.color.customer_text_black_color));
        nameText.setTextColor(mContext.getResources().getColor(R.color.customer_text_assist_color));
        contentText.setTextColor(mContext.getResources().getColor(R.color.customer_text_black_color));

        // A blank title or anchor name hides its view instead of showing empty text.
        if (!StringUtils2.isBlank(item.getName())) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(item.getName());
        } else {
            contentText.setVisibility(View.GONE);
        }
        if (!StringUtils2.isBlank(item.getAnchorName())) {
            nameText.setVisibility(View.VISIBLE);
            nameText.setText(item.getAnchorName());
        } else {
            nameText.setVisibility(View.GONE);
        }

        ViewUtils.setNumberFont(numText);
        numText.setText(FormatUtils.formatWan(item.getSeeNum()));
    }


    private void adjustCoverHeight(){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
        // 1:1.4的宽高比
        params.height = (int) (itemWidth * 1.4);
    }
}
