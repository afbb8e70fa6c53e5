/*
 * A menu of actions for one anchor item: pin, unpin, list, unlist, delete and cancel. bindData
 * decides which actions are visible from the item's topStatus, reviewStatus and onStatus, and
 * onClick sends the matching ApiClient request. After pin or unpin succeeds, a LiveSentinel is
 * posted on EventBus 800 ms later. List and unlist report to the CallBackListener with code 0, and
 * delete reports with code 1. Each success, and each tap on cancel or the background, closes the
 * top popup.
 */
package com.torrerel.enterprise.live.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.torrerel.commonbase.listener.CallBackListener;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.live.event.LiveSentinel;
import com.torrerel.enterprise.live.viewmodel.LiveManageCenterVM;
import com.torrerel.enterprise.utils.ClickGuard;

import org.greenrobot.eventbus.EventBus;

public class LiveManageDialog extends FrameLayout implements View.OnClickListener
{
    TextView    stickText;                  //置顶
    TextView    stickCancelText;            //取消置顶
    TextView    upText;                     //上架
    TextView    downText;                   //下架
    TextView    deleteText;                 //删除
    TextView    cancelText;                 //取消
    ImageView   lineImage;
    ImageView   stickImage;
    ImageView   stickCancelImage;
    View        bgView;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the dialog; the
	 * delayed EventBus posts run there.
	 */
	Handler     handler = new Handler();

    LiveManageCenterVM viewModel;

    CallBackListener<LiveManageCenterVM> callback;

    public LiveManageDialog(@NonNull Context context, CallBackListener<LiveManageCenterVM> listener) {
        super(context);
        this.callback = listener;
        initViews();
    }

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.live_dialog_manage, this);

        bgView = findViewById(R.id.viewBg);

        stickText = (TextView)findViewById(R.id.tv_stick);
        stickCancelText = (TextView)findViewById(R.id.tv_stick_cancle);
        upText = (TextView)findViewById(R.id.tv_live_dialog_manage_up);
        downText = (TextView)findViewById(R.id.tv_live_dialog_manage_down);
        deleteText = (TextView)findViewById(R.id.tv_live_dialog_manage_delete);
        cancelText = (TextView)findViewById(R.id.tv_live_dialog_manage_cancel);
        lineImage = (ImageView) findViewById(R.id.iv_live_dialog_manage_line);

        stickImage = (ImageView) findViewById(R.id.img_stick);
        stickCancelImage = (ImageView) findViewById(R.id.img_stick_cancle);

        stickText.setOnClickListener(this);
        stickCancelText.setOnClickListener(this);
        bgView.setOnClickListener(this);
        upText.setOnClickListener(this);
        downText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    public void bindData(LiveManageCenterVM viewModel){
        this.viewModel = viewModel;

        // With no data, every item keeps the visibility it has in the inflated layout.
        if (this.viewModel.data == null) {
            return;
        }

        {
            // 1.置顶取消置顶
            if (this.viewModel.data.topStatus == 1) {
                stickCancelText.setVisibility(VISIBLE);
                stickCancelImage.setVisibility(VISIBLE);
            } else {
                stickCancelText.setVisibility(GONE);
                stickCancelImage.setVisibility(GONE);
            }
            stickText.setVisibility(GONE);
            stickImage.setVisibility(GONE);
        }

        // 线和上下架
        if(this.viewModel.data.reviewStatus == 1) {
            lineImage.setVisibility(GONE);
            if (this.viewModel.data.onStatus == 1) {
                upText.setVisibility(GONE);
                downText.setVisibility(VISIBLE);
                if (this.viewModel.data.topStatus != 1) {
                    stickText.setVisibility(VISIBLE);
                    stickImage.setVisibility(VISIBLE);
                }
            } else {
                upText.setVisibility(VISIBLE);
                downText.setVisibility(GONE);
            }
        } else {
            upText.setVisibility(GONE);
            downText.setVisibility(GONE);
            lineImage.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) return;
        switch (v.getId()){
			case R.id.tv_stick: {
				// With no bound data, the tap does nothing.
				if (viewModel.data == null) return;
				// doAnchorOperationAlt with 3 here and 4 for unpin; list, unlist and delete go through
				// doAnchorOperation with 1, 0 and 2.
				ApiClient.getInstance().doAnchorOperationAlt(viewModel.data.id, 3).subscribe(new ApiErrorObserver<JsonElement>(getContext(), true) {
					@Override
					public void onComplete() {
						super.onComplete();
						ToastUtils.showToast("置顶成功");
						// The popup is closed at once, and the refresh event follows 800 ms later
						// on the handler's looper.
						handler.postDelayed(() -> postEvent(), 800);
						PopupHelper.dismissTopPopup();
					}

					private void postEvent() {
						EventBus.getDefault().post(new LiveSentinel());
					}
				});

			}
				break;
			case R.id.tv_stick_cancle: {
				if (viewModel.data == null) return;
				ApiClient.getInstance().doAnchorOperationAlt(viewModel.data.id, 4).subscribe(new ApiErrorObserver<JsonElement>(getContext(), true) {
					@Override
					public void onComplete() {
						super.onComplete();
						ToastUtils.showToast("取消置顶成功");
						handler.postDelayed(() -> postEvent(), 800);
						PopupHelper.dismissTopPopup();
					}

					private void postEvent() {
						EventBus.getDefault().post(new LiveSentinel());
					}
				});
			}
			break;
            case R.id.tv_live_dialog_manage_up:
                //上架
                ApiClient.getInstance().doAnchorOperation(viewModel.data.id, 1).subscribe(new ApiErrorObserver<JsonElement>(getContext(), true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        ToastUtils.showToast("上架成功");
                        // onStatus is updated here so that the caller gets the model with its new
                        // listed state under code 0.
                        viewModel.data.onStatus = 1;
                        callback.callBack(viewModel, 0);
                        PopupHelper.dismissTopPopup();
                    }
                });
                break;
            case R.id.tv_live_dialog_manage_down:
                //下架
                ApiClient.getInstance().doAnchorOperation(viewModel.data.id, 0).subscribe(new ApiErrorObserver<JsonElement>(getContext(), true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        ToastUtils.showToast("下架成功");
                        // onStatus is set to 0 here so that the caller gets the unlisted state
                        // under the same code 0.
                        viewModel.data.onStatus = 0;
                        callback.callBack(viewModel, 0);
                        PopupHelper.dismissTopPopup();
                    }
                });
                break;
            case R.id.tv_live_dialog_manage_delete:
                //删除
                ApiClient.getInstance().doAnchorOperation(viewModel.data.id, 2).subscribe(new ApiErrorObserver<JsonElement>(getContext(), true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        ToastUtils.showToast("删除成功");
                        // Delete leaves the model as it is and reports code 1, so the caller can
                        // tell a removal from a status change.
                        callback.callBack(viewModel, 1);
                        PopupHelper.dismissTopPopup();
                    }
                });
                break;
            case R.id.tv_live_dialog_manage_cancel:
                //取消
                PopupHelper.dismissTopPopup();
                break;
            case R.id.viewBg:
                PopupHelper.dismissTopPopup();
                break;
        }
    }

}
