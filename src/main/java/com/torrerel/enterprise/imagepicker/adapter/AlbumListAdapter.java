/*
 * Builds each album row in code rather than from a layout: a square cover next to the album name
 * and its picture count, filled from the list given to the constructor. getView builds a row only
 * when no recycled view is passed. It keeps the row's two child views in a holder stored as the
 * row's tag. Every call then rebinds the text, cover and click handler, and a tap hands the row
 * and its album to the listener.
 */
package com.torrerel.enterprise.imagepicker.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrerel.enterprise.imagepicker.util.ImageFolder;

import java.util.List;

/**
 * The albums of the picture picker: cover, name and number of pictures; a tap reports the album.
 */
public class AlbumListAdapter extends BaseAdapter {
    private final Context context;
    private final List<ImageFolder> albums;
    /**
     * May be null; taps then do nothing.
     */
    private final OnAlbumSelectedListener listener;

    public interface OnAlbumSelectedListener {
        void onAlbumSeclected(View v, ImageFolder item);
    }

    public AlbumListAdapter(Context context, List<ImageFolder> albums, OnAlbumSelectedListener listener) {
        this.context = context;
        this.albums = albums;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not asked for any position.
        return albums == null ? 0 : albums.size();
    }

    @Override
    public ImageFolder getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            int padding = dp(10);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            holder = new ViewHolder();
            holder.cover = new ImageView(context);
            holder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(holder.cover, new LinearLayout.LayoutParams(dp(60), dp(60)));
            holder.name = new TextView(context);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.name.setTextColor(0xFF333333);
            holder.name.setPadding(padding, 0, padding, 0);
            // Width 0 with weight 1 lets the name fill all the width left after the 60dp cover and
            // the padding.
            row.addView(holder.name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // The recycled branch reads the holder back from this tag instead of searching the
            // row's children.
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ImageFolder folder = getItem(position);
        // An album named Camera with 12 paths shows "Camera (12)".
        holder.name.setText(folder.folderName + " (" + folder.getCount() + ")");
        if (folder.getCoverPath() != null) {
            Glide.with(context).load(folder.getCoverPath()).into(holder.cover);
        } else {
            // Clearing matters on a recycled row, which would otherwise keep the previous album's
            // cover.
            holder.cover.setImageDrawable(null);
        }
        // Set on every bind, so a recycled row reports the album now at its position, not the one
        // it was built for.
        convertView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAlbumSeclected(v, folder);
            }
        });
        return convertView;
    }

    private int dp(float value) {
        // Rounds dp to whole pixels: at density 2.75, 10dp gives 27.5 + 0.5 = 28 px.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static class ViewHolder {
        ImageView cover;
        TextView name;
    }
}
