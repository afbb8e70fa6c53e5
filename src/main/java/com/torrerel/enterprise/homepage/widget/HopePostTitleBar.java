/*
 * Title bar that switches between a fixed title text and an editable search field, with a back
 * button, a search area and a text action on the right. Both constructors inflate the layout given
 * by getLayoutId into this view and look up the child views, so a subclass can supply another
 * layout as long as it contains the same ids. Callers then attach their own listeners through the
 * setters, which replace any earlier ones. showTitleText and showEditText toggle which of the
 * title and the edit field is visible.
 */
package com.torrerel.enterprise.homepage.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.RefreshController;
import com.torrerel.enterprise.utils.ClickGuard;

public class HopePostTitleBar extends RelativeLayout {
    private EditText postJobEditText;
    private TextView postTextView;
    private ImageView backButton;
    private TextView postJobRightText;
    private RelativeLayout searchImageView;
    private RelativeLayout titleBarRoot;
    private View translateHeader;

    public HopePostTitleBar(Context context) {
        super(context);
        initView(context);
    }

    public HopePostTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * This runs during construction, so an overriding getLayoutId is called before the subclass's
     * own fields are initialised and cannot rely on them.
     */
    protected void initView(final Context context) {
        LayoutInflater.from(context).inflate(getLayoutId(), this);

        translateHeader = findViewById(R.id.translate_header);
        titleBarRoot = (RelativeLayout) findViewById(R.id.title_bar_root);
        searchImageView = (RelativeLayout) findViewById(R.id.search_image_view);
        backButton = (ImageView) findViewById(R.id.title_bar_back);
        postJobRightText = (TextView) findViewById(R.id.post_job_text_right);
        postJobEditText = (EditText) findViewById(R.id.post_job_text_view);
        postTextView = (TextView) findViewById(R.id.post_text_view);
        // The default back action finishes the hosting Activity and skips the tap when
        // ClickGuard.isFastClick returns true; if the context is not an Activity, the tap does
        // nothing.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    protected int getLayoutId() {
        return R.layout.title_bar_post_hope;
    }

    public void attachActivity(Activity activity) {
        attachActivity(activity, false);
    }

    public void attachActivity(Activity activity, boolean apt) {

    }

    public View getBackGroundView() {
        return titleBarRoot;
    }

    /**
     * Clicking the bar itself scrolls the controller to position 0. controller must not be null,
     * because it is used on click without a check.
     */
    public void setGotoTop(final RefreshController controller) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.smoothScrollToPosition(0);
            }
        });
    }

    public void setImageSearchView(OnClickListener listener) {
        searchImageView.setOnClickListener(listener);
    }

    public void setRightTextVIewListener(final OnClickListener listener) {
        postJobRightText.setOnClickListener(listener);
    }

    /**
     * This replaces the default finish-on-back listener set in initView, along with its fast-click
     * check.
     */
    public void setBackOnClick(final OnClickListener listener) {
        backButton.setOnClickListener(listener);

    }

    public void setmTextVIew(OnClickListener listener) {
        postTextView.setOnClickListener(listener);
    }

    public void setRightTextVIewText(CharSequence text) {
        postJobRightText.setText(text);
    }

    /**
     * Returns the right-hand text trimmed, so "  Save " comes back as "Save".
     */
    public String getRightText() {
        return postJobRightText.getText().toString().trim();
    }

    public void clearEditText() {
        postJobEditText.setText("");
    }

    public EditText getEditText() {
        return postJobEditText;
    }

    /**
     * Hides the edit field, clears its focus and empties it, so a later switch back to edit mode
     * starts blank.
     */
    public void showTitleText() {
        postTextView.setVisibility(VISIBLE);
        postJobEditText.setVisibility(GONE);
        postJobEditText.clearFocus();
        clearEditText();
    }

    /**
     * requestFocus only moves focus to the edit field; on its own it does not open the soft
     * keyboard.
     */
    public void showEditText() {
        postTextView.setVisibility(GONE);
        postJobEditText.setVisibility(VISIBLE);
        postJobEditText.requestFocus();
    }

    public void setEdittextHintText(CharSequence text) {
        postJobEditText.setHint(text);
    }
}
