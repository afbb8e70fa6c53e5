/*
 * Runs property animations on Android views in two ways. Static helpers each build an AnimatorSet
 * of concurrent ObjectAnimators for fading, sliding and scaling; entrances make the view VISIBLE
 * when they start, and exits set it GONE when they end. The lazily created singleton serves only
 * to create ViewAnimBuilder objects. Each builder collects animators for one view into one
 * AnimatorSet through chained calls and runs nothing until start(). Visibility flags and parent
 * removal in the builder act only through the default listener that start() adds when no custom
 * listener was set.
 */
package com.torrerel.commonbase.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.torrerel.commonbase.listener.OnAnimationEndListener;

public class ViewAnimUtils {
    /**
     * Shared instance; it holds no state and exists so the inner builder class, which needs an
     * enclosing instance, can be created.
     */
    private static ViewAnimUtils instance;

    /**
     * Animates alpha from 0 to 1 over duration milliseconds, always starting at 0 whatever the
     * current alpha. The view is made VISIBLE as the animation starts, so a hidden view appears
     * while still transparent.
     */
    public static void fadeIn(final View view, long duration) {
        final ObjectAnimator fadein = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        AnimatorSet as = new AnimatorSet();
        as.play(fadein);
        as.setDuration(duration);
        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        as.start();
    }

    /**
     * Moves translationX from x to lasx while alpha goes from 0 to 1, both sharing start and
     * duration. For example, x = -100 and lasx = 0 slides the view in from 100 px left of its
     * layout position.
     */
    public static void slideFadeIn(final View view, long duration, float x, float lasx) {
        final ObjectAnimator objAnimT = ObjectAnimator.ofFloat(view, "translationX", x, lasx);
        final ObjectAnimator objAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        AnimatorSet as = new AnimatorSet();
        as.play(objAnimT).with(objAnim);
        as.setDuration(duration);
        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        as.start();
    }

