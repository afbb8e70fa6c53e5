/*
 * Binds a PostVideoMyPostVM to one selectable job row. setInfo shows the chosen mark from the
 * model and fills the job's name, salary range and address; a tap hands the model and its index to
 * the listener the model carries, which decides what choosing means.
 */
package com.torrerel.enterprise.postvideo.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.postvideo.viewmodel.PostVideoMyPostVM;

import java.math.BigDecimal;

/**
 * One of the company's jobs to attach a post video to: name, salary, address and whether it is
 * the chosen one; a tap tells the row's listener.
 */
public class PostVideoMyPostCellView extends BaseCardView implements View.OnClickListener {
    private TextView nameTextView;
    private TextView salaryTextView;
    private TextView addressTextView;
    private ImageView chooseImageView;
    private PostVideoMyPostVM info;

    public PostVideoMyPostCellView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.post_cellview_video_my_post;
    }

    @Override
    protected void initView() {
        nameTextView = findView(R.id.tv_my_post_name);
        salaryTextView = findView(R.id.tv_my_post_salary);
        addressTextView = findView(R.id.tv_my_post_address);
        chooseImageView = findView(R.id.iv_my_post_choose);
        contentView.setOnClickListener(this);
    }

    /**
     * Gives a salary without trailing zeros or exponent: 8000.00 gives "8000", 4500.50 gives
     * "4500.5", and null gives "0".
     */
    private static String plain(BigDecimal value) {
        return value == null ? "0" : value.stripTrailingZeros().toPlainString();
    }

    @Override
    public void setInfo(Object object) {
        info = (PostVideoMyPostVM) object;
        // Set before the data check, so the mark follows isChoose even for a row without data;
        // INVISIBLE keeps its space, so the row does not shift.
        chooseImageView.setVisibility(info.isChoose ? VISIBLE : INVISIBLE);
        if (info.data == null) {
            return;
        }
        nameTextView.setText(info.data.name);
        // A minimum of 5000.00 and a maximum of 8000.00 read "5000-8000".
        salaryTextView.setText(plain(info.data.minSalary) + "-" + plain(info.data.maxSalary));
        addressTextView.setText(info.data.workAddress);
    }

    @Override
    public void onClick(View v) {
        // No data check and no fast-click check here, so a row without data still reports its tap
        // with its index.
        if (info != null && info.listener != null) {
            info.listener.callBack(info, info.index);
        }
    }
}
