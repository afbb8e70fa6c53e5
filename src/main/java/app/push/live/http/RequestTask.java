/*
 * Runs one blocking HttpURLConnection request with 3 s connect and read timeouts. It sets the
 * method, a JSON content type and the request's headers, then writes the body as UTF-8 when there
 * is one. The whole response body is read as UTF-8. Any exception goes to onHttpError as its
 * toString, and the connection is disconnected in finally.
 */
package app.push.live.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 在调用线程上执行一个 HttpRequest：200 时把响应体交给 onHttpComplete，其他情况交给 onHttpError
 */
public class RequestTask implements Runnable {
    private static final int TIMEOUT_MS = 3000;
    private final HttpRequest request;

    public RequestTask(HttpRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setRequestMethod(request.method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            // Caller headers are set after the default, so a caller Content-Type replaces the JSON
            // one.
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // A null body writes nothing, and setDoOutput must be called before getOutputStream.
            if (request.body != null) {
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                os.write(request.body.getBytes("UTF-8"));
                os.close();
            }
            int code = connection.getResponseCode();
            // Any code other than 200, including other 2xx codes such as 204, is reported as an
            // error without reading the body.
            if (code != HttpURLConnection.HTTP_OK) {
                request.listener.onHttpError("response code: " + code);
                return;
            }
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The body is read in 1 KB chunks until read returns -1 and is held fully in memory
            // before the callback.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            is.close();
            request.listener.onHttpComplete(bos.toString("UTF-8"));
        } catch (Exception e) {
            // A listener that throws inside onHttpComplete also ends up here, so onHttpError can
            // follow it.
            request.listener.onHttpError(e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
