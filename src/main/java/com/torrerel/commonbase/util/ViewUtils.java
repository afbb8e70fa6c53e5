/*
 * Collects static helpers that set a TextView's typeface, paint flags, background, compound
 * drawables and spanned text. Most span helpers build a SpannableString, find the first occurrence
 * of a part through indexOf, and add a span only when it is found. For remote icons,
 * setTextWithIcon loads a drawable with Glide and records the pending target per view in
 * ICON_TARGETS, then hands the result to setTextWithStartImage. A new call for the same view first
 * clears the older load. Many public methods only forward to another one under a different name.
 */
package com.torrerel.commonbase.util;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Text view styling shared by the screens: the number typeface, bold text, compound drawables,
 * coloured names, sized parts and clickable links inside a text.
 */
public class ViewUtils {
    /** Condensed bold, the face used for prices, counts and times. */
    private static final Typeface NUMBER_TYPEFACE = Typeface.create("sans-serif-condensed", Typeface.BOLD);

    /** The icon load still pending for each text view, so a later binding can cancel it. */
    private static final Map<TextView, CustomTarget<Drawable>> ICON_TARGETS = new WeakHashMap<>();

    // ---- typefaces ----

    public static void setNumberTypeface(TextView textView) {
        // A null view is ignored here, unlike the text helpers further down, which call straight
        // into the view.
        if (textView != null) {
            textView.setTypeface(NUMBER_TYPEFACE);
        }
    }

    /**
     * This and the six methods after it only forward to setNumberTypeface, so all of them share
     * its null check and its one typeface instance.
     */
    public static void applyNumberFont(TextView textView) {
        setNumberTypeface(textView);
    }

    public static void applyNumberStyle(TextView textView) {
        setNumberTypeface(textView);
    }

    public static void applyStyle(TextView textView) {
        setNumberTypeface(textView);
    }

    public static void applyTextStyle(TextView textView) {
        setNumberTypeface(textView);
    }

    public static void setNumberFont(TextView textView) {
        setNumberTypeface(textView);
    }

    public static void styleNumberText(TextView textView) {
        setNumberTypeface(textView);
    }

    public static void styleTextView(TextView textView) {
        setNumberTypeface(textView);
    }

    public static void setBoldFont(TextView textView) {
        if (textView != null) {
            // Fake bold thickens the strokes of whatever typeface is set, over the whole text.
            // Changing the paint directly does not redraw the view, hence the invalidate.
            textView.getPaint().setFakeBoldText(true);
            textView.invalidate();
        }
    }

    public static void makeBold(TextView textView) {
        setBoldFont(textView);
    }

    // ---- plain text and decorations ----

    /** Sets the text, or "" for null. */
    public static void setText(TextView textView, CharSequence text) {
        textView.setText(text == null ? "" : text);
    }

    public static void clearText(TextView textView) {
        textView.setText("");
    }

