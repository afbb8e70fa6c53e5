/*
 * Registers with the io.rong IM kit as the provider for ImageMessage items. It keeps the stock
 * image rendering and shows read state, but opens ImagePreviewActivity on tap.
 */
package com.torrerel.commonbase.rongyun.message.provider;

import android.content.Intent;
import android.view.View;

import com.torrerel.commonbase.view.ImagePreviewActivity;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.message.ImageMessage;

@ProviderTag(messageContent = ImageMessage.class, showReadState = true)
public class ImageMessageClickProvider extends ImageMessageItemProvider {
    @Override
    public void onItemClick(View view, int position, ImageMessage message, UIMessage data) {
        // If any argument is null, the tap is ignored and no preview opens.
        if (message == null || view == null || data == null) {
            return;
        }
        Intent intent = new Intent(view.getContext(), ImagePreviewActivity.class);
        // Passes the whole Message, not just the image content, under the "message" key.
        intent.putExtra("message", data.getMessage());
        view.getContext().startActivity(intent);
    }


}
