/*
 * Renders a link-card message with a title, a digest and an icon image, and opens either a web
 * page or a live stream on tap. newView caches the three child views in a holder tag, and
 * bindContent fills them for each message. openH5OrLive picks the target from the live id. With a
 * blank id it opens WebViewActivity, passing the url, title, digest and a share flag as extras.
 * With any other id it opens LivePlayActivity for that id. Only the single-argument summary is
 * overridden, and it returns null.
 */
package com.torrerel.enterprise.rongyun.c;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerel.commonbase.rongyun.message.H5Message;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.live.ui.LivePlayActivity;
import com.torrerel.enterprise.webview.WebViewActivity;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

/**
 *  IM中H5消息provider
 */
@ProviderTag(messageContent = H5Message.class, showPortrait = false, showReadState = false)
public class H5Provider extends IContainerItemProvider.MessageProvider<H5Message> {

    @Override
    public Spannable getContentSummary(H5Message content) {
        return buildSummary(content);
    }

    @Override
    public void bindView(View v, int position, H5Message content, UIMessage message) {

        bindContent(v, position, content, message);
    }

    @Override
    public void onItemClick(View view, int position, H5Message content, UIMessage message) {
        openH5OrLive(view, position, content, message);
    }

    @Override
    public View newView(Context context, ViewGroup group) {

        View view = LayoutInflater.from(context).inflate(R.layout.rongyun_cellview_h5, null);

        H5Holder holder = new H5Holder();

        holder.titleText = (TextView) view.findViewById(R.id.titleTextView);
        holder.descText = (TextView) view.findViewById(R.id.descTextView);
        holder.iconImage = (ImageView) view.findViewById(R.id.iconImageView);

        view.setTag(holder);

        return view;
    }

    /**
     * Caches the title, digest and icon views of one inflated card.
     */
    private static class H5Holder {

        TextView titleText;
        TextView descText;
        ImageView iconImage;
    }

    /**
     * Always returns null, so the card contributes no summary text.
     */
    @SuppressWarnings("unused")
    public Spannable buildSummary(H5Message content) {

        return null;
    }


    @SuppressWarnings("unused")
    public void openH5OrLive(View view, int position, H5Message content, UIMessage message) {

        // A message with a url and a blank live id goes to the web page. A non-blank live id sends
        // the tap to the live player, and the url is ignored.
        if (StringUtils2.isBlank(content.getLiveId())) {

            Intent intent = new Intent(view.getContext(), WebViewActivity.class);
            intent.putExtra("h5_url", content.getUrl());
            intent.putExtra("h5_TITLE", content.getTitle());
            intent.putExtra("H5_SHARE", true);
            intent.putExtra("H5_CONTENT", content.getDigest());

            view.getContext().startActivity(intent);
        } else {
            LivePlayActivity.startActivity(view.getContext(), content.getLiveId());
        }
    }

    /**
     * The tag must be the H5Holder from newView. The icon is fetched through ImageLoader2 from the
     * message's image value.
     */
    public void bindContent(View view, int position, H5Message content, UIMessage message) {

        H5Holder holder = (H5Holder)view.getTag();

        holder.titleText.setText(content.getTitle());
        holder.descText.setText(content.getDigest());
        ImageLoader2.load(holder.iconImage, content.getImage());
    }
}
