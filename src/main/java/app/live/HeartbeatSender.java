/*
 * Posts a JSON heartbeat to GslbConfig.heartbeatUrl carrying pushUrl, a fixed SDK version string
 * and the ismute flag as isSafeSecured, then hands a 200 reply's body to the CmdManager singleton
 * together with streamId, secret and pushUrl. Each call reports its outcome through
 * statusReporter.postMessage, with code 34 on success and 35 on failure. pushUrl, streamId, secret
 * and statusReporter must be set before the first call.
 */
package app.live;

import app.push.live.http.GslbConfig;
import app.servercmd.CmdManager;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.LSMediaCapture.lsLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HeartbeatSender {
    /**
     * Starts true; the first success clears it, and any failure sets it again, so only the first
     * success after construction or after a failure is logged.
     */
    public boolean firstSend;
    public String pushUrl;
    public String secret;
    public String streamId;
    public LiveStreamImpl statusReporter;

    public HeartbeatSender() {
        firstSend = true;
    }

    public void sendHeartbeat(boolean ismute) {
        String accelerateUrl = GslbConfig.heartbeatUrl;
        HttpURLConnection urlConnection = null;
        try {
            if (firstSend)
                lsLogUtil.instance().i("lsHeartbeatLog", "start send heartbeat log url: " + accelerateUrl);

            URL url = new URL(accelerateUrl);

            JSONObject data = new JSONObject();
            data.put("push_url", pushUrl);
            data.put("sdkVersion", "v3.3.0-android");
            data.put("isSafeSecured", ismute ? 1 : 0);
            // org.json escapes forward slashes as \/ in toString; this replace undoes that so the
            // URL goes out unescaped in the body.
            String urlCmd = data.toString().replace("\\/", "/");

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");

            // The domain header takes the push URL's src query parameter when it is present and
            // non-empty, otherwise the URL's host; any parse failure only leaves the header out.
            try {
                Uri uri = Uri.parse(pushUrl);
                String host = uri.getHost();
                String src = uri.getQueryParameter("src");
                if(TextUtils.isEmpty(src))
                    urlConnection.setRequestProperty("domain", host);
                else
                    urlConnection.setRequestProperty("domain", src);
            } catch (Exception e){}

            // A connect or read timeout of 30 seconds ends in the outer catch, where it counts as
            // a failure.
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(30000);

            OutputStream os = urlConnection.getOutputStream();
            os.write(urlCmd.getBytes());
            os.close();

            // Only HTTP 200 counts as success; any other code, including other 2xx codes, is
            // reported with code 35.
            int code = urlConnection.getResponseCode();
            if(code == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = urlConnection.getInputStream();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                // Reads the whole body in 1024-byte chunks until end of stream before decoding it
                // as one string.
                while ((len = inputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, len);
                }
                String cmd = byteArrayOutputStream.toString();
                byteArrayOutputStream.close();
                inputStream.close();

                CmdManager.InstanceHolder.instance.parseHeartResponse(cmd, streamId, secret, pushUrl, null);

                if (firstSend) {
                    lsLogUtil.instance().i("lsHeartbeatLog", "send heartbeat log success： " + cmd);
                    firstSend = false;
                }

                statusReporter.postMessage(34, "Send Heartbeat Log Finished");
            } else {
                lsLogUtil.instance().e("lsHeartbeatLog", "send heartbeat log failed code: " + code);
                statusReporter.postMessage(35, "Send Heartbeat Log Error");
                firstSend = true;
            }
        } catch (Exception e) {
            statusReporter.postMessage(35, "Send Heartbeat Log Error");
            firstSend = true;
            lsLogUtil.instance().e("lsHeartbeatLog", "send heartbeat log failed " + e);
        } finally {
            // This runs on every path, so the connection is released even after an exception.
            if (urlConnection != null)
                urlConnection.disconnect();
        }
    }
}
