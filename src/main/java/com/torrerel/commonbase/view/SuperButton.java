/*
 * A button whose background is built in code from XML shape attributes instead of a drawable
 * resource. The constructor reads every attribute into fields. applyBackground then builds either
 * one GradientDrawable or, when sUseSelector is set, a StateListDrawable of three
 * GradientDrawables for the pressed, disabled and default states, and sets the text gravity.
 * createDrawable builds each drawable through the shared shapeDrawable field, so the apply helpers
 * always write into the drawable created most recently. The setters only change fields; refresh
 * must be called to rebuild the background from them.
 */
package com.torrerel.commonbase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;

import com.torrerel.base.R;

public class SuperButton extends AppCompatButton {

    private Context context;
    /**
     * The drawable being built. It is replaced at the start of each createDrawable call, so each
     * of a selector's three states gets its own instance.
     */
    private GradientDrawable shapeDrawable;

    //默认文本居中
    private int gravity;
    //形状类型
    private int shapeType;
    //填充颜色
    private int solidColor;
    //按压状态下的颜色值
    private int selectorPressedColor;
    //不可用的颜色值
    private int selectorDisableColor;
    //默认状态下的颜色值
    private int selectorNormalColor;
    //默认颜色值
    private int defaultColor = 0x20000000;
    //默认的状态
    private int unsetColor = 0x20000000;
    //设置圆角的半径
    private float cornersRadius;
    //设置左上角圆角半径
    private float cornersTopLeftRadius;
    //设置右上角圆角半径
    private float cornersTopRightRadius;
    //设置左下角圆角半径
    private float cornersBottomLeftRadius;

    //设置右下角圆角半径
    private float cornersBottomRightRadius;
    //描边宽度
    private int strokeWidth;
    //描边颜色
    private int strokeColor;
    //描边虚线宽度
    private float strokeDashWidth;
    //描边虚线间隔
    private float strokeDashGap;
    //设置宽度
    private int sizeWidth;
    //设置高度
    private int sizeHeight;
    //渐变方向
    private int gradientOrientation;
    //角度，默认0
    private int gradientAngle;
    //渐变中心X坐标
    private int gradientCenterX;
    //渐变中心Y坐标
    private int gradientCenterY;
    //渐变半径
    private int gradientRadius;
    //开始颜色
    private int gradientStartColor;
    //中间颜色
    private int gradientCenterColor;
    //结束颜色
    private int gradientEndColor;
    //gradientType 渐变类型
    private int gradientType;
    //是否使用level特性
    private boolean gradientUseLevel;
    //是否使用selector
    private boolean useSelector;

    public SuperButton(Context context) {
        this(context, null);
    }

