package com.torrerel.enterprise.base.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that shows a set number of lines when folded and all of it when expanded. The listener
 * hears each change of the expanded state.
 */
public class ExpandTextView extends AppCompatTextView {

    public interface ExpandTextListener {
        void dispatchVisible(boolean visible);
    }

    private ExpandTextListener expandTextListener;
    private int foldedLines = Integer.MAX_VALUE;
    private boolean expandable;

    public ExpandTextView(Context context) {
        super(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setiExpandTextViewInterface(ExpandTextListener listener) {
        this.expandTextListener = listener;
    }

    /**
     * Sets the text and how many lines it shows folded. container is the view that holds this
     * one; its width is used while this view has not been laid out yet.
     */
    public void setContent(String content, int maxLines, boolean expanded, View container) {
        this.foldedLines = maxLines;
        setText(content);
        expandable = countLines(content, container) > maxLines;
        setExpanded(expanded, container);
    }

    public boolean isExpandable() {
        return expandable;
    }

    public void setExpanded(boolean expanded, View container) {
        setMaxLines(expanded ? Integer.MAX_VALUE : foldedLines);
        if (container != null) {
            container.requestLayout();
        }
        if (expandTextListener != null) {
            expandTextListener.dispatchVisible(expanded);
        }
    }

    private int countLines(String content, View container) {
        if (content == null || content.isEmpty()) {
            return 0;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0 && container != null) {
            width = container.getWidth() - getPaddingLeft() - getPaddingRight();
        }
        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels - getPaddingLeft() - getPaddingRight();
        }
        StaticLayout layout = new StaticLayout(content, getPaint(), Math.max(width, 1),
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        return layout.getLineCount();
    }
}
