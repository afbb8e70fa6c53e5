/*
 * A popup that shows a like count as a rolling-number animation and closes when it is tapped
 * anywhere. setLikeCount turns the int into text and passes it to showNumber, which sets up the
 * RandomTextView and starts its animation.
 */
package com.torrerel.enterprise.live.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.commonbase.view.rollnumberview.RandomTextView;
import com.torrerel.enterprise.R;

public class LiveLikeDialog extends FrameLayout
{
	RandomTextView numberView;
	Handler handler = new Handler();

	public LiveLikeDialog(Context context){
		super(context);
		initView();
	}
	private void initView(){
		LayoutInflater.from(getContext()).inflate(R.layout.live_dialog_like, this);
		numberView = (RandomTextView)findViewById(R.id.tv_live_dialog_like_num);
		setOnClickListener(v -> dismissOnClick(v));
	}


	private static void dismissOnClick(View v) {
		PopupHelper.dismissTopPopup();
	}


	public void setLikeCount(int count){
		// "" + count gives the decimal text of the count; for example, 1024 becomes "1024".
		showNumber(numberView, "" + count);
	}

	private void showNumber(RandomTextView view, String text){
		view.setText(text);
		view.setMaxLine(15);
		view.setPianyilian(0);//附加参数
		view.start();//开始随机
		view.setChangeColorOnFinish(true);//添加播放完毕后改变颜色
	}
}
