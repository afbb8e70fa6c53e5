/*
 * Posts diagnostic command results as JSON, with cid, token, roomId and results, to
 * GslbConfig.cmdResultUrl. The call blocks the caller until the request ends, and the outcome is
 * only logged.
 */
package app.servercmd;

import app.push.live.http.GslbConfig;
import app.push.live.http.HttpRequest;
import app.push.live.http.RequestTask;

import com.netease.LSMediaCapture.lsLogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 把诊断命令的执行结果上报给服务器
 */
public class ResultReporter {
  public static void report(String channelId, String token, String roomId, JSONArray results) {
    try {
      JSONObject body = new JSONObject();
      body.put("cid", channelId);
      body.put("token", token);
      body.put("roomId", roomId);
      body.put("results", results);
      // The listener only logs, so the caller learns nothing about success or failure.
      HttpRequest request = new HttpRequest("POST", GslbConfig.cmdResultUrl, body.toString(), new HttpRequest.ResponseListener() {
        @Override
        public void onHttpError(String errorMessage) {
          lsLogUtil.instance().e("ResultReporter", "report cmd result error: " + errorMessage);
        }

        @Override
        public void onHttpComplete(String response) {
          lsLogUtil.instance().i("ResultReporter", "report cmd result: " + response);
        }
      });
      // run() is called directly, not on a new thread, so the network call runs on the caller's
      // thread.
      new RequestTask(request).run();
    } catch (Exception e) {
      // Only errors from building the JSON reach here; RequestTask handles network errors itself.
      lsLogUtil.instance().e("ResultReporter", "build cmd result error", e);
    }
  }
}
