/*
 * Draws a section header: a title, an optional arrow icon and a status badge that stays hidden
 * until a status is set. The title text and arrow visibility come from XML attributes and are read
 * before inflation. setStatus reveals and colors the badge, and taps on the arrow area go to an
 * ArrowTitleListener.
 */
package com.torrerel.enterprise.bcapply.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.view.SuperButton;
import com.torrerel.enterprise.R;

public class BaseArrowTitle extends LinearLayout implements View.OnClickListener{

    private Context context;
    private LayoutInflater inflater;
    private RelativeLayout arrowLayout;
    private TextView titleText;
    private ImageView arrowIcon;
    private SuperButton statusButton;
    private boolean arrowVisible;
    private String title;
    private ArrowTitleListener listener;

    /**
     * This constructor reads no attributes, so title stays null and arrowVisible stays false: the
     * arrow is hidden and the layout's own title text remains.
     */
    public BaseArrowTitle(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public BaseArrowTitle(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        TypedArray styleType = context.obtainStyledAttributes(attributeSet, R.styleable.BaseArrowTitle);
        // The arrow flag defaults to visible. Both values must be set before initViews, which
        // reads them.
        title = styleType.getString(R.styleable.BaseArrowTitle_titleText);
        arrowVisible = styleType.getBoolean(R.styleable.BaseArrowTitle_arrowVisible, true);
        styleType.recycle();
        initViews();
    }

    private void initViews() {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.base_arrow_title, this);
        arrowLayout = (RelativeLayout) findViewById(R.id.rl_arrow);
        arrowLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_arrow_title);
        arrowIcon = (ImageView) findViewById(R.id.iv_arrow);
        statusButton = (SuperButton) findViewById(R.id.sbt_status);
        // A blank or missing title attribute leaves the text that the layout defines.
        if(!StringUtils2.isBlank(title)){
            titleText.setText(title);
        }
        arrowIcon.setVisibility(arrowVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Status 已出国 gets gray text and stroke, and any other value gets red; the badge only becomes
     * visible here. A null status throws from equals.
     */
    public void setStatus(String status){
        if(status.equals("已出国")){
            statusButton.setTextColor(getResources().getColor(R.color.text_gray));
            statusButton.setStrokeColor(getResources().getColor(R.color.text_gray_50)).refresh();
        }else{
            statusButton.setTextColor(getResources().getColor(R.color.red_packet_color));
            statusButton.setStrokeColor(getResources().getColor(R.color.red_packet_color_50)).refresh();
        }
        statusButton.setVisibility(VISIBLE);
        statusButton.setText(status);
    }

    @Override
    public void onClick(View view) {
        // Only the arrow area uses this listener; if no ArrowTitleListener is registered, the tap
        // is ignored.
        if (view.getId() == R.id.rl_arrow){
            if(listener != null){
                listener.arrowClick();
            }
        }
    }

    public void setArrowTitleListener(ArrowTitleListener listener){
        this.listener = listener;
    }

    public interface ArrowTitleListener{
        void arrowClick();
    }
}
