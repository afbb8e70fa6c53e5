// Stand-in for StickyDecoration (com.gavin.com.library): a RecyclerView decoration that puts a header
// with the group's name above the first row of each group and keeps the current group's header
// stuck to the top.
package com.gavin.com.library;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gavin.com.library.listener.GroupListener;

public class StickyDecoration extends RecyclerView.ItemDecoration {

    private final GroupListener groupListener;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int groupHeight = 120;
    private int textSideMargin = 10;

    private StickyDecoration(GroupListener groupListener) {
        this.groupListener = groupListener;
        backgroundPaint.setColor(Color.LTGRAY);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(50);
    }

    private String groupName(int position) {
        return position < 0 ? null : groupListener.getGroupName(position);
    }

    private boolean isFirstInGroup(int position) {
        if (position == 0) {
            return true;
        }
        String name = groupName(position);
        return name != null && !TextUtils.equals(name, groupName(position - 1));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && groupName(position) != null && isFirstInGroup(position)) {
            outRect.top = groupHeight;
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            String name = groupName(position);
            if (name == null || (i != 0 && !isFirstInGroup(position))) {
                continue;
            }
            // The first visible row's header sticks to the top until the next group's header
            // pushes it up.
            int bottom = Math.max(groupHeight, child.getTop());
            if (position + 1 < state.getItemCount()) {
                String nextName = groupName(position + 1);
                if (nextName != null && !TextUtils.equals(name, nextName) && child.getBottom() < bottom) {
                    bottom = child.getBottom();
                }
            }
            int top = bottom - groupHeight;
            canvas.drawRect(left, top, right, bottom, backgroundPaint);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            float baseline = top + (groupHeight - metrics.bottom - metrics.top) / 2;
            canvas.drawText(name, left + textSideMargin, baseline, textPaint);
        }
    }

    /**
     * The library's Builder also offers divider colour and height, header-count and group-click
     * options; this stub's Builder has none of them, so rows draw no divider lines.
     */
    public static class Builder {
        private final StickyDecoration decoration;

        private Builder(GroupListener listener) {
            decoration = new StickyDecoration(listener);
        }

        public static Builder init(GroupListener listener) {
            return new Builder(listener);
        }

        public Builder setGroupBackground(int background) {
            decoration.backgroundPaint.setColor(background);
            return this;
        }

        public Builder setGroupHeight(int groupHeight) {
            decoration.groupHeight = groupHeight;
            return this;
        }

        public Builder setGroupTextColor(int color) {
            decoration.textPaint.setColor(color);
            return this;
        }

        public Builder setGroupTextSize(int textSize) {
            decoration.textPaint.setTextSize(textSize);
            return this;
        }

        public Builder setTextSideMargin(int sideMargin) {
            decoration.textSideMargin = sideMargin;
            return this;
        }

        public StickyDecoration build() {
            return decoration;
        }
    }
}
