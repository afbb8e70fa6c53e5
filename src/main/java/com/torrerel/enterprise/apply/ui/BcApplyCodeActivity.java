/*
 * Shows payment QR codes for an apply receipt through a chain of three requests. getWalletRecord
 * returns applyReceiptInfo, transferWallet turns it into orderInfo, and getBcApplyCodes returns
 * code models whose orderInfo strings are drawn as QR bitmaps with the app icon as logo. Each
 * request starts only from the previous one's success handler, and an empty receipt id or empty
 * orderInfo stops the chain. Closing posts BcApplyCodeCloseEvent and ApplyRefreshEvent(4); the
 * save button stores an image of the bottom container in the gallery.
 */
package com.torrerel.enterprise.apply.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.gyf.barlibrary.ImmersionBar;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.apply.event.ApplyRefreshEvent;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.bcapply.event.BcApplyCodeCloseEvent;
import com.torrerel.enterprise.bcapply.model.BcApplyCodeModel;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.users.util.ImageUtils;
import com.torrerel.zxing.encoding.QRCodeUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BcApplyCodeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView wxCodeView;
    private ImageView alipayCodeView;
    /**
     * Filled from the APPLY_RECEIPT_ID extra; an empty value makes loadApplyReceipt return without
     * any request.
     */
    private String applyReceiptId;

    public static void onStartActivity(Context context, String applyReceiptId) {
        Intent intent = new Intent(context, BcApplyCodeActivity.class);
        intent.putExtra("APPLY_RECEIPT_ID", applyReceiptId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        immersionBar(true);
        ImmersionBar.with(this).transparentBar().init();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The empty default keeps the id non-null when the extra is absent.
            applyReceiptId = bundle.getString("APPLY_RECEIPT_ID", "");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.bcapply_activity_code_layout);
        findViewById(R.id.img_close).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        wxCodeView = findViewById(R.id.img_wx_code);
        wxCodeView.setOnClickListener(this);
        alipayCodeView = findViewById(R.id.img_alipay_code);
        alipayCodeView.setOnClickListener(this);
        // Loading starts after both image views are found, because renderCodes writes into them.
        loadApplyReceipt(applyReceiptId);
    }

    private void loadApplyReceipt(String applyReceiptId) {
        if (TextUtils.isEmpty(applyReceiptId)) {
            return;
        }
        ApiClient.getInstance().getWalletRecord(applyReceiptId)
                .subscribe(new ApiErrorObserver<JsonElement>(this, true) {
                    @Override
                    protected void onSafeNext(JsonElement result) {
                        handleReceipt(result);
                    }

                    protected void handleReceipt(JsonElement result) {
                        super.onSafeNext(result);
                        JsonObject jsonObject = result.getAsJsonObject();
                        // The receipt info is passed on even when empty; transferWallet receives
                        // an empty string as its first argument in every call.
                        String applyReceiptInfo = GsonUtils.getString(jsonObject, "applyReceiptInfo");
                        loadOrderInfo(applyReceiptInfo);
                    }
                });
    }

    private void loadOrderInfo(String applyReceiptInfo) {
        ApiClient.getInstance().transferWallet("", applyReceiptInfo)
                .subscribe(new ApiErrorObserver<JsonElement>(this, true) {
                    @Override
                    protected void onSafeNext(JsonElement result) {
                        handleOrderInfo(result);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        onStartLoading("数据加载中，请稍后...");
                    }

                    protected void handleOrderInfo(JsonElement result) {
                        super.onSafeNext(result);
                        JsonObject jsonObject = result.getAsJsonObject();
                        String orderInfo = GsonUtils.getString(jsonObject, "orderInfo");
                        // Empty orderInfo ends the chain and the code images keep whatever the
                        // layout shows.
                        if (TextUtils.isEmpty(orderInfo)) {
                            return;
                        }
                        loadQrCodes(orderInfo);
                    }

                    @Override
                    protected void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        onEndLoading();
                    }
                });
    }

    private void loadQrCodes(String orderInfo) {
        ApiErrorObserver<List<BcApplyCodeModel>> callback = new ApiErrorObserver<List<BcApplyCodeModel>>(this, true) {
            @Override
            protected void onSafeNext(List<BcApplyCodeModel> result) {
                renderCodes(result);
            }

            protected void renderCodes(List<BcApplyCodeModel> result) {
                super.onSafeNext(result);
                if (result == null) {
                    return;
                }
                // Each model is drawn as a 600 by 600 QR code with the icon decoded again per
                // item; payType values other than 16 and 17 are drawn but not shown, and a later
                // model of the same type replaces an earlier one.
                for (int i = 0; i < result.size(); i++) {
                    BcApplyCodeModel model = result.get(i);
                    Bitmap qrcode = QRCodeUtils.createQRCode(model.orderInfo, 600, 600);
                    Bitmap mBitmap = BitmapFactory.decodeResource(BcApplyCodeActivity.this.getResources(), R.drawable.ic_launcher);
                    qrcode = QRCodeUtils.addLogo(qrcode, mBitmap);
                    // 17: Alipay, 16: WeChat
                    if (model.payType == 17) {
                        alipayCodeView.setImageBitmap(qrcode);
                    } else if (model.payType == 16) {
                        wxCodeView.setImageBitmap(qrcode);
                    }
                }
            }
        };
        ApiClient.getInstance().getBcApplyCodes(orderInfo).subscribe(callback);
    }

    @Override
    public void onBackPressed() {
        // The events are posted after super.onBackPressed, so listeners hear about the close even
        // though the finish is already under way.
        super.onBackPressed();
        EventBus.getDefault().post(new BcApplyCodeCloseEvent());
        EventBus.getDefault().post(new ApplyRefreshEvent(4));
        finish();
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.img_close:
                // Close goes through onBackPressed so it posts the same events as the back key.
                onBackPressed();
                break;
            case R.id.tv_save:
                LinearLayout container = findViewById(R.id.linear_bottom);
                // Two different ImageUtils are used: the commonbase one renders the view to a
                // bitmap and the imported users one writes it to the gallery.
                Bitmap containerViewBitmap = com.torrerel.commonbase.util.ImageUtils.viewToBitmap(container);
                ImageUtils.saveImageToGallery(this, containerViewBitmap);
                ToastUtils.showToast("保存成功");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
