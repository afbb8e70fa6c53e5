/*
 * Renders a shared job posting showing name, price, location and description, and opens the job's
 * detail screen on tap. newView inflates the cell, caches the views in a holder tag, and fixes the
 * description width before the first bind. bindContent then fills those views for each message.
 * The context summary overload cuts content to 100 characters, the other returns null, and a long
 * press does nothing.
 */
package com.torrerel.enterprise.rongyun.c;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.commonbase.rongyun.message.JobMessage;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.communal.ui.PostInfoActivity;
import com.torrerel.enterprise.utils.DensityUtils;

import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

/**
 *  IM中分享职位消息provider
 */
@ProviderTag(messageContent = JobMessage.class, showPortrait = false, showReadState = false)
public class JobProvider extends IContainerItemProvider.MessageProvider<JobMessage> {

    @Override
    public Spannable getContentSummary(JobMessage myTextMessage) {
        return buildSummary(myTextMessage);
    }

    @Override
    public Spannable getContentSummary(Context context, JobMessage myTextMessage) {
        return buildSummary(context, myTextMessage);
    }

    @Override
    public void bindView(View v, int position, JobMessage content, UIMessage message) {

        bindContent(v, position, content, message);
    }

    @Override
    public void onItemClick(View view, int position, JobMessage content, UIMessage message) {
        openJobDetail(view, position, content, message);
    }

    @Override
    public void onItemLongClick(View view, int position, JobMessage content, UIMessage message) {
        handleLongClick(view, position, content, message);
    }

    @Override
    public View newView(Context context, ViewGroup group) {

        View view = LayoutInflater.from(context).inflate(R.layout.rongyun_cellview_job, null);

        JobHolder holder = new JobHolder();

        holder.nameText = (TextView) view.findViewById(R.id.nameTextView);
        holder.priceText = (TextView) view.findViewById(R.id.priceTextView);
        holder.locationText = (TextView) view.findViewById(R.id.locationTextView);
        holder.descText = (TextView) view.findViewById(R.id.descTextView);

        // This cast assumes the description sits directly inside a RelativeLayout. The width
        // becomes half of the screen width minus 40. For example, a screen width of 1080 gives
        // (1080 - 40) / 2 = 520, in whatever units getScreenWidth returns.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.descText.getLayoutParams();
        lp.width = (DensityUtils.getScreenWidth() - 40) / 2;

        view.setTag(holder);

        return view;
    }

    /**
     * Holds the four text views of one job cell between newView and bindContent.
     */
    private static class JobHolder {

        TextView nameText;
        TextView priceText;
        TextView locationText;
        TextView descText;
    }

    /**
     * Returns null for a null message or null content. Text longer than 100 characters is cut to
     * its first 100; for example, 130 characters becomes 100. The result passes through
     * AndroidEmoji.ensure.
     */
    public Spannable buildSummary(Context context, JobMessage myTextMessage) {

        if (myTextMessage == null) {
            return null;
        }
        String summary = null;

        String content = myTextMessage.getContent();
        if (content != null) {

            if (content.length() > 100) {
                summary = content.substring(0, 100   );
            } else {
                summary = content;
            }

            return new SpannableString(AndroidEmoji.ensure(summary));
        } else {
            return null;
        }
    }

    /**
     * Always returns null, so there is no summary without a context.
     */
    @SuppressWarnings("unused")
    public Spannable buildSummary(JobMessage content) {

        return null;
    }

    @SuppressWarnings("unused")
    public void handleLongClick(View view, int position, JobMessage content, UIMessage message) {
    }

    /**
     * Opens PostInfoActivity with the job id under "wid" and the fixed value 9 under
     * "POSTJOBTYPE", using the tapped view's context.
     */
    public void openJobDetail(View view, int position, JobMessage content, UIMessage message) {
        Intent intent = new Intent(view.getContext(), PostInfoActivity.class);
        intent.putExtra("wid", content.getJobId());
        intent.putExtra("POSTJOBTYPE", 9);
        view.getContext().startActivity(intent);
    }

    /**
     * Copies the message fields straight into the cached views; the tag must come from newView.
     */
    public void bindContent(View view, int position, JobMessage content, UIMessage message) {

        JobHolder holder = (JobHolder)view.getTag();

        holder.nameText.setText(content.getName());
        holder.priceText.setText(content.getPrice());
        holder.locationText.setText(content.getLocation());
        holder.descText.setText(content.getDesc());
    }
}
