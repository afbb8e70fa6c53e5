/*
 * Resolves the device's current city for callers. It asks for location permission through
 * RxPermissions, gets a fix from LocationHelper, and matches the fix's city name against a city
 * list fetched from the API. loadCities caches that list in cityRecords, findCity runs matchCity
 * over it, and locate drives the whole chain, answering the single pending AddressListener. A
 * successful lookup is cached in the cityId, cityName, longitude and latitude fields, so later
 * locate calls can answer at once without asking for location again.
 */
package com.torrerel.enterprise.base;

import android.Manifest;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonElement;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.torrerel.commonbase.util.LocationHelper;
import com.torrerel.enterprise.base.listener.AddressListener;
import com.torrerel.enterprise.base.listener.OnCityLoadCompleteListener;
import com.torrerel.enterprise.base.listener.OnFindCityCompleteListener;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.resume.model.CityModel;

import java.util.ArrayList;
import java.util.List;

public class CityLocator {
    /**
     * Lazily created by getInstance, so every caller shares one city list cache and one cached
     * address.
     */
    private static CityLocator instance;
    /**
     * Null until the first successful parse. A failed request or parse leaves it null, so the next
     * loadCities call fetches again.
     */
    private List<CityModel.Record> cityRecords;

    /**
     * Only one caller waits at a time. A second locate call before the first finishes replaces
     * this, and only the newer callback is answered. Each path that answers sets it back to null,
     * so a result is delivered once.
     */
    private AddressListener locateCallback;
    /**
     * Written only when a fix is matched while a callback is still waiting. Nothing shown clears
     * them, so once cityId and cityName are non-empty, later locate calls reuse them.
     */
    private String cityId, cityName, longitude, latitude;

    private CityLocator() {
    }

    /**
     * The null check runs under the class lock, so concurrent first calls still create a single
     * instance.
     */
    public static CityLocator getInstance() {
        synchronized (CityLocator.class) {
            if (instance == null) {
                instance = new CityLocator();
            }
        }
        return instance;
    }

    public void loadCities(final OnCityLoadCompleteListener listener) {
        // With a cached list, the listener is answered synchronously on the caller's thread. A
        // null listener skips this branch and starts a fresh request whose result replaces the
        // cache.
        if (cityRecords != null && listener != null) {
            listener.onComplete(cityRecords);
        } else {
            ApiClient.getInstance()
                    .getPinyinCities().subscribe(new ApiErrorObserver(ZcqApplication.instance()) {
                @Override
                protected void onSafeNext(Object data) {
                    // Delegates to handleCities, which passes the data to the base onSafeNext
                    // before parsing it.
                    this.handleCities((JsonElement) data);
                }

                protected void handleCities(JsonElement json) {
                    super.onSafeNext(json);
                    // Any exception while building CityModel is logged and the listener gets an
                    // empty list instead, so the caller is still answered but the cache stays
                    // unfilled.
                    try {
                        CityModel model = new CityModel(json);
                        cityRecords = model.records;
                        if (listener != null) {
                            listener.onComplete(cityRecords);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onComplete(new ArrayList<>());
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Request errors also end with an empty list, which makes findCity match
                    // nothing.
                    super.onError(e);
                    if (listener != null) {
                        listener.onComplete(new ArrayList<>());
                    }
                }
            });
        }
    }

    public void findCity(final String location, final OnFindCityCompleteListener listener) {
        // When the list is cached, matching completes before this returns; otherwise it happens
        // when the request finishes.
        loadCities(cityRecords -> matchCity(location, listener, cityRecords));
    }

    /**
     * 城市名按互相包含匹配，不做完全相等判断
     */
    private static void matchCity(final String location, final OnFindCityCompleteListener listener, List cityRecords) {
        // The loop does not stop at the first hit, so the last matching record wins. With no
        // match, the listener receives the initial values of cityId and cityName.
        String cityId = "", cityName = "";
        for (CityModel.Record cityRecord : (List<CityModel.Record>) cityRecords) {
            // Matching works in both directions: a location "Hangzhou City" matches a record named
            // "Hangzhou" because the location contains the name. location must be non-null, or
            // contains throws NullPointerException.
            if (location.contains(cityRecord.name) || cityRecord.name.contains(location)) {
                cityId = String.valueOf(cityRecord.id);
                cityName = cityRecord.name;
            }
        }
        if (listener != null) {
            listener.onCityFound(cityId, cityName);
        }
    }

    /**
     * 进行地址定位，成功后回调城市id、城市名和经纬度
     */
    public void locate(FragmentActivity activity, AddressListener callback) {
        this.locateCallback = callback;
        // The cache is used only when both id and name are non-empty. A previous fix that matched
        // no city therefore triggers a fresh location request.
        if (!TextUtils.isEmpty(cityId)
                && !TextUtils.isEmpty(cityName)
                && locateCallback != null) {
            // 传递缓存的地址数据
            locateCallback.onComplete(cityId, cityName, longitude, latitude);
            locateCallback = null;
        } else {
            requestLocation(activity);
        }
    }

    /**
     * 申请定位权限
     */
    public void requestLocation(FragmentActivity activity) {
        requestLocationPermission(new RxPermissions(activity));
    }

    /**
     * 申请定位权限
     */
    private void requestLocationPermission(RxPermissions rxPermissions) {
        // RxPermissions emits true only if both fine and coarse location are granted.
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(allGranted -> onPermissionResult(allGranted));
    }

    private void onPermissionResult(Boolean allGranted) throws Exception {
        if (allGranted) {
            // 请求定位
            LocationHelper.getInstance().setCallBackListener((location, errorCode) -> onLocated(location, errorCode));
            LocationHelper.getInstance().startLocation();
        } else {
            // 没有获得定位权限
            if (locateCallback != null) {
                // Reports id "0" with a no-permission message and no coordinates; nothing is
                // cached.
                locateCallback.onComplete("0", "没有定位权限", "", "");
                locateCallback = null;
            }
        }
    }

    private void onLocated(AMapLocation location, int errorCode) {
        // Only a non-null location with error code 0 counts as success. Anything else reports id
        // "0" with empty fields and caches nothing.
        if (location != null && errorCode == 0) {
            findCity(location.getCity(), new OnFindCityCompleteListener() {
                @Override
                public void onCityFound(String cityId, String cityName) {
                    // Caching happens only inside this check, so a fix that arrives after the
                    // callback was already answered is neither delivered nor cached.
                    if (locateCallback != null) {
                        locateCallback.onComplete(cityId, cityName, location.getLongitude() + "", location.getLatitude() + "");
                        locateCallback = null;

                        // 缓存定位数据
                        CityLocator.this.cityId = cityId;
                        CityLocator.this.cityName = cityName;
                        // Coordinates are stored as the decimal text of the doubles, so 120.15
                        // becomes "120.15".
                        CityLocator.this.latitude = location.getLatitude() + "";
                        CityLocator.this.longitude = location.getLongitude() + "";
                    }
                }
            });
        } else {
            if (locateCallback != null) {
                locateCallback.onComplete("0", "", "", "");
                locateCallback = null;
            }
        }
    }
}
