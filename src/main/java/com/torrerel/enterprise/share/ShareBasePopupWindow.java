/*
 * Shows a share popup with a four-column grid of share targets and hands the chosen ShareItem to a
 * ShareDispatcher. The grid is built in onViewCreated, and setShareOrder, setShowMessage and
 * setShowCopyLink reorder or trim it, all through refreshMenuItems. A tap maps the item's icon to
 * a platform code. If a ShareParams source is set and the host is not a WebViewActivity, the popup
 * first fetches mini-program data from ApiClient and may render a card bitmap before dispatching;
 * otherwise it shares or copies the link directly. Shares are logged to analytics, and after
 * dispatch the completion listener is told.
 */
package com.torrerel.enterprise.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.ImageUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.view.SplitTagLayout;
import com.torrerel.commonbase.view.popup.LoadingDialogManager;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.adapter.BaseBravhAdapter;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.popupWindow.SlidePopupWindow;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.live.event.LiveEvent;
import com.torrerel.enterprise.postmanage.model.PostListModel;
import com.torrerel.enterprise.share.model.ShareInfo;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.utils.FormatUtils;
import com.torrerel.enterprise.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * 最基础的分享功能的弹窗
 */
public class ShareBasePopupWindow extends SlidePopupWindow {
    private View cancelView;

    /**
     * Grid adapter, created in initRecyclerView; refreshMenuItems does nothing while it is still
     * null.
     */
    private BaseBravhAdapter<ShareInfo, BaseViewHolder> shareAdapter;
    /**
     * Entries in display order. Null or empty means the seven defaults built from labels and
     * iconResIds; setShareOrder replaces the list, and the show flags remove entries from it in
     * place.
     */
    private List<ShareInfo> shareMenuItems;

    /**
     * Created in onViewCreated, so onActivityResult and onNewIntent forward nothing before the
     * view exists.
     */
    private ShareDispatcher shareHandler;

    /**
     * 微信小程序分享时使用的参数
     */
    private ShareParams shareSource;

    /**
     * 分享信息
     */
    private ShareItem shareItem;

    /**
     * 根据shareOrder拼接的item显示文字
     */
    private String[] labels = new String[]{
            getString(R.string.master_post_weixin),
            getString(R.string.master_post_weixin_quan),
            getString(R.string.master_post_QQ),
            getString(R.string.master_post_QQ_kong),
            getString(R.string.master_post_weibo),
            getString(R.string.master_post_message),
            getString(R.string.master_post_copy_link)
    };

    /**
     * 根据shareOrder拼接的item显示Icon
     */
    private int[] iconResIds = new int[]{
            R.drawable.icon_weixin_image,
            R.drawable.icon_weixin_quan,
            R.drawable.icon_qq_image,
            R.drawable.icon_qq_kong_image,
            R.drawable.share_icon_weibo,
            R.drawable.share_icon_message,
            R.drawable.icon_share_copy_link
    };

    /**
     * Read by refreshMenuItems; false removes the message or copy-link entry from the menu.
     */
    private boolean showMessage = true, showCopyLink = true;

    private FragmentActivity activity;
    private OnShareComplateListener shareCompleteListener;

    /**
     * 传入分享的内容 实体
     */
    public ShareBasePopupWindow(FragmentActivity activity, ShareItem shareItem) {
        // The labels field is filled by getString as a field initializer, which Java runs only
        // after this super call returns.
        super(activity);

        this.activity = activity;
        this.shareItem = shareItem;

        // The constructor reads shareItem at once, so it must be non-null. For http(s) URLs only,
        // a 200x200 image-processing suffix is appended to the caller's own ShareItem: a URL
        // ending in a.jpg becomes a.jpg?imageView2/0/w/200/h/200, while one that already has a
        // query gets the suffix after a slash instead.
        if (!StringUtils2.isBlank(this.shareItem.shareImageUrl)
                && shareItem.shareImageUrl.startsWith("http")) {
            if (shareItem.shareImageUrl.contains("?")) {
                this.shareItem.shareImageUrl = this.shareItem.shareImageUrl + "/imageView2/0/w/200/h/200";
            } else {
                this.shareItem.shareImageUrl = this.shareItem.shareImageUrl + "?imageView2/0/w/200/h/200";
            }
        }
    }