    public static void strikeThrough(TextView textView) {
        // ORs the flag in, keeping any underline or other paint flags already set.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /** Underlines the text, as a link reads. */
    public static void applyLinkStyle(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public static void formatText(TextView textView) {
        applyLinkStyle(textView);
    }

    /** A tapped link inside the text gets no highlight. */
    public static void setupLinkText(TextView textView) {
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    /** Lets links inside the text take taps. */
    public static void enableClickable(TextView textView) {
        // LinkMovementMethod routes touches to the ClickableSpans in the text; the transparent
        // highlight hides the tint shown while a span is pressed.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    /** Background resource of the view; -1 or 0 clears it. */
    public static void setTextBackground(TextView textView, int resId) {
        if (resId <= 0) {
            textView.setBackground(null);
        } else {
            textView.setBackgroundResource(resId);
        }
    }

    // ---- compound drawables: a resource id of -1 or 0 removes the drawable ----

    public static void clearDrawable(TextView textView) {
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    public static void setDrawable(TextView textView, int resId) {
        setDrawableLeft(textView, resId);
    }

    public static void setDrawableLeft(TextView textView, int resId) {
        // getCompoundDrawables returns left, top, right and bottom in that order. The other three
        // sides are passed back, so only the left one changes.
        Drawable[] drawables = textView.getCompoundDrawables();
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable(textView, resId), drawables[1], drawables[2], drawables[3]);
    }

    public static void setDrawableTop(TextView textView, int resId) {
        Drawable[] drawables = textView.getCompoundDrawables();
        textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawable(textView, resId), drawables[2], drawables[3]);
    }

    public static void setTopDrawable(TextView textView, int resId) {
        setDrawableTop(textView, resId);
    }

    public static void setDrawableRight(TextView textView, int resId) {
        Drawable[] drawables = textView.getCompoundDrawables();
        textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawable(textView, resId), drawables[3]);
    }

    // ---- spans ----

    /** Shows {@code text} with the first {@code part} in {@code color}. */
    public static void highlightText(int color, String part, CharSequence text, TextView textView) {
        // Only the first occurrence is coloured: part "Tom" in "Tom and Tom" gives a span from 0
        // to 3. A null, empty or absent part leaves the text plain.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        int start = indexOf(spannable, part);
        if (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), start, start + part.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }

    public static void setColoredText(int color, String part, CharSequence text, TextView textView) {
        // This and the two methods after it forward to highlightText with the same arguments.
        highlightText(color, part, text, textView);
    }

    public static void setNameSpan(int color, String name, CharSequence text, TextView textView) {
        highlightText(color, name, text, textView);
    }

    public static void setNameText(int color, String name, CharSequence text, TextView textView) {
        highlightText(color, name, text, textView);
    }

    /** Shows {@code text} with the first {@code part} bold at {@code sizeSp}. */
    public static void setPartTextStyle(int sizeSp, String part, String text, TextView textView) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        int start = indexOf(spannable, part);
        if (start >= 0) {
            // With the second argument true the size counts in density-independent pixels; the
            // size span and the bold span cover the same range.
            spannable.setSpan(new AbsoluteSizeSpan(sizeSp, true), start, start + part.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + part.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }

    /** Shows {@code text} with the first {@code part} at {@code sizeSp}. */
    public static void setTextSizeSpan(int sizeSp, String part, String text, TextView textView) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        int start = indexOf(spannable, part);
        if (start >= 0) {
            spannable.setSpan(new AbsoluteSizeSpan(sizeSp, true), start, start + part.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }

    /**
     * Shows {@code text}: its leading {@code price} in {@code priceColor}, the rest (the unit) in
     * {@code otherColor}.
     */
    public static void setSpanText(int otherColor, int priceColor, String price, String text, TextView textView) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        // The whole text is coloured first, and the price span is set afterwards over its own
        // range, so it is applied after the whole-text colour there. For "12/kg" with price "12",
        // 0 to 5 gets otherColor, then 0 to 2 gets priceColor.
        spannable.setSpan(new ForegroundColorSpan(otherColor), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start = indexOf(spannable, price);
        if (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(priceColor), start, start + price.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }

    /**
     * Shows {@code text} with {@code span} over the first {@code linkText}; a second span, when
     * given, covers {@code text} from {@code secondStart} to its end. Links take taps once the
     * view has a link movement method.
     */
    public static void applyLinkSpan(ClickableSpan span, String linkText, String text,
                                     ClickableSpan secondSpan, int secondStart, TextView textView) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        int start = indexOf(spannable, linkText);
        // The first span needs both the link text found and a span given; otherwise the text shows
        // without it.
        if (start >= 0 && span != null) {
            spannable.setSpan(span, start, start + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // secondStart must lie inside the text. For a 10-character text, 6 gives a span from 6 to
        // 10, while 10 or more, or a negative start, adds nothing. This span may overlap the first
        // one.
        if (secondSpan != null && secondStart >= 0 && secondStart < spannable.length()) {
            spannable.setSpan(secondSpan, secondStart, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }

    public static void setSpannableText(ClickableSpan span, String linkText, String text,
                                        ClickableSpan secondSpan, int secondStart, TextView textView) {
        applyLinkSpan(span, linkText, text, secondSpan, secondStart, textView);
    }

    /** Shows the text with the drawable in front of it. */
    public static void setTextWithStartImage(TextView textView, String text, Drawable icon) {
        String value = text == null ? "" : text;
        // Without an icon the plain text is shown, so no leading spaces are inserted.
        if (icon == null) {
            textView.setText(value);
            return;
        }
        // The first of the two spaces carries the image and the second keeps it apart from the
        // text.
        SpannableStringBuilder builder = new SpannableStringBuilder("  ").append(value);
        int size = (int) textView.getTextSize();
        // Scales the icon to the text size in pixels while keeping its aspect ratio: a 40 by 20
        // icon at text size 30 gets width 40*30/20 = 60 and height 30. A drawable without an
        // intrinsic height is drawn as a square of the text size.
        int width = icon.getIntrinsicHeight() > 0
                ? icon.getIntrinsicWidth() * size / icon.getIntrinsicHeight() : size;
        icon.setBounds(0, 0, width, size);
        builder.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    public static void setTextWithIcon(TextView textView, String text, Drawable icon) {
        setTextWithStartImage(textView, text, icon);
    }

    /** Shows the text, then the image at {@code iconUrl} in front of it once it has loaded. */
    public static void setTextWithIcon(final TextView textView, final String text, String iconUrl) {
        // The text is shown at once without an icon, so the view is not blank while the image
        // loads.
        textView.setText(text == null ? "" : text);
        // Clearing the previous target stops an older load from later putting its icon on a view
        // that has been bound again. The target is removed from the map first, so its own
        // onLoadCleared callback finds no matching entry.
        CustomTarget<Drawable> previous = ICON_TARGETS.remove(textView);
        if (previous != null) {
            Glide.with(textView.getContext()).clear(previous);
        }
        if (TextUtils.isEmpty(iconUrl)) {
            return;
        }
        CustomTarget<Drawable> target = new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Each callback drops only this target's entry, leaving any newer target for the
                // same view in place.
                forgetIconTarget(textView, this);
                setTextWithStartImage(textView, text, resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                forgetIconTarget(textView, this);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                forgetIconTarget(textView, this);
            }
        };
        // Stored before into(), so even a result delivered during that call finds its own entry to
        // remove.
        ICON_TARGETS.put(textView, target);
        Glide.with(textView.getContext()).load(iconUrl).into(target);
    }

    private static void forgetIconTarget(TextView textView, CustomTarget<Drawable> target) {
        // Compares by identity, so a late callback from a replaced target cannot remove the entry
        // of the load that replaced it.
        if (ICON_TARGETS.get(textView) == target) {
            ICON_TARGETS.remove(textView);
        }
    }

    private static Drawable drawable(TextView textView, int resId) {
        // Ids of zero or below give no drawable, which setCompoundDrawablesWithIntrinsicBounds
        // takes as removing that side.
        return resId <= 0 ? null : ContextCompat.getDrawable(textView.getContext(), resId);
    }

    private static int indexOf(CharSequence text, String part) {
        // Null or empty parts give -1, so callers add no span. Otherwise the result is the
        // position of the first match in the text's plain string form.
        if (TextUtils.isEmpty(part)) {
            return -1;
        }
        return text.toString().indexOf(part);
    }
}
