/*
 * EditText inside a FrameLayout, paired with a list of AuthNameModel suggestions that lives in a
 * PopupWindow. The constructor inflates the edit layout and the list and reads icon, width mode
 * and hint from the DropEditText attributes. onFinishInflate then applies the hint, wires item
 * clicks, and adds a watcher that forwards each edit to onChangedListener. setAdapter creates the
 * popup that an item click dismisses, so it must run before any item is clicked. In width mode 0
 * the list is resized to this view's width whenever layout changes.
 */
package com.torrerel.enterprise.users.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.users.model.AuthNameModel;

/**
 * 具有弹出选择框功能的EditText
 */
public class DropEditText extends FrameLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private EditText editText;
	private WrapListView listView;
	private PopupWindow popupWindow;
	private String hint;
	private int iconResId, widthMode;
	private onChangedListener listener;

	public DropEditText(Context context, AttributeSet attrs) {
		// Delegates with a defStyle of 0.
		this(context, attrs, 0);
	}

	public DropEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.edit_layout, this);
		// Inflated without a parent, so the list belongs only to the popup and not to this view's
		// hierarchy.
		listView = (WrapListView) LayoutInflater.from(context).inflate(
				R.layout.pop_view, null);

		TypedArray tArray = context.obtainStyledAttributes(attrs,
				R.styleable.DropEditText, defStyle, 0);

		// Values are read by index in the order of R.styleable.DropEditText: 0 is the icon,
		// defaulting to ic_launcher; 1 is the width mode, defaulting to 0; 2 is the hint.
		iconResId = tArray.getResourceId(0, R.drawable.ic_launcher);
		widthMode = tArray.getInt(1, 0);
		hint = tArray.getString(2);

		// TypedArray must be recycled once its values have been read.
		tArray.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		editText = (EditText) findViewById(R.id.dropview_edit);
		// Focusing the field selects all of its text, so typing replaces the current value.
		editText.setSelectAllOnFocus(true);
		if (!TextUtils.isEmpty(hint)) {
			editText.setHint(hint);
		}

		// listView already exists because the constructor inflates it before inflation finishes.
		listView.setOnItemClickListener(this);
		
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Fires for every change, including the setText in onItemClick. A selection
				// therefore calls onTextChanged2 before onItemSelected.
				if (listener != null) {
					listener.onTextChanged2(s.toString());
				}
				
				Log.e("TAG", "====editable.toString()=="+s.toString());
				
			} 
		});

	}

	public void setonChangedListener(onChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs only when size or position changed. Any widthMode other than 0 keeps the list's own
		// width.
		if (changed) {
			// listview的宽度强制设为edittext的宽度
			if (widthMode == 0) {
				listView.setListWidth(getMeasuredWidth());
			}
		}
	}

	public void setAdapter(BaseAdapter adapter) {
		listView.setAdapter(adapter);
		// Each call builds a new PopupWindow around the same list, sized to wrap its content.
		popupWindow = new PopupWindow(listView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
	}

	public String getText() {
		return editText.getText().toString();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Adapter items must be AuthNameModel. A null item leaves the text and the popup
		// unchanged.
		AuthNameModel cnModel = (AuthNameModel) listView.getAdapter().getItem(position);
		if (cnModel != null) {
			editText.setText(cnModel.getName());
			if (listener != null) {
				listener.onItemSelected(cnModel);
			}
			popupWindow.dismiss();
		}

	}

	@Override
	public void onClick(View v) {

	}

	public interface onChangedListener {

		void onTextChanged2(String s);

		void onItemSelected(AuthNameModel authNameModel);

	}

}