    public SuperButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(attrs);
        applyBackground();
    }

    /**
     * Unset colours default to 0x20000000 and unset gradient colours to -1; an orientation of -1
     * means a solid fill rather than a gradient.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SuperButton);
        gravity = typedArray.getInt(R.styleable.SuperButton_sGravity, 0);
        shapeType = typedArray.getInt(R.styleable.SuperButton_sShapeType, 0);
        solidColor = typedArray.getColor(R.styleable.SuperButton_sSolidColor, defaultColor);

        selectorPressedColor = typedArray.getColor(R.styleable.SuperButton_sSelectorPressedColor, unsetColor);
        selectorDisableColor = typedArray.getColor(R.styleable.SuperButton_sSelectorDisableColor, unsetColor);
        selectorNormalColor = typedArray.getColor(R.styleable.SuperButton_sSelectorNormalColor, unsetColor);

        cornersRadius = typedArray.getDimensionPixelSize(R.styleable.SuperButton_sCornersRadius, 0);
        cornersTopLeftRadius = typedArray.getDimensionPixelSize(R.styleable.SuperButton_sCornersTopLeftRadius, 0);
        cornersTopRightRadius = typedArray.getDimensionPixelSize(R.styleable.SuperButton_sCornersTopRightRadius, 0);
        cornersBottomLeftRadius = typedArray.getDimensionPixelSize(R.styleable.SuperButton_sCornersBottomLeftRadius, 0);
        cornersBottomRightRadius = typedArray.getDimensionPixelSize(R.styleable.SuperButton_sCornersBottomRightRadius, 0);

        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.SuperButton_sStrokeWidth, 0);
        strokeDashWidth = typedArray.getDimensionPixelSize(R.styleable.SuperButton_sStrokeDashWidth, 0);
        strokeDashGap = typedArray.getDimensionPixelSize(R.styleable.SuperButton_sStrokeDashGap, 0);
        strokeColor = typedArray.getColor(R.styleable.SuperButton_sStrokeColor, defaultColor);
        sizeWidth = typedArray.getDimensionPixelSize(R.styleable.SuperButton_sSizeWidth, 0);
        // Height falls back to 48 dp, converted to pixels by dpToPx; width falls back to 0.
        sizeHeight = typedArray.getDimensionPixelSize(R.styleable.SuperButton_sSizeHeight, dpToPx(context, 48));
        gradientOrientation = typedArray.getInt(R.styleable.SuperButton_sGradientOrientation, -1);
        gradientAngle = typedArray.getDimensionPixelSize(R.styleable.SuperButton_sGradientAngle, 0);
        gradientCenterX = typedArray.getDimensionPixelSize(R.styleable.SuperButton_sGradientCenterX, 0);
        gradientCenterY = typedArray.getDimensionPixelSize(R.styleable.SuperButton_sGradientCenterY, 0);
        gradientRadius = typedArray.getDimensionPixelSize(R.styleable.SuperButton_sGradientGradientRadius, 0);
        gradientStartColor = typedArray.getColor(R.styleable.SuperButton_sGradientStartColor, -1);
        gradientCenterColor = typedArray.getColor(R.styleable.SuperButton_sGradientCenterColor, -1);
        gradientEndColor = typedArray.getColor(R.styleable.SuperButton_sGradientEndColor, -1);
        gradientType = typedArray.getInt(R.styleable.SuperButton_sGradientType, 0);
        gradientUseLevel = typedArray.getBoolean(R.styleable.SuperButton_sGradientUseLevel, false);
        useSelector = typedArray.getBoolean(R.styleable.SuperButton_sUseSelector, false);
        typedArray.recycle();
    }

    private void applyBackground() {
        // Made clickable so touches put the button into the pressed state that a selector
        // background reacts to.
        setClickable(true);
        // Without a selector the state passed is 0, which matches no case in setSelectorColor, so
        // the fill stays solidColor or the gradient.
        Drawable drawable = useSelector ? getSelector() : createDrawable(0);
        // setBackground exists only from API 16; older versions need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(drawable);
        } else {
            setBackground(drawable);
        }
        applyGravity();

    }
    /**
     * 样式选择器
     */
    public StateListDrawable getSelector() {
        // StateListDrawable uses the first entry whose states all match, so the empty default set
        // must be added last or it would hide the other two. The pressed look applies only while
        // the button is enabled.
        StateListDrawable selector = new StateListDrawable();

        Drawable statePressed = createDrawable(android.R.attr.state_pressed);
        int[] attributePressed = {android.R.attr.state_pressed, android.R.attr.state_enabled};

        // A negative attribute id is how StateListDrawable expresses "not enabled";
        // setSelectorColor uses the same sign to pick selectorDisableColor.
        Drawable stateDisable = createDrawable(-android.R.attr.state_enabled);
        int[] attributeDisable = {-android.R.attr.state_enabled};

        Drawable stateDefault = createDrawable(android.R.attr.state_enabled);
        int[] attributeDefault = {};

        selector.addState(attributePressed, statePressed);
        selector.addState(attributeDisable, stateDisable);
        selector.addState(attributeDefault, stateDefault);
        return selector;
    }

    /**
     * 样式构建
     */
    public GradientDrawable createDrawable(int state) {
        // Order matters: applyGradient sets the solid colour or the gradient, and setSelectorColor
        // runs last so that a state colour overrides solidColor when no gradient is set.
        shapeDrawable = new GradientDrawable();

        applyShape();
        applyGradient();
        applySize();
        applyStroke();
        applyCornerRadius();
        setSelectorColor(state);

        return shapeDrawable;
    }

    /**
     * 设置文本居中方式
     */
    private void applyGravity() {
        // Values outside 0 to 4 leave the current gravity unchanged.
        switch (gravity) {
            case 0:
                setGravity(Gravity.CENTER);
                break;
            case 1:
                setGravity(Gravity.LEFT | Gravity.CENTER);
                break;
            case 2:
                setGravity(Gravity.RIGHT | Gravity.CENTER);
                break;
            case 3:
                setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                break;
            case 4:
                setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                break;
        }
    }

    /**
     * 设置Selector状态颜色
     */
    private void setSelectorColor(int state) {
        // State colours apply only when there is no gradient; with a gradient every state looks
        // the same. Unset state colours are 0x20000000, the same value as the default fill.
        if (gradientOrientation == -1) {
            switch (state) {
                case android.R.attr.state_enabled://可用状态颜色
                    shapeDrawable.setColor(selectorNormalColor);
                    break;
                case -android.R.attr.state_enabled://不可用状态颜色
                    shapeDrawable.setColor(selectorDisableColor);
                    break;
                case android.R.attr.state_pressed://点击状态颜色
                    shapeDrawable.setColor(selectorPressedColor);
                    break;
            }
        }
    }

    /**
     * 设置渐变颜色
     */
    private void applyGradient() {
        if (gradientOrientation != -1) {
            // setOrientation and setColors are API 16 calls; below that level this branch sets
            // nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                shapeDrawable.setOrientation(toOrientation(gradientOrientation));
                // A centre colour of -1 gives a two-colour start-to-end gradient; any other value
                // adds a middle stop.
                if (gradientCenterColor == -1) {
                    shapeDrawable.setColors(new int[]{gradientStartColor, gradientEndColor});
                } else {
                    shapeDrawable.setColors(new int[]{gradientStartColor, gradientCenterColor, gradientEndColor});
                }
                switch (gradientType) {
                    case 0://线性渐变（LinearGradient）
                        shapeDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                        break;
                    case 1://径向渐变（RadialGradient）
                        shapeDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                        // Only radial gradients use a radius, so the radius is set in this case
                        // alone.
                        shapeDrawable.setGradientRadius(gradientRadius);
                        break;
                    case 2://扫描渐变（SweepGradient）
                        shapeDrawable.setGradientType(GradientDrawable.SWEEP_GRADIENT);
                        break;
                }
                shapeDrawable.setUseLevel(gradientUseLevel);
                // The centre is set only when both coordinates are non-zero; otherwise the
                // drawable keeps its default centre.
                if (gradientCenterX != 0 && gradientCenterY != 0) {
                    shapeDrawable.setGradientCenter(gradientCenterX, gradientCenterY);
                }
            }
        } else {
            shapeDrawable.setColor(solidColor);
        }


    }

    /**
     * 渐变方向转换
     */
    private GradientDrawable.Orientation toOrientation(int orientation) {
        // Each step from 0 to 7 turns the direction by 45 degrees, starting at top-to-bottom,
        // passing right-to-left at 2, and ending at top-left-to-bottom-right; any other value
        // returns null.
        GradientDrawable.Orientation result = null;
        switch (orientation) {
            case 0:
                result = GradientDrawable.Orientation.TOP_BOTTOM;
                break;
            case 1:
                result = GradientDrawable.Orientation.TR_BL;
                break;
            case 2:
                result = GradientDrawable.Orientation.RIGHT_LEFT;
                break;
            case 3:
                result = GradientDrawable.Orientation.BR_TL;
                break;
            case 4:
                result = GradientDrawable.Orientation.BOTTOM_TOP;
                break;
            case 5:
                result = GradientDrawable.Orientation.BL_TR;
                break;
            case 6:
                result = GradientDrawable.Orientation.LEFT_RIGHT;
                break;
            case 7:
                result = GradientDrawable.Orientation.TL_BR;
                break;
        }
        return result;
    }

    /**
     * 设置形状
     */
    private void applyShape() {
        // Rectangle (0) is the only shape that also gets a size and corner radii; values outside 0
        // to 3 keep the drawable's default shape.
        switch (shapeType) {
            case 0:
                shapeDrawable.setShape(GradientDrawable.RECTANGLE);
                break;
            case 1:
                shapeDrawable.setShape(GradientDrawable.OVAL);
                break;
            case 2:
                shapeDrawable.setShape(GradientDrawable.LINE);
                break;
            case 3:
                shapeDrawable.setShape(GradientDrawable.RING);
                break;
        }
    }

    /**
     * 设置形状宽高
     */
    private void applySize() {
        if (shapeType == 0) {
            // This becomes the drawable's intrinsic size, e.g. the 48 dp default height when
            // sSizeHeight is absent.
            shapeDrawable.setSize(sizeWidth, sizeHeight);
        }
    }

    /**
     * 设置描边
     */
    private void applyStroke() {
        // A dash width of 0 gives a solid outline, and the dash attributes only take effect when
        // both are set.
        shapeDrawable.setStroke(strokeWidth, strokeColor, strokeDashWidth, strokeDashGap);
    }

    /**
     * 设置圆角
     */
    private void applyCornerRadius() {
        if (shapeType == 0) {
            // A non-zero overall radius wins. Otherwise the four corner attributes are used, each
            // written twice as its x and y radius in the order top-left, top-right, bottom-right,
            // bottom-left; with only sCornersTopLeftRadius = 8 px the array is {8, 8, 0, 0, 0, 0,
            // 0, 0}.
            if (cornersRadius != 0) {
                shapeDrawable.setCornerRadius(cornersRadius);
            } else {
                shapeDrawable.setCornerRadii(new float[]
                        {cornersTopLeftRadius, cornersTopLeftRadius,
                                cornersTopRightRadius, cornersTopRightRadius,
                                cornersBottomRightRadius, cornersBottomRightRadius,
                                cornersBottomLeftRadius, cornersBottomLeftRadius});
            }
        }
    }

    /**
     * 设置填充颜色
     */
    public SuperButton setSolidColor(int solidColor) {
        // Only stores the value; call refresh to rebuild the background. Returns this so calls can
        // be chained.
        this.solidColor = solidColor;
        return this;
    }

    /**
     * 设置描边颜色
     */
    public SuperButton setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    /**
     * 重新构建Drawable数据
     */
    public void refresh() {
        // Rebuilds the whole background from the current fields with new drawables, and also
        // reapplies clickability and gravity.
        applyBackground();
    }

    private int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 48 dp at density 1.33 gives
        // 63.84, which becomes 64.
        return (int) (dp * scale + 0.5f);
    }

}
