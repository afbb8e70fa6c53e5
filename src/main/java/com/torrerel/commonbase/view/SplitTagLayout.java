/*
 * Shows a horizontal row of single-line text tags, with a separator drawable after every tag
 * except the last. Tags come either from strings through setTexts or from a list of objects
 * through setDataWithKey, which turns the list into JSON with Gson and reads one named field from
 * each element. The layout starts invisible and becomes visible once a non-empty list is applied.
 * Text size, colour and separator come from XML attributes, with built-in defaults.
 */
package com.torrerel.commonbase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrerel.base.R;
import com.torrerel.commonbase.util.DensityUtil;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;

import java.util.List;

public class SplitTagLayout extends LinearLayout {

    /**
     * 默认值，源码中所有字体的单位都是sp
     */
    private int textSize = 12;
    private int textColor;
    /**
     * Pixels used both as each tag's right padding and as the gap between the text and its
     * separator; set to 10 dp.
     */
    private int padding;
    private int separatorDrawable;

    public SplitTagLayout(Context context) {
        this(context, null);
    }

    public SplitTagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplitTagLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);

    }

    private void applyAttributes(AttributeSet attrs) {
        padding = DensityUtil.dp2px(getContext(), 10f);
        separatorDrawable = R.drawable.shape_item_vertical_separator;
        textColor = ContextCompat.getColor(getContext(), R.color.customer_text_assist_color);
        // Stays hidden until setDataWithKey or setTexts receives a non-empty list, so an unused
        // layout still takes up its space but shows nothing.
        setVisibility(INVISIBLE);
        if (attrs == null)
            return;
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SplitTagLayout);
        for (int i = 0; i < a.getIndexCount(); i++) {
            int attr = a.getIndex(i);
            // createTagView passes textSize to TextView.setTextSize(float), which reads sp, so the
            // pixel attribute is converted back to sp.
            if (attr == R.styleable.SplitTagLayout_split_textSize) {
                // 把设置的像素值转换为sp
                textSize = DensityUtil.px2sp(getContext(), a.getDimensionPixelSize(attr, textSize));
            } else if (attr == R.styleable.SplitTagLayout_split_textColor) {
                textColor = a.getColor(attr, textColor);
            } else if (attr == R.styleable.SplitTagLayout_split_line) {
                separatorDrawable = a.getResourceId(attr, separatorDrawable);
            }
        }
        a.recycle();
    }

    /**
     * Only tags created afterwards use the new colour; existing tags keep theirs until data is set
     * again.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setData(List data) {
        setDataWithKey(data, "name");
    }

    public void setDataWithKey(List data, String key) {
        // A null list returns before removeAllViews, so the current tags stay on screen.
        if (data == null)
            return;
        removeAllViews();

        // The Gson round trip lets any element type be read by field name; each element must
        // serialise to a JSON object, because getAsJsonObject is called on it.
        String jsonStr = GsonUtils.getGson().toJson(data);
        JsonArray jsonArray = new JsonParser().parse(jsonStr).getAsJsonArray();

        if (jsonArray == null || jsonArray.size() <= 0)
            return;
        setVisibility(VISIBLE);
        int lastIndex = jsonArray.size() - 1;
        // Finds the last element that has the key. For [{name:A}, {name:B}, {id:1}] lastIndex is
        // 1, so A gets a separator and B does not.
        while (lastIndex >= 0 && !jsonArray.get(lastIndex).getAsJsonObject().has(key)) {
            lastIndex--;
        }
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonElement jsonElement = jsonArray.get(i);
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            String value;
            if (jsonObject.has(key)) {
                value = jsonObject.get(key).getAsString();
            } else {
                // Items without the key are skipped, but i still counts them. The last-item check
                // below therefore uses the index of the last element that has the key.
                continue;
            }
            TextView textView = createTagView();
            // Empty values never get a separator, even in the middle of the list.
            if (!TextUtils.isEmpty(value) && i != lastIndex) {
                ViewUtils.setDrawableRight(textView, separatorDrawable);
            }
            textView.setText(value);
            addView(textView);
        }
    }

    public void setTexts(String... text) {
        // Unlike setDataWithKey, this clears the old tags even when the new array is null or
        // empty.
        removeAllViews();
        if (text == null || text.length == 0) {
            return;
        }
        setVisibility(VISIBLE);
        for (int i = 0; i < text.length; i++) {
            String value = text[i];
            TextView textView = createTagView();
            if (!TextUtils.isEmpty(value) && i != text.length - 1) {
                ViewUtils.setDrawableRight(textView, separatorDrawable);
            }
            textView.setText(value);
            addView(textView);
        }
    }

    private TextView createTagView() {
        TextView tagTV = new TextView(getContext());
        tagTV.setTextSize(textSize);
        tagTV.setLines(1);
        tagTV.setEllipsize(TextUtils.TruncateAt.END);
        tagTV.setIncludeFontPadding(false);
        tagTV.setPadding(0, 0, padding, 0);
        tagTV.setCompoundDrawablePadding(padding);
        tagTV.setTextColor(textColor);
        return tagTV;
    }
}
