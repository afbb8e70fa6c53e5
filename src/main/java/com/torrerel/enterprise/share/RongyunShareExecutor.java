/*
 * Starts RongyunShareActivity for a result with request code 101, carrying either an image URL or
 * a ChatH5Moedel built from the share item, and then handles that result when the host forwards
 * it. share stores the target and the item in fields so that the later onActivityResult call can
 * report the share and clear the item.
 */
package com.torrerel.enterprise.share;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.chitchat.model.ChatH5Moedel;
import com.torrerel.enterprise.rongyun.activity.RongyunShareActivity;

public class RongyunShareExecutor extends ShareExecutor {
	
    private final Activity activity;
    private int channel;// 分享方式
    /**
     * Holds the pending item between share and its result. It is set to null after a non-OK
     * result, and after an OK result that is handled with a non-null activity.
     */
    private ShareItem shareItem;

    public RongyunShareExecutor(Activity activity) {
        this.activity = activity;
    }

	@Override
	public void share(int target, ShareItem item, FragmentActivity activity) {
		// A null item returns before the fields change, so an earlier pending item stays stored.
		if(item == null)
			return;
		channel = target;
		shareItem = item;
		Intent intent = new Intent();
		intent.setClass(activity, RongyunShareActivity.class);				
		if (item.shareType == ShareItem.TYPE_IMAGE) {
			intent.putExtra("H5_CONTENTIMAGE", item.shareImageUrl);
			intent.putExtra("H5_SHARE", item.shareType);
			// Request code 101. onActivityResult reports only a RESULT_OK result for this code.
			activity.startActivityForResult(intent, 101);
		} else {
	        ChatH5Moedel chatH5Moedel = new ChatH5Moedel();
	        chatH5Moedel.setUrl(item.getShareWebUrl());
	        
	        chatH5Moedel.setTitle(item.shareTitle);
	        chatH5Moedel.setImage(item.shareImageUrl);
	        chatH5Moedel.setDigest(item.shareDesc);
	        chatH5Moedel.setType(item.ryShareType);
	        if(item.ryShareType == 1){
	        	chatH5Moedel.setLiveId(item.liveId);
	        }
	        intent.putExtra("H5_CONTENT", chatH5Moedel);
			intent.putExtra("H5_SHARE", item.shareType);
			activity.startActivityForResult(intent, 101);
		}
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != 101)
			return;
		if (resultCode != Activity.RESULT_OK) {
			shareItem = null;
			return;
		}
		// Job type 201 reports event 202 without a toast, and 211 reports 212 with a toast. Any
		// other job type only clears the item.
		if(activity != null && shareItem != null && shareItem.ShareJobType == 201){//分享上报
			ShareReporter.report(202, shareItem.getShareWebUrl(), channel);
			shareItem = null;
			return;
		}
		if(activity != null && shareItem!=null){
            if (shareItem.ShareJobType == 211) {
                ShareReporter.report(212, shareItem.getShareWebUrl(), channel);
                ToastUtils.getInstance().setMessage("分享成功").show();
            }
            shareItem = null;
        }
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		
	}
}
