/*
 * An album picker: a modal popup list backed by a CursorAdapter of albums. Tapping or dragging
 * from a title TextView opens it, and the title then shows the chosen album's name. setAdapter and
 * bindTitleView must both be called before the popup is used, since clicks on the title and on
 * items read both the adapter and the title view.
 */
package com.valvador.filepicker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ListPopupWindow;

import com.valvador.filepicker.R;
import com.valvador.filepicker.model.Album;
import com.valvador.filepicker.util.AnimationUtils2;

public class AlbumSelector {
    private AdapterView.OnItemSelectedListener selectionListener;
    private ListPopupWindow popupWindow;
    private CursorAdapter adapter;
    private TextView titleView;

    public AlbumSelector(@NonNull Context context) {
        popupWindow = new ListPopupWindow(context, null, R.attr.listPopupWindowStyle);
        popupWindow.setModal(true);

        // Sizes are given in dp and scaled by density: at density 2 the list is 432 px wide,
        // shifted 32 px right and 96 px up from the anchor.
        float density = context.getResources().getDisplayMetrics().density;
        popupWindow.setContentWidth((int) (density * 216));
        popupWindow.setHorizontalOffset((int) (density * 16));
        popupWindow.setVerticalOffset((int) (density * -48));
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The title is updated and the popup dismissed before the external listener hears
                // of the selection.
                selectAlbum(parent.getContext(), position);
                if (selectionListener != null) {
                    selectionListener.onItemSelected(parent, view, position, id);
                }
            }
        });
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        selectionListener = listener;
    }

    private void selectAlbum(Context context, int position) {
        popupWindow.dismiss();
        Cursor cursor = adapter.getCursor();
        // The clicked position is used as the cursor row, from which Album.valueOf builds the
        // album for the title.
        cursor.moveToPosition(position);
        Album album = Album.valueOf(cursor);
        String title = album.getDisplayName(context);

        if (titleView.getVisibility() == View.VISIBLE) {
            titleView.setText(title);
        } else {
            // A hidden title fades in from transparent over the platform's long animation time
            // when animations are enabled; otherwise it just appears.
            if (AnimationUtils2.isAnimationEnabled()) {
                titleView.setAlpha(0);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
                titleView.animate()
                        .alpha(1)
                        .setDuration(context.getResources().getInteger(android.R.integer.config_longAnimTime))
                        .start();
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
        }
    }

    public void setAdapter(CursorAdapter adapter) {
        popupWindow.setAdapter(adapter);
        this.adapter = adapter;
    }

    public void bindTitleView(TextView textView) {
        titleView = textView;
        // Index 2 of getCompoundDrawables is the right-hand drawable, which is tinted with the
        // theme's album_element_color.
        Drawable drawable = titleView.getCompoundDrawables()[2];

        TypedArray a = titleView.getContext()
                .getTheme()
                .obtainStyledAttributes(new int[]{R.attr.album_element_color});
        int color = a.getColor(0, 0);
        a.recycle();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        titleView.setVisibility(View.VISIBLE);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int itemHeight = v.getResources().getDimensionPixelSize(R.dimen.album_item_height);
                // The popup is capped at six rows of height: 10 albums at 120 px each give 720 px,
                // while 3 albums give 360 px.
                int height = adapter.getCount() > 6 ? 6 * itemHeight : adapter.getCount() * itemHeight;
                popupWindow.setHeight(height);
                popupWindow.show();
            }
        });
        // Lets a press on the title drag straight into the popup and select an item on release.
        titleView.setOnTouchListener(popupWindow.createDragToOpenListener(titleView));
    }

    public void setAnchorView(View anchor) {
        popupWindow.setAnchorView(anchor);
    }
}
