/*
 * Centered reward popup for a live room: it shows the room's anchor and a grid of preset amounts
 * loaded from the server, or, after toggling, a free amount field. The text watcher, the preset
 * click, the mode toggle and the list load all call updateConfirmEnabled, which enables the
 * confirm button according to the current mode. Confirming turns the amount into a BigDecimal
 * string, dismisses the popup, creates the reward order, chains to order signing and the payment
 * sheet, and sends an analytics event. selectedPosition and otherAmount are the state that
 * binding, validation and submission all read.
 */
package com.torrerel.enterprise.live.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.core.CenterPopupView;
import com.torrerel.commonbase.listener.BaseTextWatcher;
import com.torrerel.commonbase.util.DensityUtil;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.RecyclerUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.live.model.LiveRewardModel;
import com.torrerel.enterprise.live.model.LiveRoomRM;
import com.torrerel.enterprise.live.ui.LivePlayActivity;
import com.torrerel.enterprise.orders.model.PayHelper;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LivePlayRewardPopupWindow extends CenterPopupView implements View.OnClickListener {

    /**
     * Room being rewarded; its fields fill the anchor item, the order request and the analytics
     * event, and a null value makes submitReward and trackReward return without doing anything.
     */
    private LiveRoomRM liveRoom;
    private BaseQuickAdapter<LiveRoomRM, BaseViewHolder> anchorAdapter;
    private BaseQuickAdapter<String, BaseViewHolder> priceAdapter;

    private TextView okButton;

    private TextView otherPriceText;

    private EditText priceInput;

    private RecyclerView priceRecyclerView;

    private RelativeLayout inputLayout;

    /**
     * Index of the chosen preset; 0 preselects the first preset, which only counts as valid once
     * the price list has loaded.
     */
    private int selectedPosition = 0;

    /**
     * True while the free amount field is used instead of the preset grid.
     */
    private boolean otherAmount = false;

    @Override
    protected int getImplLayoutId() {
        return R.layout.live_play_popup_reward;
    }

    public LivePlayRewardPopupWindow(@NonNull Context context, LiveRoomRM liveRoom) {
        super(context);
        this.liveRoom = liveRoom;
    }

    @Override
    protected int getPopupWidth() {
        // Popup width is 80% of the screen width, e.g. 1080 px gives 864 px.
        return (int) (DensityUtil.getScreenWidth(getContext()) * 0.8f);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        okButton = findViewById(R.id.tv_ok);
        priceInput = findViewById(R.id.et_live_play_popup_reward_price_input);
        inputLayout = findViewById(R.id.rl_live_play_popup_reward_input_layout);
        otherPriceText = findViewById(R.id.tv_other_price);

        okButton.setOnClickListener(this);
        inputLayout.setOnClickListener(this);
        otherPriceText.setOnClickListener(this);

        priceInput.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmEnabled();
            }
        });

        RecyclerView anchorRecyclerView = findViewById(R.id.rv_live_play_reward_anchor_list);
        priceRecyclerView = findViewById(R.id.rv_live_play_reward_price_list);

        // Six columns let the span lookup below place one, two or three equal items in a row.
        GridLayoutManager anchorRecyclerViewLayoutManager = new GridLayoutManager(getContext(), 6);
        RecyclerUtils.setupRecyclerView(anchorRecyclerView, anchorRecyclerViewLayoutManager);
        RecyclerUtils.setupRecyclerView(priceRecyclerView, new GridLayoutManager(getContext(), 3));

        anchorAdapter = new BaseQuickAdapter<LiveRoomRM, BaseViewHolder>(R.layout.live_play_popup_reward_anchor_recycle_item) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, LiveRoomRM item) {
                onBindViewHolder(helper, item);
            }

            protected void onBindViewHolder(@NonNull BaseViewHolder holder, LiveRoomRM item) {
                if (item == null) return;

                holder.setText(R.id.tv_anchor_name, item.userName);

                ImageLoader2.load(LivePlayRewardPopupWindow.this.getContext(), (ImageView) holder.getView(R.id.iv_anchor_head), item.userCover);
            }
        };
        // 主播数量决定每项所占的列数
        anchorRecyclerViewLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For example, one anchor spans all 6 columns, two span 3 each, and three or more
                // span 2 each, three per row. Here the data is a one-item list, so the anchor
                // fills the row.
                int size = anchorAdapter.getData().size();
                if (size == 1) {
                    return 6;
                } else if (size == 2) {
                    return 3;
                } else if (size == 3) {
                    return 2;
                } else {
                    return 2;
                }
            }
        });
        priceAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.live_play_popup_reward_price_recycle_item) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, String item) {
                onBindViewHolder(helper, item);
            }

            protected void onBindViewHolder(@NonNull BaseViewHolder holder, String item) {
                TextView textView = holder.getView(R.id.tv_price);
                // Marks only the cell at selectedPosition as selected, and prefixes the value with
                // a currency sign.
                textView.setSelected(selectedPosition == holder.getAdapterPosition());
                textView.setText("￥" + item);
            }
        };

        priceAdapter.setOnItemClickListener((adapter, view, position) -> {

            selectedPosition = position;
            // A full refresh is needed so the previously selected cell rebinds and loses its
            // selected state.
            priceAdapter.notifyDataSetChanged();

            updateConfirmEnabled();

        });

        anchorRecyclerView.setAdapter(anchorAdapter);
        priceRecyclerView.setAdapter(priceAdapter);

        // The anchor grid shows just this one room.
        anchorAdapter.setNewData(Collections.singletonList(liveRoom));

        getPriceList();
    }

    private void updateConfirmEnabled() {
        boolean enabled;
        // Free amount mode is enabled only for a number above 0 and at most 10000. For example,
        // "0" and "10000.01" disable the button, "0.01" and "10000" enable it, and text BigDecimal
        // cannot parse disables it.
        if (otherAmount) {
            String input = priceInput.getText().toString();
            if (StringUtils2.isBlank(input)) {
                enabled = false;
            } else {

                try {
                    BigDecimal bigDecimal = new BigDecimal(input);

                    enabled = bigDecimal.doubleValue() > 0 && bigDecimal.doubleValue() <= 10000;
                } catch (NumberFormatException e) {
                    enabled = false;
                }
            }
        } else {
            // In fixed mode an index within the loaded price list enables the button.
            enabled = selectedPosition >= 0 && selectedPosition < priceAdapter.getData().size();
        }
        okButton.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button is enabled only for valid input, so the free amount parses here;
            // BigDecimal.toString keeps the scale, so "08.50" is sent as "8.50".
            case R.id.tv_ok:
                String price;
                if (otherAmount) {
                    price = priceInput.getText().toString();
                } else {
                    price = priceAdapter.getItem(selectedPosition);
                }
                // A null price, as when no preset exists at selectedPosition, ends the click
                // without dismissing the popup.
                if (price == null) break;

                BigDecimal bigDecimal = new BigDecimal(price);

                dismiss();

                submitReward(bigDecimal.toString());
                trackReward(bigDecimal.toString());
                // The chosen mode is also passed to the host when it is a LivePlayActivity.
                if (getContext() instanceof LivePlayActivity) {
                    ((LivePlayActivity) getContext()).setOtherAmount(otherAmount);
                }
                break;
            case R.id.tv_other_price:
                // The label's own text records the mode. When it reads "其他金额", the presets are
                // showing, so tapping switches to free input and relabels it "固定金额"; tapping again
                // reverses this. INVISIBLE keeps the hidden view's space, so the popup size does
                // not change.
                if (TextUtils.equals("其他金额", otherPriceText.getText())) {
                    otherAmount = true;
                    otherPriceText.setText("固定金额");
                    priceRecyclerView.setVisibility(View.INVISIBLE);
                    inputLayout.setVisibility(View.VISIBLE);
                } else {
                    otherAmount = false;
                    otherPriceText.setText("其他金额");
                    priceRecyclerView.setVisibility(View.VISIBLE);
                    inputLayout.setVisibility(View.INVISIBLE);
                }
                // The new mode uses a different rule, so the button state is recomputed.
                updateConfirmEnabled();
                break;
        }
    }

    private void getPriceList() {
        ApiClient.getInstance().getLiveTags().subscribe(new ApiErrorObserver(getContext(), true) {
            @Override
            protected void onSafeNext(Object o) {
                // The response is cast to a list of price strings, and each string is shown as one
                // preset.
                onPriceListLoaded((List<String>) o);
            }

            protected void onPriceListLoaded(List<String> list) {
                super.onSafeNext(list);

                priceAdapter.setNewData(list);
                // Rechecks the button, since the default selectedPosition 0 is only in range once
                // the list is non-empty.
                updateConfirmEnabled();
            }
        });
    }

    private void submitReward(String totalPrice) {
        if (liveRoom == null) return;

        // A loading indicator is shown on the host BaseActivity here and hidden again in onFinish.
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).onStartLoading();
        }

        Map<String, String> map = new HashMap<>();
        map.put("anchorId", liveRoom.userId);
        map.put("anchorName", liveRoom.userName);
        map.put("liveId", liveRoom.id);
        map.put("liveName", liveRoom.name);
        // One gift, with the chosen total as its amount.
        map.put("giftNum", "1");
        map.put("amount", totalPrice);

        ApiClient.getInstance().getLiveRewardInfo(map)
                .subscribe(new ApiErrorObserver(getContext()) {
                    @Override
                    protected void onSafeNext(Object o) {
                        onRewardCreated((LiveRewardModel) o);
                    }

                    protected void onRewardCreated(LiveRewardModel rewardModel) {
                        super.onSafeNext(rewardModel);

                        // On success, the reward id is signed as an order, and the three values
                        // the signing callback supplies are passed straight to the payment sheet.
                        PayHelper.onPlaceOrderSign(LivePlayRewardPopupWindow.this.getContext(), rewardModel.id, (formData, formMd5, outTradeNo) -> {
                            openPayDialog(formData, formMd5, outTradeNo);
                        });
                    }

                    private void openPayDialog(String formData, String formMd5, String outTradeNo) {
                        PayHelper.showPayBottomSheet(LivePlayRewardPopupWindow.this.getContext(), formData, formMd5, outTradeNo, 1000);
                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);

                        if (LivePlayRewardPopupWindow.this.getContext() instanceof BaseActivity) {
                            ((BaseActivity) LivePlayRewardPopupWindow.this.getContext()).onEndLoading();
                        }
                    }
                });
    }

	/**
	 * Sends one analytics event describing the reward; qrcodetype records whether a free or a
	 * preset amount was used. Any exception is swallowed, so tracking cannot break the click
	 * handler.
	 */
	public void trackReward(String price) {
		if (liveRoom == null) return;
		try {
			Map<String, Object> stringMap = new HashMap<>();

			stringMap.put("eventname", "livePraise");
			stringMap.put("mediaid", liveRoom.id);
			stringMap.put("channelfrom", "live20191205_b");
			stringMap.put("name", liveRoom.name);
			stringMap.put("desc", "赞赏弹窗点击赞赏");
			stringMap.put("price", price);
			stringMap.put("type", "直播");
			stringMap.put("username", liveRoom.userName);
            stringMap.put("qrcodetype", otherAmount ? "随机金额" : "固定金额");

			EventTracker.trackAnalysysEvent("live20191205", stringMap);
		} catch (Exception ignore) {
		}
	}
}
