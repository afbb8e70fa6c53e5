/*
 * Loads images into ImageView widgets through Glide. The overloads lead into two builders.
 * loadWithTransforms picks its request manager from the given context, then the top activity, then
 * the application. loadInScope binds to a fragment or to the application. Both set placeholder and
 * error drawables, apply at most the first extra transformation, add a shape transform chosen by
 * the view's class or center-crop otherwise, and load the placeholder resource itself when the URL
 * is empty.
 */
package com.torrerel.enterprise.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.torrerel.commonbase.AppHelper;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.base.widget.CircleImageView;
import com.torrerel.enterprise.base.widget.RoundImageView;

/*
图片加载，使用glide
 */

public class ImageLoader2 {

    public static void loadResource(Context context, int id, ImageView imageView) {
        Glide.with(context)
                .load(Integer.valueOf(id))
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(imageView);
    }

    public static void load(ImageView view, String url) {
        // Uses the view's own context, so the request follows that context's lifecycle; a
        // placeholder of 0 selects the grey default.
        ImageLoader2.load(view.getContext(), view, url, 0);
    }

    public static void load(Context context, ImageView view, String url) {
        ImageLoader2.load(context, view, url, 0);
    }

    public static void loadWithPlaceholder(ImageView view, String url, int placeholderId) {
        ImageLoader2.loadWithOptions(view, url, 0, placeholderId);
    }

    public static void load(ImageView view, String url, int placeholderId) {
        // A null context makes loadWithTransforms fall back to the top activity, and then to the
        // application.
        ImageLoader2.load(null, view, url, placeholderId);
    }

    public static void load(Context context, ImageView view, String url, int placeholderId) {
        ImageLoader2.loadWithTransforms(context, view, url, placeholderId, null);
    }

    public static void loadWithTransforms(Context context, ImageView view, String url, int placeholderId, Transformation<Bitmap>[] options) {
        try {
            RequestManager requestManager;
            if (context != null) {
                requestManager = Glide.with(context);
            } else if (AppHelper.getTopActivity() != null) {
                requestManager = Glide.with(AppHelper.getTopActivity());
            } else {
                requestManager = Glide.with(ZcqApplication.instance());
            }

            RequestOptions requestOptions = new RequestOptions();
            // A placeholder of 0 means none was given, so both the placeholder and the error image
            // use the grey drawable; otherwise the given id serves as both.
            if (placeholderId == 0) {
                requestOptions.error(R.drawable.master_bg_grey).placeholder(R.drawable.master_bg_grey);
            } else {
                requestOptions.error(placeholderId).placeholder(placeholderId);
            }
            if (options != null && options.length > 0) {
                // Only the first transformation is used, and it is applied as optional, so Glide
                // skips it for resources it cannot transform.
                requestOptions.optionalTransform(options[0]);
            }
            // A CircleImageView gets a CircleTransform built with the application context; every
            // other view is center-cropped.
            if (view instanceof CircleImageView) {
                requestOptions.transform(new CircleTransform(ZcqApplication.instance()));
            } else {
                requestOptions.centerCrop();
            }
            if (TextUtils.isEmpty(url)) {
                // An empty or null URL loads the placeholder drawable itself, still through the
                // same options.
                requestManager.load(Integer.valueOf(placeholderId == 0 ? R.drawable.master_bg_grey : placeholderId)).apply(requestOptions).into(view);
            } else {
                requestManager.load(url).apply(requestOptions).into(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param view          目标 ImageView
     * @param url           图片地址
     * @param placeholderId 占位图资源 ID
     * @param options       变换
     */
    public static void loadWithOptions(ImageView view, String url, int placeholderId, int errorId, Transformation<Bitmap>... options) {
        ImageLoader2.loadInScope(null, view, url, placeholderId, errorId, options);
    }

    /**
     * 限定范围内加载图片
     */
    public static void loadInScope(BaseFragment scope, ImageView view, String url, int placeholderId, int errorId, Transformation<Bitmap>... options) {
        RequestManager requestManager;
        if (scope != null) {
            // A fragment scope ties the request to that fragment's lifecycle; without one, the
            // request lives as long as the application.
            requestManager = Glide.with(scope);
        } else {
            requestManager = Glide.with(ZcqApplication.instance());
        }

        RequestOptions requestOptions = new RequestOptions();
        if (placeholderId == 0) {
            requestOptions.error(R.drawable.master_bg_grey).placeholder(R.drawable.master_bg_grey);
        } else {
            // Unlike loadWithTransforms, a given placeholder is shown only while loading; the
            // error drawable stays grey.
            requestOptions.error(R.drawable.master_bg_grey).placeholder(placeholderId);
        }
        if (options != null && options.length > 0) {
            requestOptions.optionalTransform(options[0]);
        }
        if (view instanceof RoundImageView) {
            // A RoundImageView gets the default 4 dp rounded-corner transform; other views are
            // center-cropped.
            requestOptions.transform(new RoundedCornerTransform(ZcqApplication.instance()));
        } else {
            requestOptions.centerCrop();
        }

        if (TextUtils.isEmpty(url)) {
            requestManager.load(Integer.valueOf(placeholderId == 0 ? R.drawable.master_bg_grey : placeholderId)).apply(requestOptions).into(view);
        } else {
            requestManager.load(url).apply(requestOptions).into(view);
        }
    }
}
