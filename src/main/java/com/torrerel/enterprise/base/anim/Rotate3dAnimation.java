/*
 * Rotates a view about the X, Y or Z axis with an android.graphics.Camera to give a perspective 3D
 * turn. Built in code, the pivot is absolute; inflated from XML, it may also be a fraction of the
 * view or of its parent. Each frame, applyTransformation interpolates the angle and shifts the
 * camera matrix so the turn happens about the pivot.
 */
package com.torrerel.enterprise.base.anim;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.torrerel.enterprise.R;

public class Rotate3dAnimation extends Animation {


    /**
     * 0 rotates about X, 1 about Y, 2 about Z; any other value leaves the view untransformed.
     */
    private final int axis;

    private final float fromDegrees;

    private final float toDegrees;

    private float pivotX;

    private float pivotY;

    /**
     * Pivot types hold ABSOLUTE, RELATIVE_TO_SELF or RELATIVE_TO_PARENT; the matching values are
     * pixels for ABSOLUTE and fractions otherwise.
     */
    private int pivotXType = ABSOLUTE;

    private int pivotYType = ABSOLUTE;

    private float pivotXValue = 0.0f;

    private float pivotYValue = 0.0f;

    /**
     * Created in initialize, so applyTransformation needs initialize to have run first.
     */
    private Camera camera;

    /**
     * Creates a new 3D rotation around the given axis (0 = X, 1 = Y, 2 = Z).
     * The rotation is defined by its start angle and its end angle. Both
     * angles are in degrees. The rotation is performed around a pivot point
     * given in absolute coordinates.
     *
     * @param axis        Rotate Axis
     * @param fromDegrees the start angle of the 3D rotation
     * @param toDegrees   the end angle of the 3D rotation
     * @param pivotX      the X center of the 3D rotation
     * @param pivotY      the Y center of the 3D rotation
     */
    public Rotate3dAnimation(int axis, float fromDegrees, float toDegrees,
                             float pivotX, float pivotY) {
        this.axis = axis;
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotXType = ABSOLUTE;
        this.pivotYType = ABSOLUTE;
        this.pivotXValue = pivotX;
        this.pivotYValue = pivotY;
        resolvePivot();
    }

    public Rotate3dAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.Rotate3dAnimation);
        fromDegrees = a.getFloat(R.styleable.Rotate3dAnimation_fromDeg, 0.0f);
        toDegrees = a.getFloat(R.styleable.Rotate3dAnimation_toDeg, 0.0f);
        axis = a.getInt(R.styleable.Rotate3dAnimation_rollType, 0);
        PivotValue pvX = parseValue(a.peekValue(R.styleable.Rotate3dAnimation_pivotX));
        pivotXType = pvX.type;
        pivotXValue = pvX.value;
        PivotValue pvY = parseValue(a.peekValue(R.styleable.Rotate3dAnimation_pivotY));
        pivotYType = pvY.type;
        pivotYValue = pvY.value;
        a.recycle();
        resolvePivot();
    }


    /**
     * A fraction with the parent unit (50%p) maps to RELATIVE_TO_PARENT and any other fraction
     * (50%) to RELATIVE_TO_SELF, with value 0.5 in both cases; floats and integers become absolute
     * pixels. A missing attribute, or one of another type such as a dimension like 10dp, falls
     * back to absolute 0.
     */
    private PivotValue parseValue(TypedValue tv) {
        PivotValue pv = new PivotValue();
        if (tv == null) {
            pv.type = ABSOLUTE;
            pv.value = 0.0f;
        } else if (tv.type == TypedValue.TYPE_FRACTION) {
            pv.type = (tv.data & TypedValue.COMPLEX_UNIT_MASK)
                    == TypedValue.COMPLEX_UNIT_FRACTION_PARENT ?
                    RELATIVE_TO_PARENT : RELATIVE_TO_SELF;
            pv.value = TypedValue.complexToFloat(tv.data);
        } else if (tv.type == TypedValue.TYPE_FLOAT) {
            pv.type = ABSOLUTE;
            pv.value = tv.getFloat();
        } else if (tv.type >= TypedValue.TYPE_FIRST_INT &&
                tv.type <= TypedValue.TYPE_LAST_INT) {
            pv.type = ABSOLUTE;
            pv.value = tv.data;
        } else {
            pv.type = ABSOLUTE;
            pv.value = 0.0f;
        }
        return pv;
    }

    /**
     * Only absolute pivots can be resolved without sizes; relative ones leave pivotX and pivotY at
     * 0 until initialize.
     */
    private void resolvePivot() {
        if (pivotXType == ABSOLUTE) {
            pivotX = pivotXValue;
        }
        if (pivotYType == ABSOLUTE) {
            pivotY = pivotYValue;
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
        pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
        this.pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = this.fromDegrees;
        // From 0 to 180 degrees at interpolatedTime 0.25 this gives 45.
        float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);

        final float pivotX = this.pivotX;
        final float pivotY = this.pivotY;
        final Camera camera = this.camera;

        final Matrix matrix = t.getMatrix();

        // save and restore keep each frame's rotation from adding up on the reused camera.
        camera.save();
        switch (axis) {
            case 0:
                camera.rotateX(degrees);
                break;
            case 1:
                camera.rotateY(degrees);
                break;
            case 2:
                camera.rotateZ(degrees);
                break;
        }
        camera.getMatrix(matrix);
        camera.restore();

        // The camera rotates about the origin, so the pivot is moved to the origin first and back
        // afterwards, making the view turn about (pivotX, pivotY).
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }

    static class PivotValue {

        public float value;

        public int type;
    }

}
