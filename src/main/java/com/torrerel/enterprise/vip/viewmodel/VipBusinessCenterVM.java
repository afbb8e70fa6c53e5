/*
 * Builds display items for a business-center grid, with an icon resource taken from a static table
 * keyed either by "type-function-flag" or by a product code. Both factory methods return null when
 * no icon matches, so every item they return has an icon. The four-argument constructor keeps the
 * item even without a match and leaves imgRes at -1. The static map links each product code to a
 * function number.
 */
package com.torrerel.enterprise.vip.viewmodel;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.vip.servicemodel.VipBuyListSM;

import java.util.HashMap;

public class VipBusinessCenterVM {
    public int type;
    public String title;
    public String desc;
    public int function;
    public int amount;
    /**
     * -1 marks an item with no icon; only the constructors can leave it at that value.
     */
    public int imgRes = -1;
    public VipBuyListSM data;

    public static HashMap<String, Integer> imgs = new HashMap<>(); // 图标资源，key 为 type-function-0/1 或 code
    /**
     * Maps a product code to its function number, for example the first code to 7, which matches
     * the function in the "2-7" icon keys.
     */
    public static HashMap<String, Integer> map = new HashMap<>();

    static {
        imgs.put("1-1-0", R.drawable.vip_icon_xitong);
        imgs.put("1-1-1", R.drawable.vip_icon_xitong);

        imgs.put("1-3-0", R.drawable.vip_icon_zhizhao);
        imgs.put("1-3-1", R.drawable.vip_icon_zhizhao);

        imgs.put("1-2-0", R.drawable.vip_icon_dianhua);
        imgs.put("1-2-1", R.drawable.vip_icon_dianhua_gray);

        imgs.put("1-6-0", R.drawable.vip_icon_daili);
        imgs.put("1-6-1", R.drawable.vip_icon_daili);

        imgs.put("2-7-1", R.drawable.vip_icon_zhanghao);
        imgs.put("2-7-0", R.drawable.vip_icon_zhanghao_gray);

        imgs.put("2-5-1", R.drawable.vip_icon_dianhua);
        imgs.put("2-5-0", R.drawable.vip_icon_dianhua_gray);

        imgs.put("2-4-1", R.drawable.vip_icon_tuijian);
        imgs.put("2-4-0", R.drawable.vip_icon_tuijian_gray);

        imgs.put("MP2019032000004", R.drawable.vip_icon_zhanghao);
        imgs.put("MP2019032000005", R.drawable.vip_icon_tuijian);
        imgs.put("MP2019032000006", R.drawable.vip_icon_dianhua);

        // 存各个code对应的Function
        map.put("MP2019032000004", 7);
        map.put("MP2019032000005", 4);
        map.put("MP2019032000006", 5);
    }

    public static VipBusinessCenterVM newInstance(int type, String title, String desc, int function, int amount) {
        VipBusinessCenterVM viewModel = new VipBusinessCenterVM(type);
        viewModel.type = type;
        viewModel.title = title;
        viewModel.desc = desc;
        viewModel.function = function;
        viewModel.amount = amount;

        StringBuilder builder = new StringBuilder();
        // Example: type 2, function 5 and amount 3 build "2-5-1"; an amount of 0 or below builds
        // "2-5-0".
        builder.append(type).append("-").append(function).append("-");
        if (amount > 0) {
            builder.append("1");
        } else {
            builder.append("0");
        }
        // An unknown key returns null instead of an item, so callers must skip nulls.
        if (imgs.containsKey(builder.toString())) {
            viewModel.imgRes = imgs.get(builder.toString());
            return viewModel;
        }

        return null;
    }

    public static VipBusinessCenterVM newInstance(int type, VipBuyListSM data) {
        VipBusinessCenterVM viewModel = new VipBusinessCenterVM(type);
        viewModel.data = data;
        // Only type 3 is handled. Other types, and codes missing from imgs, return null. For type
        // 3, data must be non-null because data.code is read.
        if (type == 3) {
            if (imgs.containsKey(data.code)) {
                viewModel.imgRes = imgs.get(data.code);
                viewModel.title = data.title;
                // The description shows the product's unitPrice string.
                viewModel.desc = data.unitPrice;
                return viewModel;
            }
        }

        return null;
    }

    public VipBusinessCenterVM(int type) {
        this.type = type;
    }

    public VipBusinessCenterVM(int type, String title, String desc, int function) {
        this.type = type;
        this.title = title;
        this.desc = desc;
        this.function = function;
        StringBuilder builder = new StringBuilder();
        builder.append(type).append("-").append(function).append("-");
        // Here the flag comes from the user's VIP state: a VIP user gets suffix 0 and everyone
        // else gets 1. For type 1, function 2 and a VIP user, the key is "1-2-0". With no match,
        // imgRes stays -1.
        if (UserManager.getInstance().isVip()) {
            builder.append("0");
        } else {
            builder.append("1");
        }
        if (imgs.containsKey(builder.toString())) {
            imgRes = imgs.get(builder.toString());
        }
    }
}
