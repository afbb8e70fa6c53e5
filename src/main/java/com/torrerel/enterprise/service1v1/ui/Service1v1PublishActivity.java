/*
 * Creates a new one-to-one service, or edits one passed in the intent under "extra_key". Three
 * text watchers recheck the name, the duration label and the price after each change. They enable
 * the publish button only when all three are filled and the price is above 0 and at most 50.
 * Choosing a duration stores its minute key as the duration view's tag, and doPublishService sends
 * that tag rather than the label. A new service is sent with an empty id. On a true "data" reply
 * the screen posts the list activity's class name on EventBus so the list reloads, then closes.
 */
package com.torrerel.enterprise.service1v1.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrerel.commonbase.listener.BaseTextWatcher;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.DecimalInputFilter;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.BottomSelectPopup;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.service1v1.model.Service1v1ListMyModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 创建/编辑 1对1咨询服务
 */
public class Service1v1PublishActivity extends BaseActivity implements View.OnClickListener {

    private EditText serviceNameEdit;//服务名称
    private TextView serviceNameSizeText;//服务名称字数
    private TextView serviceDurationText;//选择时长
    private EditText servicePriceEdit;//服务价格
    private TextView publishButton; //发布/完成

    private BottomSelectPopup<String> serviceDurationPopup;//时长
    /**
     * Keys are the minute values that are sent; values are the labels that are shown. Insertion
     * order keeps values() and keySet() aligned by index, and onDurationSelected relies on that.
     */
    private LinkedHashMap<String, String> serviceDurationMap;

    private Service1v1ListMyModel serviceBean;

    private TextView servicePriceHintText;

