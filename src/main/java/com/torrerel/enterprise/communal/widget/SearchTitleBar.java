/*
 * A search title bar that inflates title_bar_search into itself and wires up a leading icon, a
 * search field, a clear icon and a submit text. The constructors chain down to the three-argument
 * one, which calls initView. There the icon finishes the host activity, a TextWatcher shows the
 * clear icon while the field has text, and the clear icon empties the field. Callers reach the
 * field and the submit text through the getters and setters.
 */
package com.torrerel.enterprise.communal.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.utils.ClickGuard;

/**
 * @description 自定义标题栏
 */
public class SearchTitleBar extends RelativeLayout {


    protected View translateHeader;
    private RelativeLayout rootLayout;
    private TextView submitText;
    private ImageView searchIcon, clearIcon;
    private EditText searchEdit;


    public SearchTitleBar(Context context) {
        this(context, null);
    }

    public SearchTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView runs inside the constructor, so a subclass that overrides getLayoutId or initView
     * runs that code before its own fields are initialised.
     */
    public SearchTitleBar(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    protected void initView(final Context ctx) {
        LayoutInflater.from(ctx).inflate(getLayoutId(), this);
        this.translateHeader = findViewById(R.id.translate_header);
        rootLayout = (RelativeLayout) findViewById(R.id.title_bar_root);
        searchIcon = (ImageView) findViewById(R.id.search_image_view);
        submitText = (TextView) findViewById(R.id.title_bar_search_right);
        searchEdit = (EditText) findViewById(R.id.title_bar_search);

        searchIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //快速多次点击屏蔽
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // The icon works as a back button: it finishes the activity only when the context
                // is an Activity, and otherwise a tap does nothing past the click guard.
                if (ctx instanceof Activity) {
                    ((Activity) ctx).finish();
                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // clearIcon is assigned only after this watcher is registered; this works because
                // the watcher first fires on a later edit, once initView has finished.
                if (s.length() > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                }
            }
        });

        clearIcon = (ImageView) findViewById(R.id.icon_close_image);
        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field fires afterTextChanged with length 0, which hides this icon
                // again.
                searchEdit.setText("");
            }
        });
    }


    public TextView getSubmitButtonText() {
        return submitText;
    }

    public void setSubmitButtonText(CharSequence charSequence) {
        submitText.setText(charSequence);
    }

    public void setSubmitButtonText(int resId) {
        submitText.setText(getContext().getText(resId));
    }

    public EditText getEditViewonText() {
        return searchEdit;
    }

    public void setEditTextHintText(CharSequence content) {
        if (searchEdit != null) {
            searchEdit.setHint(content);
        }
    }

    public void setHintText(String hintText) {
        // The span uses 14 with true, meaning 14sp, over the whole hint, so only the hint text
        // takes this size and typed text does not.
        SpannableString ss = new SpannableString(hintText);//定义hint的值
        //设置字体大小 true表示单位是sp
        ss.setSpan(new AbsoluteSizeSpan(14, true), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The hint is wrapped in an immutable SpannedString before being passed to setHint.
        SpannedString hint = new SpannedString(ss);
        searchEdit.setHint(hint);
    }

    public void setSubmitOnClick(OnClickListener listener) {
        submitText.setOnClickListener(listener);
    }

    /**
     * The layout must contain every id looked up in initView; a subclass can override this to
     * supply another such layout.
     */
    protected int getLayoutId() {
        return R.layout.title_bar_search;
    }
}