    @Override
    protected void onViewCreated() {
        // Must exist before initRecyclerView, because item taps dispatch through it.
        shareHandler = new ShareDispatcher();

        cancelView = contentView.findViewById(R.id.cancel);

        // 取消按钮
        cancelView.setOnClickListener(this::onCancelClick);


        // 设置分享按钮
        initRecyclerView();

    }

    @Override
    public void onDestroy() {
    }

    /**
     * 点击取消按钮
     */
    private void onCancelClick(View view) {
        dismiss();
        // 增加点击取消按钮的时候记录事件
        if (shareItem != null) {
            // Live shares (liveType above 0) are logged with the stream name, others with the
            // share title, both with the channel label 取消.
            if (shareItem.liveType > 0) {
                trackLiveShare(shareItem.name, "取消");
            } else {
                trackShare(shareItem.shareTitle, "取消");
            }
        }
    }

    /**
     * 设置分享按钮
     */
    private void initRecyclerView() {
        RecyclerView shareRecyclerView = contentView.findViewById(R.id.rv_popup_share);
        // With four columns, the seven defaults fill one row and three cells of a second.
        shareRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));

        // 分享绑定适配器
        shareAdapter = new BaseBravhAdapter(R.layout.share_recycle_item) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, Object item) {
                // The adapter is raw-typed, so items arrive as Object and are cast back to
                // ShareInfo.
                bindShareItem(helper, (ShareInfo) item);
            }

            /**
             * 绑定数据
             */
            protected void bindShareItem(@NonNull BaseViewHolder helper, ShareInfo shareInfo) {
                ImageView shareIcon = helper.getView(R.id.share_item_image);
                // ShareInfo's code is the icon drawable id, which getPlatformType also uses as the
                // key for the target platform.
                shareIcon.setImageResource(shareInfo.getCode());
                helper.setText(R.id.share_item_text, shareInfo.getText());
            }
        };
        shareRecyclerView.setAdapter(shareAdapter);
        // Builds or trims shareMenuItems now that the adapter exists, which applies any order or
        // flags set before the view was created.
        refreshMenuItems();

        shareAdapter.setNewData(shareMenuItems);
        shareAdapter.setOnItemClickListener(itemClickListener); // 设置分享按钮监听
    }

    private void refreshMenuItems() {
        if (shareAdapter == null) return;

        // With no setShareOrder call the list starts empty and becomes the seven defaults in
        // labels order, WeChat first and copy link last.
        if (shareMenuItems == null || shareMenuItems.size() == 0) {
            shareMenuItems = new ArrayList<>();
            for (int i = 0; i < iconResIds.length; i++) {
                shareMenuItems.add(new ShareInfo(iconResIds[i], labels[i]));
            }
        }

        // Removal changes this list itself, so setting the flag back to true does not restore the
        // entry unless setShareOrder rebuilds the list.
        if (!showMessage) {
            for (ShareInfo info : shareMenuItems) {
                if (info.getCode() == R.drawable.share_icon_message) {
                    // Only the first match is removed. The break leaves the for-each loop right
                    // after remove, since continuing to iterate an ArrayList changed this way can
                    // throw ConcurrentModificationException.
                    shareMenuItems.remove(info);
                    break;
                }
            }
        }

        if (!showCopyLink) {
            for (ShareInfo info : shareMenuItems) {
                if (info.getCode() == R.drawable.icon_share_copy_link) {
                    shareMenuItems.remove(info);
                    break;
                }
            }
        }

        shareAdapter.setNewData(shareMenuItems);
    }

    // menu点击事件监听器
    private BaseQuickAdapter.OnItemClickListener itemClickListener = (adapter, view, position) -> onMenuItemClick(adapter, view, position);

    /**
     * 分享子item按钮分享回调
     */

    private void onMenuItemClick(BaseQuickAdapter adapter, View view, int position) {
        ShareInfo menuInfo = null;
        // An item that is not a ShareInfo, null included, fails instanceof, so the tap is ignored.
        if (adapter.getItem(position) instanceof ShareInfo) {
            menuInfo = (ShareInfo) adapter.getItem(position);
        }
        if (menuInfo == null) return;
        int platformType = getPlatformType(menuInfo);

        // The analytics channel is the tapped cell's visible label, so it follows the localized
        // string, not the platform code.
        String channleFrom = ((TextView) view.findViewById(R.id.share_item_text)).getText().toString();

        // The mini-program flow runs only when a ShareParams source was supplied and the host is
        // not a WebViewActivity; otherwise the ShareItem is shared as it stands.
        if (shareSource != null && !(activity instanceof WebViewActivity)) {
            shareToPlatform(platformType, channleFrom);
        } else {
            // 复制链接
            if (platformType == 6) {
                // Platform 6 is copy link: the item's share URL goes to the clipboard, with no
                // dispatch and no completion callback.
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("Label", shareItem.getShareWebUrl()));
                ToastUtils.showToast("复制成功");
            } else {
                // Platform 3, the WeChat moments icon, is forced to link-style sharing.
                if (platformType == 3 && shareItem != null) {
                    shareItem.wxShareType = 1;
                }
                shareHandler.dispatchShare(platformType, shareItem, activity);

                notifyShareComplete(platformType, shareItem);
            }

            ///点击埋点时，type、mediaid、name、channelfrom、page
            if (shareItem.liveType > 0) {
                trackLiveShare(shareItem.name, channleFrom);
            } else {
                trackShare(shareItem.shareTitle, channleFrom);
            }
        }

        // Both branches dismiss here; in the mini-program branch this happens right after the
        // request is sent.
        dismiss();
    }


    /**
     * 判断分享到那个平台
     */
    private int getPlatformType(ShareInfo shareInfo) {
        // Codes differ from the menu order: the first default item, WeChat, maps to 2, and QQ maps
        // to 0. An unknown icon gives -1.
        switch (shareInfo.getCode()) {
            case R.drawable.icon_qq_image:
                return 0;
            case R.drawable.icon_qq_kong_image:
                return 1;
            case R.drawable.icon_weixin_image:
                return 2;
            case R.drawable.icon_weixin_quan:
                return 3;
            case R.drawable.share_icon_weibo:
                return 4;
            case R.drawable.share_icon_message:
                return 5;

            case R.drawable.icon_share_copy_link:
                return 6;
        }
        return -1;
    }


    private void shareToPlatform(int platformType, String channleFrom) {
        // The loading dialog is closed in onFinish below.
        LoadingDialogManager.getInstance().show();
        ApiClient.getInstance().shareMiniProgram(shareSource).subscribe(new ApiErrorObserver(activity) {
            @Override
            protected void onSafeNext(Object o) {
                super.onSafeNext(o);
                // The response must carry path, webpageUrl and shareType. These replace the
                // ShareItem's mini-program path, share type and both URL fields before anything is
                // copied or dispatched.
                JsonObject result = ((JsonElement) o).getAsJsonObject();
                String path = result.get("path").getAsString();
                String webpageUrl = result.get("webpageUrl").getAsString();
                int shareType = result.get("shareType").getAsInt();
                shareItem.miniProgramPath = path;
                shareItem.wxShareType = shareType;
                shareItem.webpageUrl = webpageUrl;
                shareItem.setShareWebUrl(webpageUrl);
                // Logged as soon as the data arrives, before the copy or dispatch.
                trackShare(shareItem.shareTitle, channleFrom);
                if (platformType == 6) {
                    ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("Label", webpageUrl));
                    ToastUtils.showToast("复制成功");
                    return;
                }
                // For WeChat with shareType 2, showMiniProgramCard also renders a card and
                // dispatches it with the bitmap once its image loads. Every other platform is set
                // back to link sharing (1).
                if (platformType == 2) {
                    if (shareItem.wxShareType == 2) {
                        showMiniProgramCard();
                    }
                } else {
                    shareItem.wxShareType = 1;
                }
                shareHandler.dispatchShare(platformType, shareItem, activity);

                notifyShareComplete(platformType, shareItem);
            }

            @Override
            protected void onFinish(boolean hasError) {
                super.onFinish(hasError);
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }


    private void showMiniProgramCard() {
        // The mode picks the card layout: 0 is a job post, 2 a video, 4 a shop; other modes render
        // no card.
        if (shareSource.mode == 0) {
            View shareView = LayoutInflater.from(activity).inflate(R.layout.share_mini_program_job_detail_layout, null);

            ((TextView) shareView.findViewById(R.id.tv_share_mini_program_job_detail_name)).setText(shareSource.postInfo.getName());

            ((SplitTagLayout) shareView.findViewById(R.id.stl_share_mini_program_job_detail_tag)).setData(shareSource.postInfo.getPostTagList());

            ((TextView) shareView.findViewById(R.id.tv_share_mini_program_job_detail_location)).setText(shareSource.postInfo.getWorkAddress());

            // Only the minimum salary sets the unit label: a 万 suffix gives 万/年 and a 千 suffix
            // gives 千/年. If both appear, the 千 check runs last and wins. The unit is stripped from
            // both ends so the range reads as bare numbers.
            String minSalarySub = PostListModel.getStrThousand(shareSource.postInfo.getMinSalary());
            String maxSalarySub = PostListModel.getStrThousand(shareSource.postInfo.getMaxSalary());
            TextView tv_salary = shareView.findViewById(R.id.tv_salary);
            if (minSalarySub.contains("万")) {
                minSalarySub = minSalarySub.replaceAll("万", "");
                tv_salary.setText("万/年");
            }
            if (minSalarySub.contains("千")) {
                minSalarySub = minSalarySub.replaceAll("千", "");
                tv_salary.setText("千/年");
            }
            if (maxSalarySub.contains("万")) {
                maxSalarySub = maxSalarySub.replaceAll("万", "");
            }
            if (maxSalarySub.contains("千")) {
                maxSalarySub = maxSalarySub.replaceAll("千", "");
            }

            ((TextView) shareView.findViewById(R.id.tv_share_mini_program_job_detail_salary)).setText(minSalarySub + "-" + maxSalarySub);

            String userName = shareSource.postInfo.getJobPublishModel().getUserName();
            TextView textView_name = shareView.findViewById(R.id.tv_share_mini_program_job_detail_name);
            if (!TextUtils.isEmpty(userName)) {
                // A name like A-B is split so that A goes to the company view and B to the name
                // view.
                if (userName.contains("-")) {
                    String[] name = userName.split("-");
                    textView_name.setText(name[1]);
                    ((TextView) shareView.findViewById(R.id.tv_share_mini_program_job_detail_company_name)).setText(name[0]);
                } else {
                    textView_name.setText(userName);
                }
            }


            View qua = shareView.findViewById(R.id.tv_share_mini_program_job_detail_company_qualification);
            if (shareSource.postInfo.getJobPublishModel().isQualification()) {
                qua.setVisibility(View.VISIBLE);
            } else {
                qua.setVisibility(View.GONE);
            }

            // The shared title becomes the post name.
            shareItem.shareTitle = shareSource.postInfo.getName();

            final ImageView[] headImage = {((ImageView) shareView.findViewById(R.id.iv_share_mini_program_job_detail_head))};
            // The card is inflated but never attached. It is drawn to a bitmap only after the
            // avatar loads, and that callback dispatches to WeChat (platform 2).
            Glide.with(activity)
                    .asBitmap()
                    .load(shareSource.postInfo.getJobPublishModel().getUserAvatar())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap headImageBitmap, @Nullable Transition<? super Bitmap> transition) {
                            headImage[0].setImageBitmap(headImageBitmap);
                            shareItem.shareBitmap = ImageUtils.resizeBitmap(ImageUtils.viewToBitmap(shareView), 1000, 800);
                            shareHandler.dispatchShare(2, shareItem, activity);

                            notifyShareComplete(2, shareItem);
                        }
                    });

        } else if (shareSource.mode == 2) {
            View shareView = LayoutInflater.from(activity).inflate(R.layout.share_mini_program_other_detail_layout, null);
            TextView textName = shareView.findViewById(R.id.tv_share_mini_program_name);
            textName.setText(shareSource.postVideo.author);

            TextView tv_praise_count = shareView.findViewById(R.id.tv_share_mini_program_praise_count);
            // The praise count is narrowed to int before FormatUtils.formatWan formats it.
            tv_praise_count.setText(FormatUtils.formatWan((int) shareSource.postVideo.praiseCount));

            ImageView iv_header = shareView.findViewById(R.id.iv_share_mini_program_head);
            // The avatar loads separately. The snapshot below is taken when the cover loads,
            // whether or not the avatar has arrived.
            ImageLoader2.load(activity, iv_header, shareSource.postVideo.headUrl);
            if (shareSource.mode == 2) {
                View tv_play = shareView.findViewById(R.id.tv_share_mini_program_play);
                tv_play.setVisibility(View.VISIBLE);
            }
            // The title changes only when the video has a job attached; otherwise the earlier
            // title stays.
            if (shareSource.postVideo.job != null) {
                shareItem.shareTitle = shareSource.postVideo.job.name;
            }

            ImageView iv_Back = shareView.findViewById(R.id.iv_background);

            Glide.with(activity)
                    .asBitmap()
                    .load(shareSource.postVideo.cover)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            iv_Back.setImageBitmap(bitmap);
                            shareItem.shareBitmap = ImageUtils.resizeBitmap(ImageUtils.viewToBitmap(shareView), 80);
                            shareHandler.dispatchShare(2, shareItem, activity);

                            notifyShareComplete(2, shareItem);
                        }
                    });
        } else if (shareSource.mode == 4) {
            //店铺小程序分享
            View shareView = LayoutInflater.from(activity).inflate(R.layout.share_mini_program_shop_detail_layout, null);
            ImageView imageView = shareView.findViewById(R.id.iv_share_mini_program_shop_photo);
            // With no signed-in user the shop card is skipped, and nothing is dispatched or
            // reported.
            if (UserManager.getInstance().getUser() == null) {
                return;
            }

            Glide.with(activity)
                    .asBitmap()
                    .load("http://assetscdn.sharehost.example/miniProgram/shareImg1.jpg?imageView2/0/w/944/h/752")
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            imageView.setImageBitmap(bitmap);
                            // If the snapshot throws, the share still goes out with whatever
                            // shareBitmap already held.
                            try {
                                shareItem.shareBitmap = ImageUtils.resizeBitmap(ImageUtils.viewToBitmap(shareView), 80);
                            } catch (Exception e) {
                            }
                            shareHandler.dispatchShare(2, shareItem, activity);

                            notifyShareComplete(2, shareItem);
                        }
                    });
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwarded only once onViewCreated has created the dispatcher; earlier calls are dropped.
        if (shareHandler != null) {
            shareHandler.forwardActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (shareHandler != null) {
            shareHandler.forwardNewIntent(activity, intent);
        }
    }

    private String getString(int resId) {
        return getContext().getString(resId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popupwindow_share;
    }

    @Override
    protected boolean shouldDismissOnClick() {
        return true;
    }


    /**
     * 动态设置分享列表顺序
     */
    public void setShareOrder(JSONArray shareOrder) {
        // 根据 shareOrder 动态调整按钮顺序
        shareMenuItems = new ArrayList<>();
        // A null or empty order leaves the list empty, and refreshMenuItems, now or from
        // initRecyclerView, then falls back to the defaults.
        if (shareOrder != null && shareOrder.length() > 0) {
            for (int i = 0; i < shareOrder.length(); i++) {
                // Entries are 1-based positions in labels and iconResIds and are expected to be 1
                // through 7. For example, [7, 1] gives copy link, then WeChat.
                int index = shareOrder.optInt(i) - 1;
                shareMenuItems.add(new ShareInfo(iconResIds[index], labels[index]));
            }
        }

        refreshMenuItems();
    }

    /**
     * 设置短信是否显示
     */
    public void setShowMessage(boolean showMessage) {
        this.showMessage = showMessage;
        refreshMenuItems();
    }

    /**
     * 设置复制链接是否显示
     */
    public void setShowCopyLink(boolean showCopyLink) {
        this.showCopyLink = showCopyLink;
        refreshMenuItems();
    }

    /**
     * This menu has no QR code, poster or save-picture entries, so these have nothing to show or
     * hide.
     */
    public void setShowQrCode(boolean showQrCode) {
    }

    public void setShowPoster(boolean showPoster) {
    }

    public void setShowSavePicture(boolean showSavePicture) {
    }

    /**
     * A source switches taps to the mini-program flow outside WebViewActivity and lets trackShare
     * log events.
     */
    public void setShareSource(ShareParams shareSource) {
        this.shareSource = shareSource;
    }

    // 分享埋点

    private void trackShare(String shareTitle, String channleFrom) {
        // Without a source nothing is logged, so link shares without ShareParams leave no AppShare
        // event here.
        if (shareSource == null) return;

        String type = "";
        // Mode 4 (shop) and any other unlisted mode log an empty type.
        switch (shareSource.mode) {
            case 1:
                type = "图文";
                break;
            case 2:
                type = "视频";
                break;
            case 0:
                type = "职位";
                break;
            default:
                break;
        }
        Map<String, Object> eventInfo = new HashMap<>(4);

        ///type、mediaid、name、channelfrom
        eventInfo.put("type", type);
        eventInfo.put("mediaid", shareSource.contentId);
        eventInfo.put("name", shareTitle);
        eventInfo.put("channelfrom", channleFrom);
        EventTracker.trackAnalysysEvent("AppShare", eventInfo);
    }

    private void trackLiveShare(String shareTitle, String channleFrom) {
        if (shareItem == null) return;
        Map<String, Object> eventInfo = new HashMap<>(4);
        // liveType 3 is logged as a replay; any other value, TYPE_PLAY included, is logged as
        // live.
        if (shareItem.liveType == ShareItem.TYPE_REPLAY) {
            eventInfo.put("type", "回放");
        } else {
            eventInfo.put("type", "直播");
        }
        eventInfo.put("mediaid", shareItem.liveId);
        eventInfo.put("name", shareTitle);
        eventInfo.put("channelfrom", channleFrom);
        eventInfo.put("page", shareItem.page);
        EventTracker.trackAnalysysEvent("AppShare", eventInfo);
        // Besides analytics, a LiveEvent carrying the channel label is posted on the default
        // EventBus.
        EventBus.getDefault().post(new LiveEvent(shareItem.liveType, shareItem.liveId, channleFrom));
    }

    public void setOnShareCompleteListener(OnShareComplateListener listener) {
        shareCompleteListener = listener;
    }

    private void notifyShareComplete(int platformType, ShareItem modle) {
        // Called right after dispatchShare returns, so it means the share was handed off, not that
        // the target app confirmed it.
        if (shareCompleteListener != null) {
            shareCompleteListener.onComplate(platformType, modle);
        }
    }

    /**
     * 分享完成的回调
     */
    public interface OnShareComplateListener {
        /**
         * shareType is the platform code that was passed to dispatchShare; copy link never
         * triggers this callback.
         */
        void onComplate(int shareType, ShareItem shareItem);
    }

}
