/*
 * Draws a RemoteFileMessage in the chat as a padded TextView showing "[文件]" and the file name. It
 * gives the conversation list a fixed "[文件]" summary and opens the file's address in PDFActivity
 * when tapped. newView creates the view and bindView fills it for each row, so bindView depends on
 * the view being the TextView that newView made.
 */
package com.torrerel.commonbase.rongyun.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrerel.commonbase.PDFActivity;
import com.torrerel.commonbase.rongyun.message.RemoteFileMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Chat row of a file kept on the server: shows its name; a tap opens it in PDFActivity.
 */
@ProviderTag(messageContent = RemoteFileMessage.class, showReadState = true)
public class RemoteFileMessageProvider extends IContainerItemProvider.MessageProvider<RemoteFileMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView text = new TextView(context);
        // This is 10 dp in pixels: at a density of 3.0 it gives 30 px, truncated by the cast.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        return text;
    }

    @Override
    public void bindView(View v, int position, RemoteFileMessage content, UIMessage message) {
        ((TextView) v).setText("[文件] " + (content.getName() == null ? "" : content.getName()));
    }

    @Override
    public Spannable getContentSummary(RemoteFileMessage data) {
        return new SpannableString("[文件]");
    }

    @Override
    public void onItemClick(View view, int position, RemoteFileMessage content, UIMessage message) {
        // A message without fileUrl ignores the tap.
        if (content.getFileUrl() != null) {
            PDFActivity.startActivity(view.getContext(), content.getFileUrl(), content.getName(), true);
        }
    }
}
