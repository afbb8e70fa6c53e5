/*
 * Measures a RecyclerView to the summed size of its items when the parent does not fix both
 * dimensions. onMeasure asks measureChild for each item's decorated size plus margins through the
 * shared childSizes array. It adds those sizes along the orientation axis, stops once the sum
 * reaches the spec limit, then adds padding and clamps. childSizes is seeded by initChildSize and
 * cleared by setOrientation on an orientation change, so an item that cannot be measured reuses
 * the last stored size. markInsetsDirty uses reflection, cached in static state shared by every
 * instance, to force decoration insets to be recomputed around each measurement.
 */
package com.torrerel.enterprise.communal.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

/**
 * 按子项实际尺寸测量自身大小的 LinearLayoutManager
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {
    /**
     * Static, so one reflection failure turns insets marking off for every instance for the rest
     * of the process.
     */
    private static boolean reflectionEnabled = true;
    private static Field insetsDirtyField;
    private RecyclerView recyclerView;
    /**
     * Scratch output of measureChild as {width, height}; it keeps its values between items and
     * between measure passes.
     */
    private int[] childSizes = new int[2];
    private int scrollOrientation;
    private boolean skipMeasure;
    private Rect tempRect = new Rect();
    /**
     * Seed for the scrolling-axis size in initChildSize.
     */
    private int defaultSize;

    /**
     * Spec with UNSPECIFIED mode and zero size, passed as the parent size on the scrolling axis so
     * items are measured without a limit there.
     */
    public static int unspecifiedSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        // Despite the names, these are true for both AT_MOST and EXACTLY; they mark a dimension
        // that has a limit to stop at and to clamp to.
        boolean wrapContentWidth = widthMode != View.MeasureSpec.UNSPECIFIED;
        boolean wrapContentHeight = heightMode != View.MeasureSpec.UNSPECIFIED;
        boolean measuredExactlyWidth = widthMode == View.MeasureSpec.EXACTLY;
        boolean measuredExactlyHeight = heightMode == View.MeasureSpec.EXACTLY;
        int unspecifiedSpec = unspecifiedSpec();
        // With both dimensions fixed there is nothing to compute, so the standard measure runs.
        if (measuredExactlyWidth && measuredExactlyHeight) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        } else {
            boolean vertical = this.getOrientation() == VERTICAL;
            this.initChildSize(widthSize, heightSize, vertical);
            recycler.clear();
            // The state's count can differ from the adapter's; positions at or past it are skipped
            // rather than measured, yet they still add the last stored size.
            int size = state.getItemCount();
            int itemCount = this.getItemCount();
            int width = 0;
            int height = 0;

            for (int i = 0; i < itemCount; ++i) {
                if (vertical) {
                    if (!this.skipMeasure) {
                        if (i < size) {
                            this.measureChild(recycler, i, widthSize, unspecifiedSpec, this.childSizes);
                        } else {
                            this.onItemSkipped(i);
                        }
                    }

                    int[] childSizes = this.childSizes;
                    height += childSizes[1];
                    // The cross-axis size comes from the first item only.
                    if (i == 0) {
                        width = childSizes[0];
                    }

                    // Example: vertical, three 50px items, AT_MOST 120. Heights run 50, 100, 150;
                    // 150 reaches 120, so the loop stops, and the clamp below gives 120.
                    if (wrapContentHeight && height >= heightSize) {
                        break;
                    }
                } else {
                    if (!this.skipMeasure) {
                        if (i < size) {
                            this.measureChild(recycler, i, unspecifiedSpec, heightSize, this.childSizes);
                        } else {
                            this.onItemSkipped(i);
                        }
                    }

                    int[] childSizes = this.childSizes;
                    width += childSizes[0];
                    if (i == 0) {
                        height = childSizes[1];
                    }

                    if (wrapContentWidth && width >= widthSize) {
                        break;
                    }
                }
            }

            // An exact dimension takes the spec size; otherwise padding is added and, when a limit
            // exists, the result is capped at the spec size.
            if (measuredExactlyWidth) {
                width = widthSize;
            } else {
                width += this.getPaddingLeft() + this.getPaddingRight();
                if (wrapContentWidth) {
                    width = Math.min(width, widthSize);
                }
            }

            if (measuredExactlyHeight) {
                height = heightSize;
            } else {
                height += this.getPaddingTop() + this.getPaddingBottom();
                if (wrapContentHeight) {
                    height = Math.min(height, heightSize);
                }
            }

            this.setMeasuredDimension(width, height);
            // Runs only when recyclerView is set and scrollOrientation is 1. Content that fits (no
            // limit, or under it) gets OVER_SCROLL_NEVER, and content that fills the limit gets
            // OVER_SCROLL_ALWAYS.
            if (this.recyclerView != null) {
                boolean canContentScroll = this.scrollOrientation == 1;
                if (canContentScroll) {
                    int contentFits;
                    if (vertical) {
                        contentFits = 0;
                        if (!wrapContentHeight || height < heightSize) {
                            contentFits = 1;
                        }
                    } else {
                        contentFits = 0;
                        if (!wrapContentWidth || width < widthSize) {
                            contentFits = 1;
                        }
                    }

                    ViewCompat.setOverScrollMode(this.recyclerView, contentFits != 0 ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_ALWAYS);
                }

            }
        }
    }

    private void initChildSize(int widthSize, int heightSize, boolean vertical) {
        // Seeds only an all-zero array, i.e. before the first measure or after an orientation
        // change cleared it. The cross axis takes the spec size and the scrolling axis takes
        // defaultSize.
        if (this.childSizes[0] == 0 && this.childSizes[1] == 0) {
            if (vertical) {
                this.childSizes[0] = widthSize;
                this.childSizes[1] = this.defaultSize;
            } else {
                this.childSizes[0] = this.defaultSize;
                this.childSizes[1] = heightSize;
            }

        }
    }

    @Override
    public void setOrientation(int orientation) {
        // 父类构造时会先调用本方法，此时 childSizes 尚未初始化
        if (this.childSizes != null) {
            if (getOrientation() != orientation) {
                this.childSizes[0] = 0;
                this.childSizes[1] = 0;
            }
        }

        super.setOrientation(orientation);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSize, int heightSize, int[] dimensions) {
        View view;
        try {
            // A position the adapter no longer has throws here; returning leaves dimensions
            // holding the previous item's size.
            view = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException e) {
            return;
        }

        RecyclerView.LayoutParams childLayoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int horizontalPadding = this.getPaddingLeft() + this.getPaddingRight();
        int verticalPadding = this.getPaddingTop() + this.getPaddingBottom();
        int horizontalMargin = childLayoutParams.leftMargin + childLayoutParams.rightMargin;
        int verticalMargin = childLayoutParams.topMargin + childLayoutParams.bottomMargin;
        // Marking insets dirty before and after makes calculateItemDecorationsForChild recompute
        // decorations now, and makes the real layout pass recompute them again rather than reuse
        // this measure's values.
        markInsetsDirty(childLayoutParams);
        this.calculateItemDecorationsForChild(view, this.tempRect);
        int horizontalDecoration = this.getRightDecorationWidth(view) + this.getLeftDecorationWidth(view);
        int verticalDecoration = this.getTopDecorationHeight(view) + this.getBottomDecorationHeight(view);
        // Padding, margins and decoration insets are subtracted from the parent size, so the child
        // is offered only the space that is left.
        int childWidthSpec = getChildMeasureSpec(widthSize, horizontalPadding + horizontalMargin + horizontalDecoration, childLayoutParams.width, this.canScrollHorizontally());
        int childHeightSpec = getChildMeasureSpec(heightSize, verticalPadding + verticalMargin + verticalDecoration, childLayoutParams.height, this.canScrollVertically());
        view.measure(childWidthSpec, childHeightSpec);
        dimensions[0] = this.getDecoratedMeasuredWidth(view) + childLayoutParams.leftMargin + childLayoutParams.rightMargin;
        dimensions[1] = this.getDecoratedMeasuredHeight(view) + childLayoutParams.bottomMargin + childLayoutParams.topMargin;
        markInsetsDirty(childLayoutParams);
        // The measured view goes back to the recycler for reuse in layout.
        recycler.recycleView(view);
    }

    private static void markInsetsDirty(RecyclerView.LayoutParams layoutParams) {
        if (!reflectionEnabled) {
            return;
        }

        try {
            if (insetsDirtyField == null) {
                // Looked up once and cached in the static field; the name is the library's private
                // flag for stale decoration insets.
                insetsDirtyField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
                insetsDirtyField.setAccessible(true);
            }

            insetsDirtyField.set(layoutParams, true);
        } catch (NoSuchFieldException e) {
            // Either failure disables reflection permanently, so later calls return at once.
            disableReflection();
        } catch (IllegalAccessException e) {
            disableReflection();
        }

    }

    private static void disableReflection() {
        reflectionEnabled = false;
    }

    /**
     * Empty hook called for positions past the state's item count.
     */
    private void onItemSkipped(int position) {
    }

    /**
     * Protected and passing a null context, so only subclasses can construct it.
     */
    protected FullyLinearLayoutManager() {
        super(null);
    }
}
