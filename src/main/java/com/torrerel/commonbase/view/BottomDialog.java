/*
 * Inflates the dialog_bottom layout into this view and finds its parts. Clicks on either the
 * bottomTextView or the zongLayout dismiss the top popup through PopupHelper. The handler and
 * bottomLayout are kept as package-visible fields.
 */
package com.torrerel.commonbase.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.base.R;
import com.torrerel.commonbase.util.PopupHelper;

public class BottomDialog extends FrameLayout implements View.OnClickListener {
    private TextView bottomTextView;
    private RelativeLayout zongLayout;


    Handler handler = new Handler();
    LinearLayout bottomLayout;

    public BottomDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated children here, so the findViewById calls
        // below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_bottom, this);
        bottomTextView = findViewById(R.id.bottomTextView);
        zongLayout = findViewById(R.id.zongLayout);
        bottomTextView.setOnClickListener(this);
        zongLayout.setOnClickListener(this);
        bottomLayout = findViewById(R.id.bottomLayout);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both ids lead to the same dismissal, and clicks on any other view do nothing.
        if (id == R.id.bottomTextView) {
            PopupHelper.dismissTopPopup();
        } else if (id == R.id.zongLayout) {
            PopupHelper.dismissTopPopup();
        }
    }

}
