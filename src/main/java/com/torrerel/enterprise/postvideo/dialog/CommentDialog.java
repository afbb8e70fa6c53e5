/*
 * Comment-input sheet built on BaseDialog. Callers get an instance from create, chain the setters
 * to pick layout, dim, outside-cancel and listeners, then call configure to show it. initViews
 * binds the layout's edit box and confirm button, caps input at maxLength, focuses the box and
 * opens the keyboard after layout. The confirm button is enabled only while text is present. On
 * click, non-blank text goes to contentListener before the dialog dismisses. Layout id, dim,
 * outside-cancel and cancelCountdown survive recreation through the saved-state bundle.
 */
package com.torrerel.enterprise.postvideo.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.view.SuperButton;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.utils.LogUtils2;

public class CommentDialog extends BaseDialog {


    /**
     * configure shows the dialog through BaseDialog.showDialog, which uses its own fixed tag
     * rather than this value.
     */
    private String tag = "comment_dialog";
    private FragmentManager manager;
    private boolean cancelOutside = true;
    private float dimAmount = 0.2f; //背景透明度
    /**
     * -1 is both the initial value and the fallback when the restored bundle lacks the key.
     */
    private long cancelCountdown = -1;

    //布局资源ID
    @LayoutRes
    private int layoutRes;

    public interface ViewListener {
        void bindView(View v);
    }

    private ViewListener viewListener;

    public CommentDialog() {
    }

    public static CommentDialog create(FragmentManager manager) {
        CommentDialog dialog = new CommentDialog();
        dialog.setManager(manager);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is only non-null on recreation, so a first creation keeps the values set
        // through the builder methods.
        if (savedInstanceState != null) {
            layoutRes = savedInstanceState.getInt("comment_layout_res");
            dimAmount = savedInstanceState.getFloat("comment_dim");
            cancelOutside = savedInstanceState.getBoolean("comment_cancel_outside");
            cancelCountdown = savedInstanceState.getLong("comment_cancel_cutdown", -1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onCreate; renaming one means renaming both.
        outState.putInt("comment_layout_res", layoutRes);
        outState.putFloat("comment_dim", dimAmount);
        outState.putBoolean("comment_cancel_outside", cancelOutside);
        outState.putLong("comment_cancel_cutdown", cancelCountdown);

        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutId() {
        // Used by BaseDialog for inflation, so setLayoutRes must run before showing. The layout
        // must contain edit_comment and sbt_confirm, because initViews dereferences both.
        return layoutRes;
    }

    private EditText commentInput;
    private SuperButton confirmButton;

    @Override
    public void initViews(View view) {
        commentInput = view.findViewById(R.id.edit_comment);
        confirmButton = view.findViewById(R.id.sbt_confirm);
        // Starts disabled because the box starts empty; afterTextChanged turns it on once text
        // appears.
        confirmButton.setEnabled(false);
        // maxLength is 300 from its field initializer. The filter stops input there, so
        // afterTextChanged can see exactly 300 characters but never more.
        commentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        initListeners();
        // Posted so it runs after the view is attached. Focus is requested first, then the
        // keyboard is shown on the next global layout pass. The listener then removes itself, so
        // the keyboard is shown only once.
        commentInput.post(new Runnable() {
            @Override
            public void run() {
                commentInput.setFocusable(true);
                commentInput.setFocusableInTouchMode(true);
                commentInput.requestFocus();
                commentInput.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    imm.showSoftInput(commentInput, 0);
                                }
                                commentInput.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
            }
        });

        // Called last, so the caller's bindView sees the view with this class's listeners already
        // attached.
        if (viewListener != null) {
            viewListener.bindView(view);
        }
    }

    private void initListeners() {
        confirmButton.setOnClickListener(v -> onConfirmClick(v));
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text disables the button. At exactly maxLength a toast appears, and the
                // button is enabled.
                if (s.length() == 0) {
                    confirmButton.setEnabled(false);
                    confirmButton.setSolidColor(getResources().getColor(R.color.enterprise_button_blue_bg_enable_color));
                } else if (s.length() == maxLength) {
                    ToastUtils.getInstance().setMessage(String.format("最大输入%s个字!", maxLength)).show();
                    confirmButton.setEnabled(true);
                    confirmButton.setSolidColor(getResources().getColor(R.color.master_them_color));
                } else {
                    confirmButton.setEnabled(true);
                    confirmButton.setSolidColor(getResources().getColor(R.color.master_them_color));
                }
                // Runs after every branch, once the enabled state and color have been set.
                confirmButton.refresh();
            }
        });
    }

    private void onConfirmClick(View v) {

        // Whitespace-only text is rejected with a toast and the dialog stays open. The text handed
        // on is not trimmed, so "  hi " is passed as is.
        if (TextUtils.isEmpty(commentInput.getText().toString().trim())) {
            ToastUtils.showToast("内容不能为空!");
            return;
        }
        // Without a listener the text is not cleared, but the dialog still dismisses.
        if (contentListener != null) {
            contentListener.content(commentInput.getText().toString());
            commentInput.setText("");
        }
        dismiss();
    }

    public CommentDialog setContentListener(editContentListener contentListener) {
        this.contentListener = contentListener;
        return this;
    }

    public CommentDialog setManager(FragmentManager manager) {
        this.manager = manager;
        return this;
    }

    public CommentDialog setViewListener(ViewListener listener) {
        this.viewListener = listener;
        return this;
    }

    public CommentDialog setLayoutRes(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public CommentDialog setCancelOutside(boolean cancelOutside) {
        this.cancelOutside = cancelOutside;
        return this;
    }

    public CommentDialog setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public CommentDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    //设置配置完成，调用此方法之后直接展示Dialog
    public CommentDialog configure() {
        setTag(tag);
        // manager comes from create or setManager, and showDialog passes it to show.
        showDialog(manager);
        return this;
    }

    /**
     * Read by initViews for the length filter and by afterTextChanged for the limit toast.
     */
    private int maxLength = 300;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils2.log("dandelion", "onDestroy");
    }

    public interface editContentListener {
        void content(String content);
    }

    private editContentListener contentListener;

    /**
     * These getter overrides feed the builder values into BaseDialog: onCreateView reads the
     * cancel flag and onStart reads the dim.
     */
    @Override
    public float getDimAmount() {
        return dimAmount;
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return cancelOutside;
    }

    @Override
    public int getStyle() {
        return R.style.BottomDialog;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }
}
