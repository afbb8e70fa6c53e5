/*
 * Shows a red-packet popup over a BaseActivity, with a cover (sender avatar, name and
 * promoted-position label), a coin to tap and an inner result panel revealed after opening.
 * createView inflates the layout and at once fetches cover details with coverRequestId. Tapping
 * the coin sends the open request with openRequestId and spins the coin until the response
 * arrives. The response then plays the coin fade-out, which chains into sliding the cover up and
 * fading the red layer. The animating flag, raised and lowered by the animation listeners, is
 * shared with onClick so taps are ignored mid-animation.
 */
package com.torrerel.enterprise.communal.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.anim.Rotate3dAnimation;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.popupWindow.BasePopupWindow;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.widget.CircleImageView;
import com.torrerel.enterprise.communal.event.GoHomeEvent;
import com.torrerel.enterprise.communal.request.RedPackedRequest;
import com.torrerel.enterprise.communal.request.SeekerShareRequest;
import com.torrerel.enterprise.gsonmodel.RedInfoModel;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.DensityUtils;
import com.torrerel.enterprise.wallet.ui.WalletActivity;
import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class HongBaoPopupWindow extends BasePopupWindow implements View.OnClickListener {

    private View bgView;
    private View contentLayout;
    private View redView;

    private View closeView;
    private View jinbiView;

    private View coverRootView;
    private View coverBgView;
    private TextView coverContentText;
    private TextView coverUserNameText;
    private TextView coverLabelText;

    private CircleImageView coverAvatar;

    /**
     * Inner result panel; its texts and visibilities are filled in only by the open-request
     * response.
     */
    private TextView innerUsernameText;
    private TextView innerContentText;
    private TextView innerCountText;
    private TextView innerLinkText;

    private RelativeLayout priceLayout;
    /**
     * Shown when the packet is emptied and hidden when a reward was grabbed, the reverse of
     * priceLayout.
     */
    private TextView viewView;

    /**
     * Request ids for the cover lookup and the open call, plus the position name used in the cover
     * label; all are set through setRedPacketData.
     */
    private String coverRequestId;
    private String openRequestId;
    private String position;

    /**
     * Computed once in pixels when the class is initialised, not per popup.
     */
    private static final int expandedHeight = DensityUtils.dp2px(280.0F);
    private static final int collapsedHeight = DensityUtils.dp2px(90.0F);
    /**
     * These two offsets matter only as a difference: the cover slides by topOffset - bottomOffset,
     * 125dp - 315dp = -190dp, i.e. 190dp upward.
     */
    private static final int bottomOffset = DensityUtils.dp2px(315.0F);
    private static final int topOffset = DensityUtils.dp2px(125.0F);

    public HongBaoPopupWindow(BaseActivity context) {
        super(context);
    }

    /**
     * loadCoverInfo reads coverRequestId during createView, so it must be set before then;
     * openRequestId is read on the coin tap, and position only when the cover response arrives.
     */
    public void setRedPacketData(String coverRequestId, String openRequestId, String position) {
        this.coverRequestId = coverRequestId;
        this.position = position;
        this.openRequestId = openRequestId;
    }

    @Override
    protected void animateIn() {
        contentView.setVisibility(View.VISIBLE);
        // Content pops in from half size to full, scaled about its own centre; the overshoot
        // interpolator briefly passes full size before settling.
        ScaleAnimation animation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(300);
        // Only the content scale drives the animating flag, so taps are ignored for its 300 ms
        // while the untracked background fade runs alongside.
        animation.setAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        setAnimating(true);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setAnimating(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

        // Background fades in from 0.6 to full opacity over the same 300 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.6f, 1f);
        alphaAnimation.setInterpolator(new OvershootInterpolator());
        alphaAnimation.setDuration(300);
        bgView.startAnimation(alphaAnimation);
        contentLayout.startAnimation(animation);
    }

    @Override
    protected void animateOut() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setDuration(300);
        // contentView becomes GONE only when the content fade ends, so the popup stays laid out
        // until both 300 ms fades have finished.
        alphaAnimation.setAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        setAnimating(true);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setAnimating(false);
                        contentView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
        AlphaAnimation bgAlphaAnimation = new AlphaAnimation(1, 0);
        bgAlphaAnimation.setInterpolator(new AccelerateInterpolator());
        bgAlphaAnimation.setDuration(300);
        bgView.startAnimation(bgAlphaAnimation);
        contentLayout.startAnimation(alphaAnimation);
    }


    @Override
    protected final void createView(Context context) {
        // Inflated without a parent, so the root element's layout_ attributes are not applied;
        // contentView is the base-class field holding the popup's view.
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        bgView = contentView.findViewById(R.id.bg);
        // The background gets this listener, but onClick has no branch for it, so background taps
        // are consumed and do nothing.
        bgView.setOnClickListener(this);

        contentLayout = contentView.findViewById(R.id.content);
        closeView = contentView.findViewById(R.id.close);
        closeView.setOnClickListener(this);

        redView = contentView.findViewById(R.id.hongbao_red);
        jinbiView = contentView.findViewById(R.id.hongbao_jinbi);
        jinbiView.setOnClickListener(this);

        coverContentText = (TextView) contentView.findViewById(R.id.hongbao_cover_content);
        coverUserNameText = (TextView) contentView.findViewById(R.id.hongbao_cover_username);
        coverAvatar = (CircleImageView) contentView.findViewById(R.id.hongbao_cover_av);
        coverLabelText = (TextView) contentView.findViewById(R.id.hongbao_cover_label);
        coverBgView = contentView.findViewById(R.id.hongbao_cover_bg);
        coverRootView = contentView.findViewById(R.id.hongbao_cover_root);

        innerUsernameText = (TextView) contentView.findViewById(R.id.hongbao_inner_username);

        priceLayout = (RelativeLayout) contentView.findViewById(R.id.price_layout);
        innerContentText = (TextView) contentView.findViewById(R.id.hongbao_inner_content);
        viewView = (TextView) contentView.findViewById(R.id.hongbao_view_view);
        innerCountText = (TextView) contentView.findViewById(R.id.hongbao_inner_count_view);
        innerLinkText = (TextView) contentView.findViewById(R.id.hongbao_inner_link);
        // innerLinkText starts with this listener, which just dismisses; the open response later
        // replaces it with a wallet or home action.
        innerLinkText.setOnClickListener(this);

        if (bgView == null || contentLayout == null) {
            Log.e("BasePopupWindow", "layout must has id bg and content");
        }
        // Fetches cover info as soon as the view exists, so coverRequestId must already hold the
        // right id.
        loadCoverInfo();
    }

    private void loadCoverInfo() {

        RedPackedRequest r = new RedPackedRequest(coverRequestId);

        // Two-step callback: parseJson turns the data object into redInfo, then updateUI applies
        // it to the cover views; both read mCode only after the base method has run.
        getConfig().request(r, new ApiCallback() {
            RedInfoModel redInfo;

            @Override
            public void parseJson(JSONObject data, boolean isFromCache) throws Exception {
                super.parseJson(data, isFromCache);
                if (mCode == 200) {
                    redInfo = GsonUtils.parseJsonWithGson(data.optJSONObject("data").toString(),
                            RedInfoModel.class);
                }

            }

            @Override
            public void updateUI(String data, boolean isFromCache) {
                super.updateUI(data, isFromCache);
                if (mCode == 200) {
                    // On any non-200 code, or if parsing left redInfo null, the cover keeps its
                    // layout defaults.
                    if (redInfo != null) {
                        ImageLoader2.load(coverAvatar, redInfo.getRedPackedAvatar(), R.drawable.ic_launcher);
                        // Falls back to a fixed display name when the sender name is null or
                        // empty.
                        coverUserNameText.setText(!TextUtils.isEmpty(redInfo.getRedPackedUserNmae()) ? redInfo.getRedPackedUserNmae() : "示例应用");
                        // position is read when the response arrives, not when the request was
                        // sent; a null position is formatted as the text null.
                        coverLabelText.setText(String.format("推广了一个%s岗位", position));
                    }
                }
            }
        });
    }

    private void openRedPacket() {
        // Sent only from the coin tap in onClick; the coin spins from request start until a
        // response or error arrives.
        SeekerShareRequest seekerShareRequest = new SeekerShareRequest(openRequestId);

        getConfig().request(seekerShareRequest, new ApiCallback() {
            RedInfoModel redInfo;

            @Override
            public void onStarted() {
                super.onStarted();
                startRotateAnimation();
            }

            @Override
            public void parseJson(JSONObject data, boolean isFromCache) throws Exception {
                super.parseJson(data, isFromCache);
                if (mCode == 200) {
                    redInfo = GsonUtils.parseJsonWithGson(data.optJSONObject("data").toString(),
                            RedInfoModel.class);
                }

            }

            @Override
            public void updateUI(String data, boolean isFromCache) {
                // Stops the spin first, whatever the outcome, so the open animation below starts
                // from a still coin.
                clearRotateAnimation();
                super.updateUI(data, isFromCache);
                if (mCode == 200) {
                    // The open animation runs on success even if redInfo is null; the inner panel
                    // then keeps its defaults apart from the now visible link.
                    startOpenAnimation();
                    innerLinkText.setVisibility(View.VISIBLE);
                    if (redInfo != null) {
                        // isGrabbed chooses between the reward view with the amount and the
                        // emptied view with a link home.
                        if (redInfo.isGrabbed()) {
                            innerUsernameText.setText("恭喜，获得推荐奖励金");
                            priceLayout.setVisibility(View.VISIBLE);
                            viewView.setVisibility(View.INVISIBLE);
                            innerContentText.setText(redInfo.getUserPrice());
                            innerCountText.setText("领取的奖励金额将直接存在您的钱包");
                            innerLinkText.setText("去看看");
                            // Replacing the listener means onClick's innerLinkText branch no
                            // longer runs, so this tap skips the fast-click and animating checks.
                            innerLinkText.setOnClickListener(view -> goToWallet(view));
                        } else {
                            innerUsernameText.setText("Ta的红包已被拆完");
                            priceLayout.setVisibility(View.INVISIBLE);
                            viewView.setVisibility(View.VISIBLE);
                            innerCountText.setText("去首页查看更多推广岗位，获得\n更多赚取红包的机会");
                            innerLinkText.setText("去首页");
                            innerLinkText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                    // Closes the popup first, then posts GoHomeEvent on the
                                    // default EventBus for whatever subscriber handles going home.
                                    EventBus.getDefault().post(new GoHomeEvent());
                                }
                            });
                        }
                    }

                } else if (mCode == 14010) {
                    // the red packet has already been fully claimed
                    startOpenAnimation();
                    // Code 14010 gets the same emptied view as a 200 reply whose packet was not
                    // grabbed.
                    innerLinkText.setVisibility(View.VISIBLE);
                    innerUsernameText.setText("Ta的红包已被拆完");
                    priceLayout.setVisibility(View.INVISIBLE);
                    viewView.setVisibility(View.VISIBLE);
                    innerCountText.setText("去首页查看更多推广岗位，获得\n更多赚取红包的机会");
                    innerLinkText.setText("去首页");
                    innerLinkText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            EventBus.getDefault().post(new GoHomeEvent());
                        }
                    });
                } else {
                    clearRotateAnimation();
                    // Any other code closes the popup and shows the server's message as a toast.
                    dismiss();
                    ToastUtils.getInstance().setMessage(message).show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On a request error the spin stops and a fixed failure toast is shown, but the
                // popup is not dismissed.
                clearRotateAnimation();
                super.onError(error);
                ToastUtils.getInstance().setMessage("领红包失败！").show();
            }
        });
    }

    private void goToWallet(View view) {
        dismiss();
        Intent intent = new Intent(getContext(), WalletActivity.class);
        getContext().startActivity(intent);
    }

    private void startRotateAnimation() {
        // Infinite repeat in REVERSE mode makes the coin spin forward then back each 1000 ms until
        // clearRotateAnimation removes it; while it runs the animating flag blocks further taps.
        Rotate3dAnimation rotate3dAnimation = new Rotate3dAnimation(1, 0.0F, 1080.0F, jinbiView.getWidth() / 2, 0.0F);
        rotate3dAnimation.setInterpolator(new AccelerateInterpolator(2.0F));
        rotate3dAnimation.setDuration(1000);
        rotate3dAnimation.setFillBefore(true);
        rotate3dAnimation.setFillAfter(true);
        rotate3dAnimation.setRepeatMode(Animation.REVERSE);
        rotate3dAnimation.setRepeatCount(Animation.INFINITE);
        rotate3dAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setAnimating(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimating(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        jinbiView.startAnimation(rotate3dAnimation);
    }

    private void clearRotateAnimation() {
        jinbiView.clearAnimation();
    }

    private void startOpenAnimation() {
        // Spins the coin and fades it to transparent together over the set's 1000 ms.
        AnimationSet set = new AnimationSet(true);

        Rotate3dAnimation rotate3dAnimation = new Rotate3dAnimation(1, 0.0F, 1080.0F, jinbiView.getWidth() / 2, 0.0F);
        set.addAnimation(rotate3dAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        set.addAnimation(alphaAnimation);

        set.setDuration(1000);
        alphaAnimation.setInterpolator(new AccelerateInterpolator(2.0F));
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setAnimating(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the coin animation finishes the coin is removed from layout and the cover
                // animation starts, chaining the two steps.
                setAnimating(false);
                jinbiView.setVisibility(View.GONE);
                startCoverDismissAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        jinbiView.startAnimation(set);
    }

    private void startCoverDismissAnimation() {
        HeightShrinkAnimation heightShrinkAnimation = new HeightShrinkAnimation();
        heightShrinkAnimation.setDuration(1000);
        heightShrinkAnimation.setFillAfter(true);
        heightShrinkAnimation.setInterpolator(new OvershootInterpolator());

        // Moves the cover root up by 190dp (topOffset - bottomOffset) over 1000 ms; overshoot
        // carries it slightly past before settling, and fillAfter keeps it there.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, topOffset - bottomOffset);
        translateAnimation.setDuration(1000);
        translateAnimation.setInterpolator(new OvershootInterpolator());
        translateAnimation.setFillAfter(true);

        // Fades the red layer to transparent; fillAfter keeps it transparent after the animation
        // ends.
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(1, 0);
        alphaAnimation1.setDuration(1000);
        alphaAnimation1.setFillAfter(true);

        AlphaAnimation alphaAnimation2 = new AlphaAnimation(-1, 1);
        alphaAnimation2.setDuration(1000);
        alphaAnimation2.setFillAfter(true);
        alphaAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setAnimating(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimating(false);
                heightShrinkAnimation.finishShrink();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        redView.startAnimation(alphaAnimation1);
        coverRootView.startAnimation(translateAnimation);
        // The cover background is hidden at once, not animated, while the red layer fades and the
        // cover slides.
        coverBgView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped if they follow the previous one too quickly or arrive while a
        // listener-tracked animation runs, which stops a second open request while the coin spins.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (isAnimating()) {
            return;
        }

        // Close and the initial link both just dismiss; only the coin starts a request.
        if (v == closeView) {
            dismiss();
        } else if (v == jinbiView) {
            openRedPacket();
        } else if (v == innerLinkText) {
            dismiss();
        }
    }

    protected int getLayoutId() {
        return R.layout.popupwindow_hongbao;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    /**
     * Shrinks the cover background from the expanded to the collapsed height,
     * or hides it once finished.
     */
    private class HeightShrinkAnimation extends Animation {

        private boolean finished = false;

        public void finishShrink() {
            this.finished = true;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            if (finished) {
                coverBgView.setVisibility(View.GONE);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverBgView.getLayoutParams();
                layoutParams.height = expandedHeight - (int) ((expandedHeight - (collapsedHeight)) * interpolatedTime);
                coverBgView.setLayoutParams(layoutParams);
            }
        }
    }
}