    /**
     * Opens the screen with no model, so the service is saved with an empty id as a new one.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, Service1v1PublishActivity.class));
    }

    public static void start(Context context, Service1v1ListMyModel serviceBean) {
        Intent intent = new Intent(context, Service1v1PublishActivity.class);
        // The model goes in as a Serializable extra because initView reads it back with
        // getSerializableExtra.
        intent.putExtra("extra_key", serviceBean);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.service1v1_activity_publish;
    }


    @Override
    protected boolean isTouchFoucs() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        // Null when the screen was opened to create a new service.
        serviceBean = (Service1v1ListMyModel) getIntent().getSerializableExtra("extra_key");
        serviceNameEdit = findViewById(R.id.et_service1v1_publish_content);
        serviceNameSizeText = findViewById(R.id.tv_et_service1v1_publish_content_size);//服务名称字数
        serviceDurationText = findViewById(R.id.tv_service1v1_publish_duration);//选择时长
        servicePriceEdit = findViewById(R.id.et_service1v1_publish_price);
        publishButton = findViewById(R.id.tv_service1v1_publish); //发布/完成


        findViewById(R.id.rl_service1v1_publish_duration_layout).setOnClickListener(this);
        // The watchers are attached before fillFromModel, so filling in an existing record also
        // runs updateSubmitState.
        serviceDurationText.addTextChangedListener(durationWatcher);
        servicePriceEdit.addTextChangedListener(priceWatcher);
        serviceNameEdit.addTextChangedListener(contentWatcher);
        servicePriceHintText = findViewById(R.id.tv_service1v1_publish_price_hint);
        publishButton.setOnClickListener(this);
        // Must run before fillFromModel, which looks up duration labels in this map.
        initDurationOptions();
        fillFromModel();
    }

    /**
     * 时长 选项
     */
    private void initDurationOptions() {
        serviceDurationMap = new LinkedHashMap<>();
        //-1:不限支持
        serviceDurationMap.put("30", "30分钟");
        serviceDurationMap.put("45", "45分钟");
        serviceDurationMap.put("60", "60分钟");
        serviceDurationMap.put("120", "120分钟");
        serviceDurationMap.put("1440", "1天");
        serviceDurationMap.put("-1", "不限");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //时长 选项
            case R.id.rl_service1v1_publish_duration_layout:
                List<String> durationList = new ArrayList<>(serviceDurationMap.values());

                serviceDurationPopup = new BottomSelectPopup<>(this);
                serviceDurationPopup.show();

                // The duration text view is passed to the popup together with the labels;
                // durationWatcher reacts to any change in its text.
                serviceDurationPopup.showOptions(durationList, serviceDurationText);
                serviceDurationPopup.setListener(selectDuration -> onDurationSelected(durationList, selectDuration));
                break;
            //发布/完成 按钮
            case R.id.tv_service1v1_publish:
                doPublishService();
                break;
            default:
                break;
        }
    }

    private void onDurationSelected(List<String> durationList, String item) {
        List<String> durationKeys = new ArrayList<>(serviceDurationMap.keySet());
        // The label's index picks the key at the same position, so choosing 1天 at index 4 stores
        // "1440".
        String timeInKey = durationKeys.get(durationList.indexOf(item));
        //主要是tag
        serviceDurationText.setTag(timeInKey);
    }

    private TextWatcher contentWatcher = new BaseTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // Shows the current length against 50, for example 12/50.
            serviceNameSizeText.setText(String.format("%s/50", s.length()));
            updateSubmitState();
        }
    };
    private TextWatcher durationWatcher = new BaseTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            updateSubmitState();
        }
    };

    private TextWatcher priceWatcher = new BaseTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // The decimal limit is applied with 2 as the number of decimal places.
            DecimalInputFilter.limitDecimals(servicePriceEdit, s.toString(), 2);
            updateSubmitState();
            // The hint is hidden only when the price parses and lies in (0, 50]; "50" hides it,
            // while "0" or "50.01" shows it.
            boolean check = false;
            if (!StringUtils2.isBlank(s.toString())) {
                try {
                    double priceValue = new BigDecimal(s.toString()).doubleValue();
                    if (priceValue > 0 && priceValue <= 50) {
                        check = true;
                    }
                } catch (NumberFormatException e) {
                    // Partial input such as "." keeps the hint visible.
                }
            }
            servicePriceHintText.setVisibility((check ? View.INVISIBLE : View.VISIBLE));
        }
    };

    /**
     * Called from all three watchers, so the button state follows every edit.
     */
    private void updateSubmitState() {
        String content = serviceNameEdit.getText().toString();
        String duration = serviceDurationText.getText().toString();
        String price = servicePriceEdit.getText().toString();
        // check stays true only when the price parses as a number greater than 0 and at most 50.
        boolean check = true;
        if (!StringUtils2.isBlank(price)) {
            try {
                double priceValue = new BigDecimal(price).doubleValue();
                if (priceValue <= 0 || priceValue > 50) {
                    check = false;
                }
            } catch (NumberFormatException e) {
                check = false;
            }
        } else {
            check = false;
        }

        // The duration condition reads the visible label, while publishing reads the tag.
        boolean enable = !StringUtils2.isBlank(content) && !StringUtils2.isBlank(duration)
                && !StringUtils2.isBlank(price) && check;
        publishButton.setEnabled(enable);
    }


    /**
     * 发布
     */
    public void doPublishService() {
        String content = serviceNameEdit.getText().toString();
        if (StringUtils2.isBlank(content)) {
            ToastUtils.showToast("请输入标题");
            return;
        }

        String price = servicePriceEdit.getText().toString();
        if (StringUtils2.isBlank(price)) {
            ToastUtils.showToast("请选择价格");
            return;
        } else if (Double.parseDouble(price) > 50) {
            ToastUtils.showToast("单次咨询费用不可超过50元");
            return;
        }
        String duration = "";
        // The tag is a String key after a popup choice, or the record's numeric time after
        // fillFromModel; toString gives the same digits, such as "1440", either way.
        if (serviceDurationText.getTag() != null) {
            duration = serviceDurationText.getTag().toString();
        }
        if (StringUtils2.isBlank(duration)) {
            ToastUtils.showToast("请选择服务时长");
            return;
        }

        // An empty id saves a new service; the record's id saves over an existing one.
        String serviceId = "";
        if (serviceBean != null) {
            serviceId = serviceBean.getServerId();
        }
        onStartLoading();

        ApiClient.getInstance().saveService(serviceId, content, price, duration)
                .subscribe(new ApiErrorObserver(this, true) {
                    @Override
                    protected void onSafeNext(Object o) {
                        handleResult((JsonElement) o);
                    }

                    protected void handleResult(JsonElement element) {
                        super.onSafeNext(element);
                        JsonObject jsonObject = element.getAsJsonObject();
                        // A false result leaves the screen open and shows no message.
                        boolean data = jsonObject.get("data").getAsBoolean();
                        if (data) {
                            EventBus.getDefault().post(Service1v1ListActivity.class.getName());
                            finish();
                        }
                    }

                    @Override
                    protected void onFinish(boolean isError) {
                        super.onFinish(isError);
                        // Loading ends after both success and error.
                        onEndLoading();
                    }
                });
    }

    /**
     * 回显数据
     */
    @SuppressLint("SetTextI18n")
    private void fillFromModel() {
        try {
            // The form is filled only for a record that has a non-blank id.
            if (serviceBean != null && !StringUtils2.isBlank(serviceBean.getServerId())) {
                String name = serviceBean.getServerName();
                serviceNameEdit.setText(name);
                // Puts the cursor at the end of the filled-in name.
                serviceNameEdit.setSelection(name.length());
                serviceDurationText.setTag(serviceBean.getServerTime());
                // The numeric time is turned into a map key to find its label, so 1440 shows 1天. A
                // time that is not in the map gives null text.
                serviceDurationText.setText(serviceDurationMap.get(String.valueOf(serviceBean.getServerTime())));
                servicePriceEdit.setText(serviceBean.getServerPrice().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
