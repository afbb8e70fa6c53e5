package com.torrerel.enterprise.postvideo.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Comment text that, when expandable, is cut to a few lines with an ellipsis; a tap on it then goes
 * to the expand listener, which opens the whole comment. Not expandable, it shows every line.
 */
public class EllipsizeTextView extends AppCompatTextView {
    private static final int COLLAPSED_LINES = 3;
    private OnClickListener onExpandClickListener;
    private boolean expand;

    public EllipsizeTextView(Context context) {
        super(context);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
        setMaxLines(expand ? COLLAPSED_LINES : Integer.MAX_VALUE);
        setEllipsize(expand ? TextUtils.TruncateAt.END : null);
        setOnClickListener(expand ? this::onTextClick : null);
        setClickable(expand);
    }

    public void setOnExpandClickListener(OnClickListener listener) {
        this.onExpandClickListener = listener;
    }

    private void onTextClick(View view) {
        if (expand && onExpandClickListener != null) {
            onExpandClickListener.onClick(view);
        }
    }
}
