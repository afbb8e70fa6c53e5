/*
 * Asks a load-balancing service where to push a stream and writes the answer into objects the
 * caller supplies. requestGslb builds the JSON body and calls connectGslb, which posts it on a new
 * thread; after an error against gslbUrl it retries once against backupGslbUrl. requestGslb then
 * blocks on responseLock for at most 6500 ms while the HTTP callback records the elapsed time and
 * runs handleResponse under the same lock. Nothing in this class clears responded or gslbFailed,
 * so a second requestGslb on the same instance does not wait for its reply.
 */
package app.push.gslb;

import app.push.live.http.GslbConfig;
import app.push.live.http.HttpRequest;
import app.push.live.http.RequestTask;

import android.os.Build;
import android.text.TextUtils;

import com.netease.LSMediaCapture.Proxy.GslbOutParam;
import com.netease.LSMediaCapture.lsLogUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GslbManager {
    public static final String gslbUrl = GslbConfig.gslbUrl;
    public static final String backupGslbUrl = GslbConfig.backupGslbUrl;
    /**
     * This zero-length array serves only as the monitor for the wait in requestGslb and for the
     * notify calls from the HTTP callbacks.
     */
    public final byte[] responseLock = new byte[0];
    public GslbOutParam gslbResult;
    /**
     * Turns true once a reply has been handled or requestGslb stops waiting; after that,
     * onHttpComplete ignores any reply that arrives.
     */
    public AtomicBoolean responded = new AtomicBoolean(false);
    /**
     * Selects handleResponse's mode: null means pick a single source into gslbResult, and non-null
     * means append one entry for each returned server.
     */
    public List<GslbOutParam> rtmpServers = null;
    /**
     * Set only when the backup URL also fails, which lets requestGslb stop waiting before the 6500
     * ms limit.
     */
    private boolean gslbFailed = false;


    /**
     * Runs from onHttpComplete with responseLock held. Every path, including a parse exception,
     * ends by setting responded and notifying, so the waiting requestGslb is always released.
     */
    public final void handleResponse(String response) {
        lsLogUtil.instance().i("GslbManager", "gslb response: " + response);

        try {
            JSONObject responseObject = new JSONObject(response);
            JSONObject cdnServer = responseObject.optJSONObject("cdnserver");
            JSONArray rtmpservers = responseObject.optJSONArray("rtmpservers");

            JSONObject sdkParasRet = responseObject.optJSONObject("sdkParasRet");
            gslbResult.d = SdkParasParser.parse(sdkParasRet);

            // h was just set in onHttpComplete to the round-trip time in ms, so the server's time
            // value is kept only for fast replies: at 150 ms it is stored, while at 250 ms j is
            // left untouched.
            if (gslbResult.h <= 200) {
                gslbResult.j = responseObject.optLong("time", 0);
            }

            if (rtmpservers != null) {
                if (rtmpServers == null) {
                    SourceSelector.SourceItem target = parseSources(rtmpservers);
                    // When the selector yields no source, the cdnserver object is the fallback:
                    // its url always replaces a and g is set, while b and c change only for the
                    // five known type strings.
                    if (null == target) {
                        if (cdnServer != null) {
                            String url = cdnServer.optString("url");
                            String type = cdnServer.optString("type");
                            gslbResult.a = url;
                            gslbResult.g = true;
                            lsLogUtil.instance().w("GslbManager", "use back cdn: " + url);

                            if ("CNC".equals(type)) {
                                gslbResult.b = GslbOutParam.CND_TYPE.SERVER_AUTO;
                                gslbResult.c = GslbOutParam.SourceType.ws;
                            } else if ("dnion".equals(type)) {
                                gslbResult.b = GslbOutParam.CND_TYPE.SERVER_AUTO;
                                gslbResult.c = GslbOutParam.SourceType.dnlive;
                            } else if ("CNC_resolved".equals(type)) {
                                gslbResult.b = GslbOutParam.CND_TYPE.SERVER_AUTO;
                                gslbResult.c = GslbOutParam.SourceType.ws;
                            } else if ("dnion_resolved".equals(type)) {
                                gslbResult.b = GslbOutParam.CND_TYPE.SERVER_AUTO;
                                gslbResult.c = GslbOutParam.SourceType.dnlive;
                            } else if ("netease".equals(type)) {
                                gslbResult.b = GslbOutParam.CND_TYPE.SERVER_AUTO;
                                gslbResult.c = GslbOutParam.SourceType.netease;
                            }
                        } else {
                            lsLogUtil.instance().w("GslbManager", "sdk choose null and back cdn is null so use app set url: " + gslbResult.a);
                        }
                    } else {
                        gslbResult.a = target.url;
                        gslbResult.b = target.cndType;
                        gslbResult.c = target.sourceType;
                        gslbResult.i = target.extra;
                    }

                    synchronized (responseLock) {
                        responded.set(true);
                        responseLock.notify();
                    }
                } else {
                    // List mode skips selection, and entries are appended in response order, so a
                    // non-empty list passed in keeps its old entries ahead of the new ones.
                    int size = rtmpservers.length();
                    for (int i = 0; i < size; i++) {
                        // A non-object element makes tmp null; the resulting exception reaches the
                        // catch below, which still wakes the waiter, and the entries added before
                        // it stay in the list.
                        JSONObject tmp = rtmpservers.optJSONObject(i);
                        String url = tmp.optString("url");
                        String type = tmp.optString("type");
                        String region = tmp.optString("region");

                        GslbOutParam param = new GslbOutParam();
                        param.a = url;
                        param.d = gslbResult.d;
                        param.f = region;

                        // Here each type gets its own CND_TYPE rather than SERVER_AUTO, the two
                        // types without the _resolved suffix also set e, and only the last type
                        // sets c; an unknown type leaves b and c at their defaults.
                        if (type.equals("CNC")) {
                            param.b = GslbOutParam.CND_TYPE.WANGSU;
                            param.e = true;
                        } else if (type.equals("dnion")) {
                            param.b = GslbOutParam.CND_TYPE.DILIAN;
                            param.e = true;
                        } else if (type.equals("CNC_resolved")) {
                            param.b = GslbOutParam.CND_TYPE.WANGSU;
                        } else if (type.equals("dnion_resolved")) {
                            param.b = GslbOutParam.CND_TYPE.DILIAN;
                        } else if (type.equals("netease")) {
                            param.b = GslbOutParam.CND_TYPE.NETEASE;
                            param.c = GslbOutParam.SourceType.netease;
                        }

                        rtmpServers.add(param);
                    }

                    synchronized (responseLock) {
                        responded.set(true);
                        responseLock.notify();
                    }
                }

            } else {
                lsLogUtil.instance().e("GslbManager", "parse gslb error: rtmpservers null");
                synchronized (responseLock) {
                    lsLogUtil.instance().i("GslbManager", "gslb onHttpComplete notify");
                    responded.set(true);
                    responseLock.notify();
                }
            }
        } catch (Exception e) {
            lsLogUtil.instance().e("GslbManager", "parse gslb error: " + e.toString());
            synchronized (responseLock) {
                lsLogUtil.instance().i("GslbManager", "gslb onHttpComplete notify");
                responded.set(true);
                responseLock.notify();
            }
        }
    }

    /**
     * Maps each array element to a SourceSelector.SourceItem, with priority defaulting to 1, and
     * returns whatever SourceSelector.select picks from the full list. All five known types map to
     * SERVER_AUTO, while an unknown type leaves cndType and sourceType unset.
     */
    public final SourceSelector.SourceItem parseSources(JSONArray rtmpservers) {
        int size = rtmpservers.length();
        List<SourceSelector.SourceItem> sources = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            SourceSelector.SourceItem item = new SourceSelector.SourceItem();

            JSONObject tmp = rtmpservers.optJSONObject(i);
            String url = tmp.optString("url");
            String type = tmp.optString("type");
            int priority = tmp.optInt("priority", 1);

            item.url = url;
            item.priority = priority;

            if (type.equals("CNC")) {
                item.cndType = GslbOutParam.CND_TYPE.SERVER_AUTO;
                item.sourceType = GslbOutParam.SourceType.ws;
            } else if (type.equals("dnion")) {
                item.cndType = GslbOutParam.CND_TYPE.SERVER_AUTO;
                item.sourceType = GslbOutParam.SourceType.dnlive;
            } else if (type.equals("CNC_resolved")) {
                item.cndType = GslbOutParam.CND_TYPE.SERVER_AUTO;
                item.sourceType = GslbOutParam.SourceType.ws;
            } else if (type.equals("dnion_resolved")) {
                item.cndType = GslbOutParam.CND_TYPE.SERVER_AUTO;
                item.sourceType = GslbOutParam.SourceType.dnlive;
            } else if (type.equals("netease")) {
                item.cndType = GslbOutParam.CND_TYPE.SERVER_AUTO;
                item.sourceType = GslbOutParam.SourceType.netease;
            }

            sources.add(item);
        }

        SourceSelector selector = new SourceSelector();
        SourceSelector.SourceItem target = selector.select(sources);
        return target;
    }

    /**
     * 向GSLB请求调度结果，最多等待6500毫秒
     */
    public void requestGslb(boolean goDirect, String url, List<GslbOutParam> rtmpServers, GslbOutParam gslbResult, String pushtype) {
        // The caller's objects are filled in place and read by the caller after return; a starts
        // as the given URL, so that URL remains when nothing else comes back.
        this.gslbResult = gslbResult;
        this.rtmpServers = rtmpServers;
        gslbResult.a = url;

        JSONObject sdkparas;
        JSONObject req;
        sdkparas = new JSONObject();
        req = new JSONObject();
        try {
            sdkparas.put("domainUrl", url);
            sdkparas.put("sdk_type", 0);
            // Removes the dots and the v, so v3.3.0 is sent as 330.
            sdkparas.put("sdk_version", "v3.3.0".replace(".", "").replace("v", ""));
            // pushtype must not be null, because the resulting NullPointerException is not a
            // JSONException and leaves this method; any unlisted value maps to 0.
            int network = pushtype.contentEquals("WIFI") ? 1 : pushtype.contentEquals("2G") ? 2 :
                    pushtype.contentEquals("3G") ? 3 : pushtype.contentEquals("4G") ? 4 : 0;
            sdkparas.put("network", network);
            sdkparas.put("platform", 2);
            sdkparas.put("sys_version", Build.VERSION.SDK_INT);
            sdkparas.put("device_id", Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            req.put("pushUrl", url);
            req.put("sdkParas", sdkparas);
            req.put("version", "v3.3.0-android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        connectGslb(goDirect, url, gslbUrl, req.toString());

        try {
            synchronized (responseLock) {
                lsLogUtil.instance().i("GslbManager", "gslb request wait");
                // The deadline is fixed up front, so a wakeup that does not end the wait only
                // resumes for the time left: a wakeup at 2000 ms waits about 4500 ms more.
                long deadline = System.currentTimeMillis() + 6500;
                long remaining = 6500;
                while (!responded.get() && !gslbFailed && remaining > 0) {
                    responseLock.wait(remaining);
                    remaining = deadline - System.currentTimeMillis();
                }
                // getAndSet marks the request as answered so that a late reply is dropped; it
                // returns false both on timeout and after gslbFailed, and both cases are logged as
                // a timeout.
                if (!responded.getAndSet(true)) {
                    lsLogUtil.instance().i("GslbManager", "gslb request wait timeout: " + 6500);
                } else {
                    lsLogUtil.instance().i("GslbManager", "gslb request success.  pushUrl: " + this.gslbResult.a);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The start time is captured per attempt, so onHttpComplete computes the round trip of
     * whichever URL actually answered.
     */
    public final void connectGslb(final boolean goDirect, final String url, final String gslburl, final String body) {
        lsLogUtil.instance().i("GslbManager", "Connecting to gslb: " + gslburl + "  source url: " + url + " goDirect: " + goDirect);

        final long time = System.currentTimeMillis();

        HttpRequest req = new HttpRequest("POST", gslburl, body, new HttpRequest.ResponseListener() {
            @Override
            public void onHttpError(String errorMessage) {
                lsLogUtil.instance().e("GslbManager", "gslb request error: " + errorMessage);
                // Only an error against the primary URL triggers the backup attempt, so one
                // requestGslb call makes at most two requests; an error from the backup sets
                // gslbFailed and wakes the waiter.
                if (gslburl.equals(gslbUrl)) {
                    lsLogUtil.instance().e("GslbManager", "connect: " + gslbUrl + " error so reConnect: " + backupGslbUrl);
                    connectGslb(goDirect, url, backupGslbUrl, body);
                } else {
                    synchronized (responseLock) {
                        lsLogUtil.instance().i("GslbManager", "gslb onHttpError notify");
                        gslbFailed = true;
                        responseLock.notify();
                    }
                }
            }

            @Override
            public void onHttpComplete(String response) {
                long replyTime = System.currentTimeMillis();
                // The lock is held through handleResponse, so requestGslb cannot resume partway
                // through filling the result, and the notify takes effect only when this block
                // exits.
                synchronized (responseLock) {
                    // A reply arriving after requestGslb has stopped waiting is dropped.
                    if (responded.get()) {
                        return;
                    }
                    gslbResult.h = replyTime - time;
                    lsLogUtil.instance().i("GslbManager", "gslb use time: " + gslbResult.h);
                    handleResponse(response);
                }
            }
        });

        if (goDirect) {
            req.headers.put("GoDirect", "true");
        }

        // The domain header carries the push URL's host; if URI.create rejects the URL or getHost
        // returns null, the header is left out.
        if (!TextUtils.isEmpty(url)) {
            String host = "";
            try {
                URI uri = URI.create(url);
                host = uri.getHost();
            } catch(Exception e) {
                e.printStackTrace();
            }
            if(!TextUtils.isEmpty(host)) {
                req.headers.put("domain", host);
            }
        }

        RequestTask task = new RequestTask(req);
        new Thread(task).start();
    }
}