    /**
     * Grows scaleX and scaleY from 0 to 1 together with alpha, around the view's pivot, which by
     * default is its centre.
     */
    public static void zoomIn(final View view, long duration) {
        final ObjectAnimator objAnimT = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        final ObjectAnimator objAnimX = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f);
        final ObjectAnimator objAnimY = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1f);
        AnimatorSet as = new AnimatorSet();
        as.play(objAnimT).with(objAnimX).with(objAnimY);
        as.setDuration(duration);
        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        as.start();
    }

    /**
     * Like zoomIn but scales only horizontally, so the height stays fixed while the width grows
     * from the pivot.
     */
    public static void scaleXFadeIn(final View view, long duration) {
        final ObjectAnimator objAnimT = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        final ObjectAnimator objAnimX = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f);
        AnimatorSet as = new AnimatorSet();
        as.play(objAnimT).with(objAnimX);
        as.setDuration(duration);
        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        as.start();
    }

    /**
     * Fade-out with no end callback.
     */
    public static void fadeOut(final View view, long duration) {
        fadeOutWithListener(view, duration, null);
    }

    public static void fadeOutWithListener(final View view, long duration, final OnAnimationEndListener animationEndListener) {
        final ObjectAnimator fadeout = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        AnimatorSet as = new AnimatorSet();
        as.play(fadeout);
        as.setDuration(duration);
        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is applied only at the end, so the view keeps its layout space while
                // fading. The framework also calls onAnimationEnd after a cancel, so a cancelled
                // fade still ends GONE and still notifies the listener.
                view.setVisibility(View.GONE);
                if (animationEndListener != null) {
                    animationEndListener.onAnimationEnd();
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        as.start();

    }

    /**
     * Mirror of slideFadeIn: translationX runs from x to lasx while alpha drops to 0; the view is
     * set GONE and the optional listener runs when the set ends.
     */
    public static void slideFadeOut(final View view, long duration, float x, float lasx, final OnAnimationEndListener animationEndListener) {
        final ObjectAnimator objAnimT = ObjectAnimator.ofFloat(view, "translationX", x, lasx);
        final ObjectAnimator objAnim = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        AnimatorSet as = new AnimatorSet();
        as.play(objAnimT).with(objAnim);
        as.setDuration(duration);
        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                if (animationEndListener != null) {
                    animationEndListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        as.start();

    }


    /**
     * Shrinks both scales and alpha from 1 to 0 together and sets the view GONE at the end; it
     * offers no end callback.
     */
    public static void zoomOut(final View view, long duration) {
        final ObjectAnimator objAnimT = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        final ObjectAnimator objAnimX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.0f);
        final ObjectAnimator objAnimY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.0f);
        AnimatorSet as = new AnimatorSet();
        as.play(objAnimT).with(objAnimX).with(objAnimY);
        as.setDuration(duration);
        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        as.start();
    }

    /**
     * Horizontal-only counterpart of zoomOut.
     */
    public static void scaleXFadeOut(final View view, long duration) {
        final ObjectAnimator objAnimT = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        final ObjectAnimator objAnimX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.0f);
        AnimatorSet as = new AnimatorSet();
        as.play(objAnimT).with(objAnimX);
        as.setDuration(duration);
        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        as.start();
    }

    /**
     * Creates the shared instance on first call, checking again inside the class lock before
     * constructing.
     */
    public static ViewAnimUtils getInstance() {
        if (instance == null) {
            synchronized (ViewAnimUtils.class) {
                if (instance == null) {
                    instance = new ViewAnimUtils();
                }
            }
        }
        return instance;
    }

    private ViewAnimUtils() {

    }

    /**
     * Each call returns a fresh builder bound to view, so separate calls never share an
     * AnimatorSet.
     */
    public ViewAnimBuilder animate(View view) {
        return new ViewAnimBuilder(view);
    }

    /**
     * Collects animators for one view into a single AnimatorSet. The first animator added becomes
     * the anchor, and every later animator is placed relative to it.
     */
    public class ViewAnimBuilder {
        View view;
        Animator.AnimatorListener listener;
        AnimatorSet set = new AnimatorSet();
        int duration;
        boolean goneOnEnd;
        boolean visibleOnStart;

        /**
         * Returned by set.play for the first animator; null until an animation method is first
         * called, and never replaced afterwards.
         */
        AnimatorSet.Builder setBuilder;
        /**
         * Set only by addToParent; when non-null, the default listener removes the view from it
         * once the set ends.
         */
        ViewGroup parent;

        public ViewAnimBuilder(View view) {
            this.view = view;
        }

        /**
         * Sets the pivot on the view at once rather than animating it, so it affects every scale
         * and rotation of the set, whether added before or after this call.
         */
        public ViewAnimBuilder setPivot(float px, float py) {
            view.setPivotX(px);
            view.setPivotY(py);
            return this;
        }

        /**
         * Attaches the view at once, before start; ViewGroup.addView throws IllegalStateException
         * if the view already has a parent.
         */
        public ViewAnimBuilder addToParent(ViewGroup vg) {
            parent = vg;
            vg.addView(view);
            return this;
        }

        /**
         * Duration in milliseconds applied to the whole set.
         */
        public ViewAnimBuilder setDuration(int duration) {
            this.duration = duration;
            set.setDuration(duration);
            return this;
        }

        /**
         * Read only by the default listener in start(); it has no effect once setListener has
         * supplied a listener.
         */
        public ViewAnimBuilder setVisibleOnStart(boolean visibleOnStart) {
            this.visibleOnStart = visibleOnStart;
            return this;
        }

        public ViewAnimBuilder setGoneOnEnd(boolean goneOnEnd) {
            this.goneOnEnd = goneOnEnd;
            return this;
        }

        /**
         * 透明度动画
         */
        public ViewAnimBuilder alpha(float... values) {
            // Values are keyframes: a single value animates from the current alpha to it, and two
            // or more are visited in order.
            ObjectAnimator o = ObjectAnimator.ofFloat(view, "alpha", values);
            addAnimator(o, 0, 0);
            return this;
        }

        /**
         * 缩放动画
         */
        public ViewAnimBuilder scale(float... values) {
            // The same values drive both axes, so the view scales uniformly; scale(0f, 1f) grows
            // it from nothing to full size around its pivot.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", values);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", values);
            addAnimator(scaleX, 0, 0);
            addAnimator(scaleY, 0, 0);
            return this;
        }

        /**
         * 移动动画
         */
        public ViewAnimBuilder translationX(float... values) {
            // Values are in pixels relative to the view's layout position.
            ObjectAnimator objAnimT = ObjectAnimator.ofFloat(view, "translationX", values);
            addAnimator(objAnimT, 0, 0);
            return this;
        }

        /**
         * 移动动画
         */
        public ViewAnimBuilder translationY(float... values) {
            ObjectAnimator objAnimT = ObjectAnimator.ofFloat(view, "translationY", values);
            addAnimator(objAnimT, 0, 0);
            return this;
        }

        /**
         * 旋转动画
         */
        public ViewAnimBuilder rotation(float... values) {
            ObjectAnimator objAnimT = ObjectAnimator.ofFloat(view, "rotation", values);
            addAnimator(objAnimT, 0, 0);
            return this;
        }

        /**
         * 旋转动画
         */
        public ViewAnimBuilder rotationY(int placement, int duration, float... values) {
            // The only animation method that passes its own placement and duration. Placement -1
            // plays it after the anchor animator ends, 1 plays it before the anchor starts, and
            // any other value plays it alongside the anchor.
            ObjectAnimator objAnimT = ObjectAnimator.ofFloat(view, "rotationY", values);
            addAnimator(objAnimT, placement, duration);
            return this;
        }

        /**
         * A custom listener replaces the default one entirely, leaving visibleOnStart, goneOnEnd
         * and parent removal to the caller.
         */
        public ViewAnimBuilder setListener(Animator.AnimatorListener listener) {
            this.listener = listener;
            return this;
        }

        public void start() {
            // Exactly one listener is attached per call: the caller's if set, otherwise a default
            // that applies the stored flags.
            if (listener == null) {
                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (visibleOnStart) {
                            view.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view is hidden before it is removed, so a view added through
                        // addToParent ends both GONE and detached.
                        if (goneOnEnd) {
                            view.setVisibility(View.GONE);
                        }
                        if (parent != null) {
                            parent.removeView(view);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
            } else {
                set.addListener(listener);
            }
            set.start();
        }

        /**
         * The first animator becomes the anchor via set.play, and every later one attaches to that
         * anchor, not to the previous animator. For example, alpha(0f, 1f) followed by
         * rotationY(-1, 300, 0f, 180f) starts the rotation only after the alpha animation ends. A
         * positive duration gives this animator its own length; zero leaves it as is.
         */
        private void addAnimator(ObjectAnimator animator, int placement, int duration) {
            if (setBuilder == null) {
                setBuilder = set.play(animator);
            } else {
                if (placement == -1) {
                    setBuilder.before(animator);
                } else if (placement == 1) {
                    setBuilder.after(animator);
                } else {
                    setBuilder.with(animator);
                }
            }
            if (duration > 0) {
                animator.setDuration(duration);
            }
        }

    }

}
