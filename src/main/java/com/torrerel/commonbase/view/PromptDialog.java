/*
 * Builds the whole prompt in code in the constructor: a full-window dimmed frame holding a 280dp
 * white rounded card with three text rows, a divider line and a button row. bind() copies the
 * current builder into these views; each builder-taking method swaps the builder and binds again,
 * and the default builder lets bind run before any is given. Both buttons route to onClick, which
 * picks the value by which button was tapped, dismisses the top popup and then calls the listener.
 */
package com.torrerel.commonbase.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrerel.commonbase.dialog.DialogBuilder;
import com.torrerel.commonbase.util.PopupHelper;

/**
 * Centred prompt over a dimmed window, shown through {@link PopupHelper}: title, subtitle and
 * content from a {@link DialogBuilder}, a cancel button (left out when its text is empty) and a
 * confirm button. A tap on a button passes the builder's data and that button's value to the
 * builder's listener, then closes the prompt.
 */
public class PromptDialog extends FrameLayout implements View.OnClickListener {
    private static final int THEME_COLOR = 0xFFFF6A00;

    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView contentView;
    private final TextView cancelButton;
    private final TextView confirmButton;
    private final View buttonDivider;
    private DialogBuilder builder = DialogBuilder.create();

    public PromptDialog(Context context) {
        super(context);
        // The 0x99 alpha dims what lies behind; being clickable, the frame consumes taps outside
        // the card so they don't reach views beneath, and such taps don't close the prompt.
        setBackgroundColor(0x99000000);
        setClickable(true);

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable cardBackground = new GradientDrawable();
        cardBackground.setColor(Color.WHITE);
        cardBackground.setCornerRadius(dp(8));
        card.setBackground(cardBackground);
        LayoutParams cardParams = new LayoutParams(dp(280), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(card, cardParams);

        titleView = text(context, 17, 0xFF333333, Gravity.CENTER);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(dp(20), dp(20), dp(20), 0);
        card.addView(titleView);

        subtitleView = text(context, 14, 0xFF666666, Gravity.CENTER);
        subtitleView.setPadding(dp(20), dp(8), dp(20), 0);
        card.addView(subtitleView);

        contentView = text(context, 15, 0xFF666666, Gravity.CENTER);
        contentView.setPadding(dp(20), dp(12), dp(20), dp(20));
        card.addView(contentView);

        View line = new View(context);
        line.setBackgroundColor(0xFFE5E5E5);
        // Heights and widths of 1 here are raw pixels, not dp.
        card.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        card.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        cancelButton = text(context, 16, 0xFF999999, Gravity.CENTER);
        cancelButton.setOnClickListener(this);
        // Cancel and confirm both take width 0 with weight 1, so they split the row evenly; when
        // cancel and its divider are GONE, confirm fills the row.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(0xFFE5E5E5);
        buttons.addView(buttonDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));

        confirmButton = text(context, 16, THEME_COLOR, Gravity.CENTER);
        confirmButton.setOnClickListener(this);
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        bind();
    }

    public PromptDialog setBuilder(DialogBuilder builder) {
        this.builder = builder;
        bind();
        return this;
    }

    public PromptDialog setDialogBuilder(DialogBuilder builder) {
        return setBuilder(builder);
    }

    public PromptDialog setConfig(DialogBuilder builder) {
        return setBuilder(builder);
    }

    public PromptDialog setData(DialogBuilder builder) {
        return setBuilder(builder);
    }

    /**
     * Only replaces the builder and rebinds; it does not attach this view anywhere.
     */
    public PromptDialog show(DialogBuilder builder) {
        return setBuilder(builder);
    }

    public DialogBuilder getBuilder() {
        return builder;
    }

    private void bind() {
        setTextOrHide(titleView, builder.title);
        setTextOrHide(subtitleView, builder.subtitle);
        setTextOrHide(contentView, builder.content);
        // Only the content takes its gravity from the builder; title and subtitle stay centred.
        contentView.setGravity(builder.gravity);
        boolean hasCancel = !TextUtils.isEmpty(builder.cancelText);
        cancelButton.setVisibility(hasCancel ? VISIBLE : GONE);
        buttonDivider.setVisibility(hasCancel ? VISIBLE : GONE);
        // Confirm text is set without a visibility check, so the confirm button stays visible even
        // with empty text.
        cancelButton.setText(builder.cancelText);
        confirmButton.setText(builder.confirmText);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        // Confirm gives confirmValue; any other clicked view, which here can only be cancel, gives
        // cancelValue.
        int value = v == confirmButton ? builder.confirmValue : builder.cancelValue;
        // The prompt is dismissed before the listener runs.
        PopupHelper.dismissTopPopup();
        if (builder.callBackListener != null) {
            builder.callBackListener.clickCallBack(builder.data, value);
        }
    }

    public TextView getCancelButton() {
        return cancelButton;
    }

    public TextView getConfirmButton() {
        return confirmButton;
    }

    private static void setTextOrHide(TextView view, String text) {
        // A null or empty string hides the row, so a builder with no subtitle leaves no gap for
        // it.
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    private TextView text(Context context, int sizeSp, int color, int gravity) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        view.setGravity(gravity);
        return view;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: at density 2.625, dp(20) is 52.5 + 0.5 = 53.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
