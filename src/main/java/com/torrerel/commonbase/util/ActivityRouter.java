/*
 * Opens an activity of the running app chosen by part of its class name, copying a JSON string of
 * extras into the launch Intent. startTargetActivity first asks findActivityName to scan the
 * activities this package declares, and a blank result ends the call silently. One resolved name
 * is redirected to FlutterActivity with a fixed set of job extras, while any other name gets one
 * extra per top-level JSON field. Failures are printed and swallowed, so callers get no result or
 * error.
 */
package com.torrerel.commonbase.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.torrerel.commonbase.util.gson.GsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityRouter {

    /**
     * 根据类名打开Activity,应用必须已经安装了这个Activity
     *
     * @param context         上下文对象
     * @param className       activity 类名--前缀
     * @param routerExtra Router跳转扩展参数
     */

    public static void startTargetActivity(Context context, String className, String routerExtra) {
        try {

            String activityClassName = findActivityName(context, className);

            if (StringUtils2.isBlank(activityClassName)) {
                return;
            }
            // When the match is the post-info activity, the launch goes to FlutterActivity
            // instead. A JSON object with keys sends jobId from "wid", isDetails as 1 when
            // "isPoly" is true and 0 when it is false or missing, and route "jobDetails", then
            // returns. A blank or key-less extra falls through to the generic path, which opens
            // FlutterActivity with no extras.
            if ("com.torrerel.zcqapp.communal.ui.PostInfoActivity".equals(activityClassName)) {
                activityClassName = "com.torrerel.flutter.FlutterActivity";
                if (!StringUtils2.isBlank(routerExtra)) {
                    JSONObject json = new JSONObject(routerExtra);
                    if (!StringUtils2.isBlank(routerExtra) && json.names() != null) {
                        String jobId = json.optString("wid");
                        boolean isDetails = json.optBoolean("isPoly", false);
                        Intent intent = new Intent(context, Class.forName(activityClassName));
                        intent.putExtra("isDetails", isDetails ? 1 : 0);
                        intent.putExtra("jobId", jobId);
                        intent.putExtra("route", "jobDetails");
                        context.startActivity(intent);
                        return;
                    }
                }
            }

            Class<?> aClass = Class.forName(activityClassName);

            Intent intent = new Intent(context, aClass);

            if (!StringUtils2.isBlank(routerExtra)) {
                JSONObject json = new JSONObject(routerExtra);
                if (!StringUtils2.isBlank(routerExtra) && json.names() != null) {
                    // Each top-level key becomes an extra of the same name; strings, boxed numbers
                    // and booleans keep their type, and values of other types, such as arrays, are
                    // not added.
                    for (int i = 0; i < (json.names()).length(); ++i) {
                        String name = json.names().optString(i);
                        Object o = json.opt(name);
                        if (o instanceof String) {
                            intent.putExtra(name, o.toString());
                        } else if (o instanceof Integer) {
                            intent.putExtra(name, ((Integer) o).intValue());
                        } else if (o instanceof Float) {
                            intent.putExtra(name, ((Float) o).floatValue());
                        } else if (o instanceof Double) {
                            intent.putExtra(name, ((Double) o).doubleValue());
                        } else if (o instanceof Long) {
                            intent.putExtra(name, ((Long) o).longValue());
                        } else if (o instanceof Boolean) {
                            intent.putExtra(name, ((Boolean) o).booleanValue());
                        } else if (o instanceof JSONObject) {
                            // A nested object becomes a map through GsonUtils and is put as a
                            // HashMap, which putExtra accepts as a Serializable.
                            String jsonObjStr = o.toString();
                            Map<String, Object> map = GsonUtils.parseJson2Map(jsonObjStr);
                            map = GsonUtils.mapDouble2Int(map);
                            HashMap<String, Object> mapObj = new HashMap<>(map);
                            intent.putExtra(name, mapObj);
                        }

                    }
                }
            }

            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据类名的前缀名去当前应用内找到这个Activity完整路径
     *
     * @param context 上下文对象
     * @param prefixName activity 类名--前缀
     * @return Activity完整类名，未找到时返回空字符串
     */
    private static String findActivityName(Context context, String prefixName) {
        if (StringUtils2.isBlank(prefixName)) {
            return "";
        }
        String activityName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            // Matching is by substring, not prefix: the first declared activity whose full name
            // contains prefixName is returned, and later matches are ignored. An empty string
            // comes back when none matches or the lookup throws.
            for (ActivityInfo info : packageInfo.activities) {
                activityName = info.name;
                if (info.name.contains(prefixName)) {
                    return activityName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

}
