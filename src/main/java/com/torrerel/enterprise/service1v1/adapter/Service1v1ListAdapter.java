/*
 * Binds each one-to-one service record to a list row showing its name, price, duration text,
 * creation time, an optional reason and a status tag. Each row's operate icon carries its row
 * position as a tag. Tapping the icon opens a bottom popup that offers only the actions that fit
 * the item's status. Choosing an action either opens the publish screen for editing or calls
 * updateService. When that call returns a true "data" field, the list activity's class name is
 * posted on EventBus so that screen reloads. Loading indicators are shown only when the adapter's
 * context is a BaseActivity.
 */
package com.torrerel.enterprise.service1v1.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.BottomSelectPopup;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.service1v1.model.Service1v1ListMyModel;
import com.torrerel.enterprise.service1v1.ui.Service1v1ListActivity;
import com.torrerel.enterprise.service1v1.ui.Service1v1PublishActivity;
import com.torrerel.enterprise.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Service1v1ListAdapter extends BaseQuickAdapter<Service1v1ListMyModel, BaseViewHolder> {
    /**
     * Holds the most recently opened popup and is replaced on every tap of an operate icon.
     */
    BottomSelectPopup<String> popup;

    public Service1v1ListAdapter() {
        super(R.layout.service1v1_list_item_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Service1v1ListMyModel item) {
        bindItem(helper, item);
    }

    protected void bindItem(@NonNull BaseViewHolder helper, Service1v1ListMyModel item) {
        helper.setText(R.id.tv_name, item.getServerName());
        helper.setText(R.id.tv_price, String.format("%s", item.getServerPrice()));

        TextView tvTImeLength = helper.getView(R.id.tv_time_lenth);
        // A value of -1 means unlimited, and 1440 minutes is shown as one day; any other value is
        // shown in minutes, so 45 gives 时长：45分钟.
        if (item.getServerTime() == -1) {
            tvTImeLength.setText("时长：不限");
        } else if (item.getServerTime() == 1440) {
            tvTImeLength.setText(String.format("时长：%s天", 1));
        } else {
            tvTImeLength.setText(String.format("时长：%s分钟", item.getServerTime()));
        }
        helper.setText(R.id.tv_time, FormatUtils.formatDateSecond(item.getCreateTime()));

        TextView tvReason = helper.getView(R.id.tv_reason);
        // The reason row is shown only when the text is non-blank; otherwise it is GONE, so the
        // row collapses.
        if (!StringUtils2.isBlank(item.getReason())) {
            tvReason.setVisibility(View.VISIBLE);
            tvReason.setText(item.getReason());
        } else {
            tvReason.setVisibility(View.GONE);
        }

        TextView imgTag = helper.getView(R.id.img_tag);
        // The tag is hidden first because rows are recycled, and only a known status shows it
        // again. Statuses 0 and 3 share the rejected look, 1 is listed, 2 is delisted, and any
        // other value stays hidden.
        imgTag.setVisibility(View.GONE);
        switch (item.getStatus()) {
            case 0:
            case 3:
                imgTag.setVisibility(View.VISIBLE);
                imgTag.setText("已拒绝");
                imgTag.setTextColor(ContextCompat.getColor(mContext, R.color.enterprise_text_color_F99574));
                imgTag.setBackgroundResource(R.drawable.icon_tag_pink_light);
                break;
            case 1:
                imgTag.setVisibility(View.VISIBLE);
                imgTag.setText("已上架");
                imgTag.setTextColor(ContextCompat.getColor(mContext, R.color.enterprise_label_green_color));
                imgTag.setBackgroundResource(R.drawable.icon_tag_green_light);
                break;
            case 2:
                imgTag.setVisibility(View.VISIBLE);
                imgTag.setText("已下架");
                imgTag.setTextColor(ContextCompat.getColor(mContext, R.color.enterprise_text_assist_color));
                imgTag.setBackgroundResource(R.drawable.icon_tag_gray_light);
                break;
            default:
                imgTag.setVisibility(View.GONE);
        }

        ImageView imgOpe = helper.getView(R.id.img_operate);
        // The position stored at bind time is read back by the one shared click listener to find
        // the item.
        imgOpe.setTag(helper.getAdapterPosition());
        imgOpe.setOnClickListener(operateClickListener);

    }

    /**
     * Sends the new status code for one service; the popup maps listing to 1, delisting to 0 and
     * deleting to 2.
     */
    private void updateServiceStatus(String serviceId, int status) {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).onStartLoading();
        }

        ApiClient.getInstance().updateService(serviceId, status)
                .subscribe(new ApiErrorObserver(mContext, true) {
                    @Override
                    protected void onSafeNext(Object o) {
                        handleResult((JsonElement) o);
                    }

                    protected void handleResult(JsonElement element) {
                        // The base handler runs before the result is read.
                        super.onSafeNext(element);
                        JsonObject jsonObject = element.getAsJsonObject();
                        // On true, posting this class name makes Service1v1ListActivity reload,
                        // since it compares the posted string with its own class name; otherwise
                        // the server's message is shown as a toast.
                        boolean data = GsonUtils.getBoolean("data", jsonObject);
                        if (data) {
                            EventBus.getDefault().post(Service1v1ListActivity.class.getName());
                        } else {
                            ToastUtils.showToast(GsonUtils.getString(jsonObject, "message"));
                        }
                    }

                    @Override
                    protected void onFinish(boolean isError) {
                        super.onFinish(isError);
                        if (mContext instanceof BaseActivity) {
                            ((BaseActivity) mContext).onEndLoading();
                        }
                    }
                });
    }

    private View.OnClickListener operateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tag = (int) v.getTag();
            // The list is wrapped in an ArrayList because the list from Arrays.asList has a fixed
            // size and would throw on remove.
            List<String> temps = new ArrayList<>(Arrays.asList("下架", "上架", "编辑", "删除"));
            Service1v1ListMyModel serviceBean = getItem(tag);
            // Stops when the stored position no longer maps to an item.
            if (serviceBean == null) {
                return;
            }
            // Status 1 removes 上架 and leaves 下架, 编辑, 删除. Status 2 removes 下架 and leaves 上架, 编辑,
            // 删除. Statuses 0 and 3 remove index 0 twice and leave 编辑, 删除. Any other status keeps
            // all four actions.
            switch (serviceBean.getStatus()) {
                case 1:
                    temps.remove(1);
                    break;
                case 2:
                    temps.remove(0);
                    break;
                case 3:
                case 0:
                    temps.remove(0);
                    temps.remove(0);
                    break;
            }

            popup = new BottomSelectPopup<>(mContext);
            popup.show();

            // No target view is passed, so nothing on the row reflects the choice.
            popup.showOptions(temps, null);
            popup.setListener(operate -> {
                // Actions are matched by their label text, so these cases must use exactly the
                // strings built into the option list above.
                switch (operate) {
                    case "上架":
                        updateServiceStatus(serviceBean.getServerId(), 1);
                        break;
                    case "下架":
                        updateServiceStatus(serviceBean.getServerId(), 0);
                        break;
                    case "编辑":
                        Service1v1PublishActivity.start(mContext, serviceBean);
                        break;
                    case "删除":
                        updateServiceStatus(serviceBean.getServerId(), 2);
                        break;
                }
            });

        }
    };


}
