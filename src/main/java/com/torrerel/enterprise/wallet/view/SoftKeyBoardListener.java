/*
 * Detects the soft keyboard appearing or disappearing by rechecking the decor view's visible
 * display frame on every global layout pass and comparing its height with the last recorded
 * height. Callers use bind, which builds the instance (registering the observer) and then attaches
 * the callback. A height change of more than 200 px fires the matching callback with the
 * difference.
 */
package com.torrerel.enterprise.wallet.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyBoardListener {
	private View decorView;
	/**
	 * Zero means no height is recorded yet, so the first layout pass only stores the height and
	 * fires nothing.
	 */
	int displayHeight;

	public SoftKeyBoardListener(Activity activity) {
		decorView = activity.getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				Rect rect = new Rect();
				// 获取当前界面可视部分
				decorView.getWindowVisibleDisplayFrame(rect);
				// 获取可视区域的高度
				int screenHight = rect.height();
				if (displayHeight == 0) {
					displayHeight = screenHight;
					return;
				}
				//可视高度未变化
				if (displayHeight == screenHight) {
					return;
				}

				//键盘弹起
				if (displayHeight - screenHight > 200) {
					if (listener != null) {
						listener.onKeyboardShown(displayHeight - screenHight);
					}
					displayHeight = screenHight;
					return;
				}

				//键盘收起
				if (screenHight - displayHeight > 200) {
					if (listener != null) {
						listener.onKeyboardHidden(screenHight - displayHeight);
					}
					displayHeight = screenHight;
					return;
				}
			}
		});

	}

	private OnSoftKeyBoardChangeListener listener;

	public interface OnSoftKeyBoardChangeListener {
		void onKeyboardShown(int height);

		void onKeyboardHidden(int height);
	}

	private void setListener(OnSoftKeyBoardChangeListener listener) {
		this.listener = listener;
	}

	public static void bind(Activity activity, OnSoftKeyBoardChangeListener listener) {
		new SoftKeyBoardListener(activity).setListener(listener);
	}
}
