// Stand-in for XPopup (com.lxj.xpopup): a popup laid over the whole activity window, with its content in a container
// that the subclasses place (centre, bottom, next to a view).
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.enums.PopupAnimation;

/**
 * show() adds the popup to the window's decor view (building its content the first time: the
 * container, the layout of getImplLayoutId, then onCreate), dismiss() removes it. A touch outside
 * the content and the back key dismiss it as its PopupInfo says.
 */
public abstract class BasePopupView extends FrameLayout {

    private static final int SHADOW_COLOR = 0x7F000000;
    private static final int ANIMATION_DURATION = 300;

    public PopupInfo popupInfo;
    private boolean created = false;
    private boolean showing = false;
    private final Rect contentRect = new Rect();
    private final Paint shadowPaint = new Paint();

    public BasePopupView(@NonNull Context context) {
        super(context);
        setFocusableInTouchMode(true);
        setWillNotDraw(false);
        shadowPaint.setColor(SHADOW_COLOR);
        setOnApplyWindowInsetsListener((view, insets) -> {
            View content = getPopupContentView();
            if (content != null && popupInfo != null && popupInfo.isMoveUpToKeyboard
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Lifts the content above the soft keyboard.
                content.setTranslationY(-insets.getInsets(WindowInsets.Type.ime()).bottom);
            }
            return insets;
        });
    }

    /** The layout shown inside the container; 0 when a subclass builds its content in code. */
    protected int getImplLayoutId() {
        return 0;
    }

    protected int getMaxWidth() {
        return popupInfo == null ? 0 : popupInfo.maxWidth;
    }

    protected int getMaxHeight() {
        return popupInfo == null ? 0 : popupInfo.maxHeight;
    }

    /** A fixed content width, or 0 to wrap the content. */
    protected int getPopupWidth() {
        return 0;
    }

    /** A fixed content height, or 0 to wrap the content. */
    protected int getPopupHeight() {
        return 0;
    }

    /** Builds the container and inflates the implementation layout into it. */
    protected void initPopupContent() {
    }

    /** Called once, after the content is built and before the popup first shows. */
    protected void onCreate() {
    }

    /** Called each time the popup has shown. */
    protected void onShow() {
    }

    /** Called each time the popup has been removed. */
    protected void onDismiss() {
    }

    /** The container holding the content; the subclasses add it as the only child. */
    public View getPopupContentView() {
        return getChildAt(0);
    }

    protected PopupAnimation getDefaultAnimation() {
        return PopupAnimation.NoAnimation;
    }

    /** Inflates the implementation layout into the container. */
    protected View addImplView(ViewGroup container) {
        int layoutId = getImplLayoutId();
        if (layoutId == 0) {
            return null;
        }
        return LayoutInflater.from(getContext()).inflate(layoutId, container, true);
    }

    public BasePopupView show() {
        if (showing) {
            return this;
        }
        Activity activity = activityOf(getContext());
        if (activity == null) {
            throw new IllegalStateException("a popup shows in an Activity; its context is " + getContext());
        }
        if (popupInfo == null) {
            popupInfo = new PopupInfo();
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        popupInfo.decorView = decorView;
        if (getParent() == null) {
            decorView.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (!created) {
            created = true;
            initPopupContent();
            onCreate();
        }
        showing = true;
        invalidate();
        animateIn();
        requestFocus();
        onShow();
        if (popupInfo.autoOpenSoftInput) {
            openSoftInput();
        }
        return this;
    }

    private void animateIn() {
        View content = getPopupContentView();
        if (content == null) {
            return;
        }
        PopupAnimation animation = popupInfo.popupAnimation != null ? popupInfo.popupAnimation : getDefaultAnimation();
        switch (animation) {
            case TranslateFromBottom:
                content.setTranslationY(getResources().getDisplayMetrics().heightPixels);
                content.animate().translationY(0).setDuration(ANIMATION_DURATION).start();
                break;
            case ScaleAlphaFromCenter:
                content.setAlpha(0f);
                content.setScaleX(0.85f);
                content.setScaleY(0.85f);
                content.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(ANIMATION_DURATION).start();
                break;
            default:
                content.setAlpha(0f);
                content.animate().alpha(1f).setDuration(ANIMATION_DURATION).start();
                break;
        }
    }

    private void openSoftInput() {
        EditText editText = firstEditText(this);
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = firstEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        View focused = findFocus();
        if (focused != null) {
            InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
            }
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        onDismiss();
    }

    public boolean isShow() {
        return showing;
    }

    public boolean isDismiss() {
        return !showing;
    }

    /** The shadow behind the content, leaving the status bar clear unless asked to cover it. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (popupInfo == null || !popupInfo.hasShadowBg) {
            return;
        }
        int top = 0;
        if (!popupInfo.hasStatusBarShadow) {
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            top = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        }
        canvas.drawRect(0, top, getWidth(), getHeight(), shadowPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            View content = getPopupContentView();
            boolean inside = false;
            if (content != null) {
                content.getHitRect(contentRect);
                inside = contentRect.contains((int) event.getX(), (int) event.getY());
            }
            if (!inside && popupInfo != null && popupInfo.dismissOnTouchOutside) {
                dismiss();
            }
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && showing) {
            if (event.getAction() == KeyEvent.ACTION_UP && popupInfo != null && popupInfo.dismissOnBackPressed) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The container: wraps its content, capped by the popup's maximum width and height. */
    static class Container extends FrameLayout {
        int maxWidth;
        int maxHeight;

        Container(Context context) {
            super(context);
            setClickable(true);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (maxWidth > 0 && MeasureSpec.getSize(widthMeasureSpec) > maxWidth) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec));
            }
            if (maxHeight > 0 && MeasureSpec.getSize(heightMeasureSpec) > maxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.getMode(heightMeasureSpec));
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
