/*
 * Renders an application message as a chat cell and supplies its conversation-list summary.
 * newView inflates the cell layout and caches its child views in a BcApplyHolder stored as the
 * view tag. bindView then fills that holder from each message, so binding depends on newView
 * having built the same view. Tapping a cell opens a detail web page built from the message's
 * apply id, and a long press does nothing. The summary comes from the context overload, which cuts
 * content to 100 characters; the single-argument overload returns null.
 */
package com.torrerel.enterprise.rongyun.c;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerel.commonbase.rongyun.message.BcApplyMessage;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.H5Urls;
import com.torrerel.enterprise.resume.ResumeDisplayHelper;
import com.torrerel.enterprise.webview.WebViewActivity;

import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

/**
 *  IM中申请消息provider
 */
@ProviderTag(messageContent = BcApplyMessage.class, showPortrait = false, showReadState = false)
public class BcApplyProvider extends IContainerItemProvider.MessageProvider<BcApplyMessage> {

    @Override
    public Spannable getContentSummary(BcApplyMessage bcApplyMessage) {
        return buildSummary(bcApplyMessage);
    }

    @Override
    public Spannable getContentSummary(Context context, BcApplyMessage bcApplyMessage) {
        return buildSummary(context, bcApplyMessage);
    }

    @Override
    public void bindView(View v, int position, BcApplyMessage content, UIMessage message) {

        bindContent(v, position, content, message);
    }

    @Override
    public void onItemClick(View view, int position, BcApplyMessage content, UIMessage message) {
        openApplyPage(view, position, content, message);
    }

    @Override
    public void onItemLongClick(View view, int position, BcApplyMessage content, UIMessage message) {
        handleLongClick(view, position, content, message);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rongyun_cellview_bcapply, null);
        BcApplyHolder holder = new BcApplyHolder();
        holder.orderText = (TextView) view.findViewById(R.id.orderTextView);
        holder.jobNameText = (TextView) view.findViewById(R.id.jobNameTextView);
        holder.locationText = (TextView) view.findViewById(R.id.locationTextView);
        holder.priceTitleText = (TextView) view.findViewById(R.id.tv_price_title);
        holder.priceText = (TextView) view.findViewById(R.id.priceTextView);
        holder.headImage = (ImageView) view.findViewById(R.id.headImageView);
        holder.nameText = (TextView) view.findViewById(R.id.nameTextView);
        holder.genderImage = (ImageView) view.findViewById(R.id.genderImageView);
        holder.genderText = (TextView) view.findViewById(R.id.genderTextView);
        holder.ageText = (TextView) view.findViewById(R.id.ageTextView);
        holder.educationText = (TextView) view.findViewById(R.id.educationTextView);
        view.setTag(holder);
        return view;
    }

    /**
     * Caches the cell's child views once per inflated view, so binding each message skips repeated
     * findViewById lookups.
     */
    private static class BcApplyHolder {

        TextView orderText;
        TextView jobNameText;
        TextView locationText;
        TextView priceTitleText;
        TextView priceText;
        ImageView headImage;
        TextView nameText;
        ImageView genderImage;
        TextView genderText;
        TextView ageText;
        TextView educationText;
    }

    /**
     * Returns null when the message or its content is null. Otherwise it keeps at most the first
     * 100 characters, so a 150-character content becomes its first 100 and a 60-character one
     * passes whole. It then runs the text through AndroidEmoji.ensure before wrapping it as a
     * Spannable.
     */
    public Spannable buildSummary(Context context, BcApplyMessage myTextMessage) {

        if (myTextMessage == null) {
            return null;
        }
        String summary = null;

        String content = myTextMessage.getContent();
        if (content != null) {

            if (content.length() > 100) {
                summary = content.substring(0, 100);
            } else {
                summary = content;
            }

            return new SpannableString(AndroidEmoji.ensure(summary));
        } else {
            return null;
        }
    }

    /**
     * Always returns null, so the summary path without a context yields no text.
     */
    @SuppressWarnings("unused")
    public Spannable buildSummary(BcApplyMessage content) {

        return null;
    }

    @SuppressWarnings("unused")
    public void handleLongClick(View view, int position, BcApplyMessage content, UIMessage message) {
    }

    /**
     * A blank apply id means nothing opens. Otherwise the id is formatted into the H5Urls detail
     * template and loaded in WebViewActivity using the tapped view's context.
     */
    public void openApplyPage(View view, int position, BcApplyMessage content, UIMessage message) {

        if (StringUtils2.isBlank(content.getApplyId())){
            return;
        }
        String url = String.format(H5Urls.APPLY_DETAILS_URL, content.getApplyId());
        WebViewActivity.startActivity(view.getContext(), url);
    }

    public void bindContent(View view, int position, BcApplyMessage content, UIMessage message) {

        // The tag must be the BcApplyHolder set in newView; a view from anywhere else breaks this
        // cast.
        BcApplyHolder holder = (BcApplyHolder)view.getTag();

        holder.orderText.setText("订单编号：" + content.getOrderId());
        holder.jobNameText.setText(content.getJobName());
        holder.locationText.setText(content.getLocation());
        // Both price views are hidden on every bind. The price text below is still filled in but
        // is not shown.
        holder.priceTitleText.setVisibility(View.GONE);
        holder.priceText.setVisibility(View.GONE);
        holder.priceText.setText("总服务费：" + content.getPrice());

        ResumeDisplayHelper.loadResumeImage(holder.headImage, content.getPortrait(), content.getGender());
        holder.nameText.setText(content.getName());
        // Gender 1 shows the woman icon and "女", and 2 shows the man icon and "男". Any other value
        // hides both views. Each branch sets visibility explicitly because a recycled cell may
        // still carry the previous message's state.
        if (content.getGender() == 1) {
            holder.genderImage.setVisibility(View.VISIBLE);
            holder.genderText.setVisibility(View.VISIBLE);
            holder.genderImage.setImageResource(R.drawable.ic_gender_woman);
            holder.genderText.setText("女");
        } else if (content.getGender() == 2) {
            holder.genderImage.setVisibility(View.VISIBLE);
            holder.genderText.setVisibility(View.VISIBLE);
            holder.genderImage.setImageResource(R.drawable.ic_gender_man);
            holder.genderText.setText("男");
        } else {
            holder.genderImage.setVisibility(View.GONE);
            holder.genderText.setVisibility(View.GONE);
        }
        // The age number is shown with "岁" appended; for example, 25 becomes "25岁".
        holder.ageText.setText(content.getAge() + "岁");
        holder.educationText.setText(content.getEducation());
    }
}
