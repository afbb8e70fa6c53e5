/*
 * Static helpers that turn resume fields into display output: loadResumeImage puts either the
 * remote photo or a gender placeholder into an ImageView, while getEducationText and getGenderText
 * map int codes to Chinese labels. The methods share no state and can be called in any order.
 */
package com.torrerel.enterprise.resume;

import android.text.TextUtils;
import android.widget.ImageView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;

public class ResumeDisplayHelper {

    /**
     * 加载简历图片
     */
    public static void loadResumeImage(ImageView imageView, String profilePhoto, int gender) {
        // A null view is ignored, so callers need not check before binding.
        if (imageView == null) {
            return;
        }
        // The text "null" is treated like an empty value, so a photo field that arrived as that
        // string shows a placeholder instead of being loaded.
        if (TextUtils.isEmpty(profilePhoto) || "null".equals(profilePhoto)) {
            switch (gender) {
                case 1:// 女
                    imageView.setImageResource(R.drawable.icon_gril_image);
                    break;
                case 2:// 男
                    imageView.setImageResource(R.drawable.icon_boy_image);
                    break;
                case 0:// 无
                case 3:// 不限
                // Codes 0 and 3 and any unlisted gender code fall through to the same failure
                // image.
                default:
                    imageView.setImageResource(R.drawable.icon_photo_image_fail);
                    break;
            }
        }else {
            // A non-empty photo value is handed to ImageLoader2 with the view's own context.
            ImageLoader2.load(imageView.getContext(), imageView, profilePhoto);
        }
    }

    /**
     * 获取教育经历
     *
     * @param educationLevel 学历 1 小学及以下 2 初中 3 高中/职高/中专 4 大专 5 大学/本科 6 研究生/硕士 7 博士及以上 8 专业职称/技工培训
     */
    public static String getEducationText(int educationLevel) {
        switch (educationLevel) {
            case 1:
                return "小学及以下";
            case 2:
                return "初中";
            case 3:
                return "高中/职高/中专";
            case 4:
                return "大专";
            case 5:
                return "大学/本科";
            case 6:
                return "研究生/硕士";
            case 7:
                return "博士及以上";
            case 8:
                return "专业职称/技工培训";
            // Codes outside 1 to 8 give an empty string rather than a label.
            default:
                return "";
        }
    }


    /**
     * 性别：1-女；2-男；3-不限；其他情况为无
     */
    public static String getGenderText(int gender) {
        switch (gender) {
            case 1:
                return "女";
            case 2:
                return "男";
            case 3:
                return "不限";
            default:
                return "无";
        }
    }

}
