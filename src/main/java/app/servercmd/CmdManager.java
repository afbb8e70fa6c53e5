/*
 * Runs network diagnostic commands that a server sends as JSON, taken either from a GSLB reply or
 * from a heartbeat reply, and reports the results back through ResultReporter. Both parse entry
 * points turn each JSON element into a ServerCmd with parseCmd, call onStart, and hand the array
 * to executeCmds. executeCmds runs the whole batch on one worker thread, in array order, and sends
 * a single report of the results. A continuous ping, if present, is started only after that report
 * and then reports each of its own results separately. httpPost shares the static PostState flags
 * with a PostTimeoutThread, which ends its upload when the time runs out.
 */
package app.servercmd;

import android.text.TextUtils;
import android.util.Log;

import com.netease.LSMediaCapture.lsLogUtil;
import com.netease.LSMediaCapture.serverCmd.CmdType;
import com.netease.LSMediaCapture.serverCmd.Traceroute;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.CommandRunner;

public class CmdManager {

  /**
   * Holds the current worker thread; executeCmds checks isAlive on it so that only one batch runs
   * at a time.
   */
  public Thread cmdThread;

  /**
   * Instances come only from InstanceHolder.instance, which is created when the holder class is
   * first initialized.
   */
  private CmdManager() {}

  /**
   * onStart is called on the caller's thread before executeCmds; onFinish is called on the worker
   * thread after the batch report has been sent.
   */
  public interface CmdCallback {
    void onFinish();

    void onStart();
  }

  public static class InstanceHolder {
    public static CmdManager instance = new CmdManager();
  }

  /**
   * rsp must be a JSON array of command objects; if the array itself does not parse, cmds stays
   * null and nothing runs. If element i fails, the array is already allocated, so slots from i
   * onward stay null; executeCmds then logs and skips them in its per-command catch. "[]" still
   * calls onStart and reports an empty array.
   */
  public void parseCmdByGslb(String rsp, String token, String roomId, String channelId, final CmdCallback callback) {
    lsLogUtil.instance().i("CmdManager", "parseCmdByGslb: " + rsp);
    ServerCmd cmds[] = null;
    try {
      JSONArray cmdArray = new JSONArray(rsp);
      cmds = new ServerCmd[cmdArray.length()];
      for (int i = 0; i < cmds.length; i++) {
        JSONObject cmdObj = cmdArray.getJSONObject(i);
        cmds[i] = parseCmd(cmdObj);
      }
    } catch (Exception e) {
      lsLogUtil.instance().e("CmdManager", "parseCmdByGslb error: ", e);
    }
    if (cmds != null) {
      if (callback != null) {
        callback.onStart();
      }
      executeCmds(cmds, token, roomId, channelId, callback);
    }
  }

  /**
   * cmdName and params are required, and each type reads its own required fields with getX, which
   * throws JSONException when a field is missing. oneSize defaults to 1024 bytes. An unknown
   * cmdName returns a command with only cmdName set.
   */
  public final ServerCmd parseCmd(JSONObject obj) throws JSONException {
    ServerCmd cmd = new ServerCmd();
    String cmdName = obj.getString("cmdName");
    JSONObject params = obj.getJSONObject("params");
    cmd.cmdName = cmdName;

    if ("httpGet".equals(cmdName)) {
      cmd.type = CmdType.GET;
      cmd.target = params.getString("url");
      cmd.timeout = params.getInt("timeout");
    } else if ("httpPost".equals(cmdName)) {
      cmd.type = CmdType.POST;
      cmd.target = params.getString("url");
      cmd.timeout = params.getInt("timeout");
      cmd.fileSize = params.getInt("fileSize");
      cmd.oneSize = params.optInt("oneSize", 1024);
    } else if ("ping".equals(cmdName)) {
      cmd.type = CmdType.PING;
      cmd.target = params.getString("host");
      cmd.wait = params.getDouble("wait");
      cmd.count = params.getInt("count");
    } else if ("traceroute".equals(cmdName)) {
      cmd.type = CmdType.TRACEROUTE;
      cmd.target = params.getString("host");
    } else if ("continuous_ping".equals(cmdName)) {
      cmd.type = CmdType.CONTINUOUS_PING;
      cmd.target = params.getString("host");
      cmd.wait = params.getDouble("wait");
      cmd.count = params.getInt("count");
      cmd.uploadPeriod = params.getInt("upload_period");
    }
    return cmd;
  }

  /**
   * If the previous worker is still alive, the batch is dropped and the callback gets no onFinish,
   * even though the parse methods have already called onStart. Each command blocks the worker
   * until it finishes, so one batch takes the sum of all command times.
   */
  public final void executeCmds(final ServerCmd[] cmds, final String token, final String roomId, final String channelId, final CmdCallback callback) {
    if (cmdThread != null && cmdThread.isAlive()) {
      lsLogUtil.instance().w("CmdManager", "cmd thread is alive so cancel this request");
      return;
    }
    cmdThread = new Thread("server_cmd_thread") {
      @Override
      public void run() {
        try {
          JSONArray resultAry = new JSONArray();
          ServerCmd continuousCmd = null;
          for (ServerCmd cmd : cmds) {
            // The try sits inside the loop so that a failing command only loses its own entry and
            // the rest of the batch still runs.
            try {
              JSONObject cmdResultObj = new JSONObject();
              cmdResultObj.put("cmdName", cmd.cmdName);
              JSONObject paramsObj = new JSONObject();
              // An httpGet entry comes out as cmdName, params with url and timeout, cost in ms,
              // success as 1 or 0, and error, which is empty when the request succeeded.
              switch (cmd.type) {
                case GET:
                  CmdResult result = httpGet(cmd.target, cmd.timeout);
                  lsLogUtil.instance().i("CmdManager", "get result: \n" + result);
                  paramsObj.put("url", cmd.target);
                  paramsObj.put("timeout", cmd.timeout);
                  cmdResultObj.put("cost", result.costMs);
                  cmdResultObj.put("success", result.success ? 1 : 0);
                  cmdResultObj.put("error", result.errorMsg);
                  break;
                case POST:
                  result = httpPost(cmd.target, cmd.timeout, cmd.fileSize, cmd.oneSize);
                  lsLogUtil.instance().i("CmdManager", "post result: \n" + result);
                  paramsObj.put("url", cmd.target);
                  paramsObj.put("timeout", cmd.timeout);
                  paramsObj.put("fileSize", cmd.fileSize);
                  cmdResultObj.put("cost", result.costMs);
                  cmdResultObj.put("success", result.success ? 1 : 0);
                  cmdResultObj.put("error", result.errorMsg);
                  break;
                case PING:
                  String pingResult = ping(cmd.target, cmd.wait, cmd.count);
                  lsLogUtil.instance().i("CmdManager", "ping result: \n" + pingResult);
                  paramsObj.put("host", cmd.target);
                  paramsObj.put("count", cmd.count);
                  paramsObj.put("wait", cmd.wait);
                  cmdResultObj.put("result", pingResult);
                  break;
                case TRACEROUTE:
                  String traceResult = traceroute(cmd.target);
                  lsLogUtil.instance().i("CmdManager", "traceroute result: \n" + traceResult);
                  paramsObj.put("host", cmd.target);
                  cmdResultObj.put("result", traceResult);
                  break;
                case CONTINUOUS_PING:
                  // This case is only remembered here, yet it still falls through to add an entry
                  // holding its cmdName and empty params; with several continuous pings, only the
                  // last one is started.
                  continuousCmd = cmd;
                  break;
              }
              cmdResultObj.put("params", paramsObj);
              resultAry.put(cmdResultObj);
            } catch (Exception e) {
              lsLogUtil.instance().e("CmdManager", "excute cmd error", e);
            }
          }
          // 上报命令执行结果
          ResultReporter.report(channelId, token, roomId, resultAry);
          // Starting the ping after the batch report keeps its results out of the batch. Each
          // onResult sends its own one-element array that repeats all four params.
          if (continuousCmd != null) {
            // continuousCmd is reassigned inside the loop, so it is not effectively final; the
            // anonymous listener needs this final copy.
            final ServerCmd continuousCmdCopy = continuousCmd;
            new ContinuousPing().start(
                    continuousCmd.target, continuousCmd.wait, continuousCmd.count, continuousCmd.uploadPeriod, new ContinuousPing.PingResultListener() {
                      @Override
                      public void onResult(String result) {
                        try {
                          JSONObject pingResultObj = new JSONObject();
                          JSONObject paramsObj = new JSONObject();
                          paramsObj.put("host", continuousCmdCopy.target);
                          paramsObj.put("count", continuousCmdCopy.count);
                          paramsObj.put("wait", continuousCmdCopy.wait);
                          paramsObj.put("upload_period", continuousCmdCopy.uploadPeriod);
                          pingResultObj.put("cmdName", continuousCmdCopy.cmdName);
                          pingResultObj.put("params", paramsObj);
                          pingResultObj.put("result", result);
                          lsLogUtil.instance().i("CmdManager", "upload ContinuousPing result \n" + pingResultObj);
                          JSONArray reportObj = new JSONArray();
                          reportObj.put(pingResultObj);
                          ResultReporter.report(channelId, token, roomId, reportObj);
                        } catch (Exception e) {
                          lsLogUtil.instance().e("CmdManager", "build or send CmdContinuousPing result error", e);
                        }
                      }
                    }
            );
          }
        } catch (Exception e) {
          lsLogUtil.instance().e("CmdManager", "build or send cmd result error", e);
        } finally {
          // onFinish runs whether the report succeeded or threw, but only after
          // ContinuousPing.start has returned.
          if (callback != null) {
            callback.onFinish();
          }
        }
      }
    };
    cmdThread.start();
  }

  /**
   * 解析服务器心跳返回的ServerCmd并执行
   * @param rsp 心跳返回内容
   */
  public void parseHeartResponse(String rsp, String token, String roomId, String channelId, final CmdCallback callback) {
    // This substring check skips JSON parsing for heartbeats that carry no commands; a reply that
    // only contains "cmds" somewhere else still goes on to full parsing below.
    try {
      if (!rsp.contains("cmds")) {
        return;
      }
    } catch (Exception e) {
      // do nothing
    }
    lsLogUtil.instance().i("CmdManager", "heart response: " + rsp);
    ServerCmd cmds[] = null;
    try {
      JSONObject rspObj = new JSONObject(rsp);
      int code = rspObj.getInt("code");
      // Commands run only when code is 200 and a cmds array is present; if an element fails to
      // parse, the partial array runs as in parseCmdByGslb.
      if (code == 200) {
        JSONArray cmdsArray = rspObj.optJSONArray("cmds");
        if (cmdsArray != null) {
          cmds = new ServerCmd[cmdsArray.length()];
          for (int i = 0; i < cmds.length; i++) {
            JSONObject cmd = cmdsArray.getJSONObject(i);
            cmds[i] = parseCmd(cmd);
          }
        }
      } else {
        lsLogUtil.instance().w("CmdManager", "cmd response error code: " + code);
      }
    } catch (Exception e) {
      lsLogUtil.instance().e("CmdManager", "parse cmd error: ", e);
    }
    if (cmds != null) {
      if (callback != null) {
        callback.onStart();
      }
      executeCmds(cmds, token, roomId, channelId, callback);
    }
  }

  /**
   * Uses the shared Traceroute instance with a new TraceListener that collects hop objects into
   * resultAry and raw text into sb. resultAry is read as soon as startTraceRoute returns, so only
   * hops delivered by then appear. The result looks like {"ip":..., "result":[hops]}, and "ip" is
   * left out when DNS lookup fails. Any other exception returns its message instead of JSON.
   */
  public final String traceroute(String host) {
    lsLogUtil.instance().i("CmdManager", "excuteTraceroute");
    try {
      StringBuilder sb = new StringBuilder(256);

      Traceroute traceroute = Traceroute.getInstance();
      JSONObject resultObject = new JSONObject();
      final JSONArray resultAry = new JSONArray();
      traceroute.initListenter(new TraceListener(traceroute, resultAry, sb));
      // Makes TraceListener parse lines into hop objects instead of only copying their text.
      traceroute.isCTrace = true;
      traceroute.startTraceRoute(host);

      try {
        String ip = InetAddress.getByName(host).getHostAddress();
        resultObject.put("ip", ip);
      } catch (Exception e) {
        // do nothing
      }
      resultObject.put("result", resultAry);
      lsLogUtil.instance().i("CmdTraceroute", sb.toString());
      return resultObject.toString();
    } catch (Exception e) {
      return e.getMessage();
    }
  }

  public final String ping(String host, double wait, int count) {
    lsLogUtil.instance().i("CmdManager", "excutePing");
    // Intervals below 0.2 s need superuser rights in the common Linux ping, so wait is raised to
    // that floor. %.1f then rounds it, so 0.05 becomes "0.2" and 0.26 becomes "0.3".
    if (wait < 0.2) {
      wait = 0.2;
    }
    try {
      // The host must match HOST_PATTERN before it is placed into the command line, so spaces,
      // shell characters or a leading dash never reach ping.
      if (!isHostName(host)) {
        throw new IllegalArgumentException("invalid host: " + host);
      }
      // For count 5 and wait 1 this builds "ping -c 5 -i 1.0 -W 1" followed by the host; -W 1
      // waits at most one second for each reply.
      String pingCmd = String.format(Locale.US, "ping -c %d -i %.1f -W %d %s", count, wait, 1, host);
      lsLogUtil.instance().i("CmdPing", pingCmd);
      final List<String> outputList = CommandRunner.run(pingCmd);

      JSONObject pingObject = new JSONObject();
      JSONObject resultObj = new JSONObject();
      StringBuilder sb = new StringBuilder();
      if (null != outputList) {
        // Captures the text inside the first pair of parentheses, which on the "PING" header line
        // is the resolved address.
        Pattern pattern = Pattern.compile("(?<=\\().*?(?=\\))");
        for (String s : outputList) {
          if (TextUtils.isEmpty(s)) {
            continue;
          }
          sb.append(s);
          sb.append("\n");
          if (s.contains("PING")) {
            Matcher matcher = pattern.matcher(s);
            if (matcher.find()) {
              pingObject.put("ip", matcher.group());
            }
          } else if (s.contains("packets transmitted")) {
            // For "5 packets transmitted, 5 received, 0% packet loss, time 4005ms" this gives send
            // "5", recv "5" and packetLoss "0%". The pieces after the first comma start with a
            // space, which is why those substrings begin at index 1; other pieces are ignored.
            String[] resultSplits = s.split(",");
            for (String result : resultSplits) {
              if (result.contains("packets transmitted")) {
                resultObj.put("send", result.substring(0, result.indexOf("packets transmitted") - 1));
                continue;
              }
              if (result.contains("received")) {
                resultObj.put("recv", result.substring(1, result.indexOf("received") - 1));
                continue;
              }
              if (result.contains("packet loss")) {
                resultObj.put("packetLoss", result.substring(1, result.indexOf("packet loss") - 1));
              }
            }
          } else if (s.contains("rtt min/avg/max/mdev")) {
            // For "rtt min/avg/max/mdev = 10.1/12.3/15.0/1.2 ms", the split gives " 10.1", "12.3",
            // "15.0" and "1.2 ms". min drops the leading space, giving "10.1 ms", avg "12.3 ms"
            // and max "15.0 ms"; mdev is not stored.
            String[] splits = s.split("=");
            String split = splits[1];
            if (null == split) {
              continue;
            }
            String[] dataSplit = split.split("/");
            resultObj.put("min", dataSplit[0].substring(1) + " ms");
            resultObj.put("avg", dataSplit[1] + " ms");
            resultObj.put("max", dataSplit[2] + " ms");
          }
        }
      }

      // sys_result keeps every non-blank output line, so the raw text is reported even when no
      // summary line matched; it is empty when outputList is null.
      resultObj.put("sys_result", sb.toString());
      pingObject.put("result", resultObj);

      return pingObject.toString();
    } catch (Exception e) {
      // On an invalid host or a failed command the caller gets the exception message as plain text
      // instead of a JSON string.
      return e.getMessage();
    }
  }

  /**
   * The first character may be a letter, digit, '_', '%' or ':', so a leading '.' or '-' is
   * rejected. Later characters may also be '.' or '-'. Colons and '%' let IPv6 literals with zone
   * ids through.
   */
  private static final Pattern HOST_PATTERN = Pattern.compile("[A-Za-z0-9_%:][A-Za-z0-9._%:-]*");

  private static boolean isHostName(String host) {
    return host != null && HOST_PATTERN.matcher(host).matches();
  }

  /**
   * timeout is in milliseconds and applies to both connecting and reading. Only 200 counts as
   * success, and the body is never read. costMs is set only when a status code arrives; after an
   * exception it stays 0 and errorMsg holds the stack trace.
   */
  public final CmdResult httpGet(String url, int timeout) {
    lsLogUtil.instance().i("CmdManager", "excuteGet");
    long s = System.currentTimeMillis();
    CmdResult result = new CmdResult();
    HttpURLConnection conn = null;
    try {
      URL getUrl = new URL(url);
      conn = (HttpURLConnection) getUrl.openConnection();
      conn.setConnectTimeout(timeout);
      conn.setReadTimeout(timeout);
      int code = conn.getResponseCode();
      if (code == HttpURLConnection.HTTP_OK) {
        result.success = true;
      } else {
        result.success = false;
        result.errorMsg = "error code: " + code;
      }
      long e = System.currentTimeMillis();
      result.costMs = e - s;
    } catch (Exception e) {
      result.success = false;
      result.errorMsg = Log.getStackTraceString(e);
    } finally {
      try {
        if (conn != null) {
          conn.disconnect();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return result;
  }

  public final CmdResult httpPost(String postUrl, int timeout, int fileSize, int oneSize) {
    lsLogUtil.instance().i("CmdManager", "excutePost");
    // A still-running timer from an earlier post is joined first, so this call can block for the
    // rest of that earlier timeout.
    if (PostState.postThread != null && PostState.postThread.isAlive()) {
      try {
        PostState.postThread.join();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    // The timer clears PostState.postActive after timeout ms, which stops the chunk loop below.
    PostState.postThread = new PostTimeoutThread("post_timeout_thread", timeout);
    PostState.postThread.start();
    PostState.postActive = true;
    CmdResult result = new CmdResult();
    //定义需要使用的变量
    HttpURLConnection connection = null;
    BufferedReader reader = null;
    long s = System.currentTimeMillis();
    try {
      // 定义URL
      URL url = new URL(postUrl);
      //想服务器发起链接请求并得到链接实例
      connection = (HttpURLConnection)url.openConnection();
      //使用链接进行读写操作，所以将链接设置成可读可写
      connection.setDoOutput(true);
      connection.setDoInput(true);
      //不使用缓存
      connection.setUseCaches(false);
      //超时时间
      connection.setConnectTimeout(timeout);
      connection.setReadTimeout(timeout);

      connection.setRequestMethod("POST");
      // Post 设置一些通用的请求属性

      connection.setRequestProperty("Charset", "utf-8");
      connection.setRequestProperty("connection", "Keep-Alive");

      connection.setRequestProperty("Content-Type",
              "multipart/form-data;boundary=---------------------------7df2ad12508cc");

      //获取一个输出流，向服务器写数据
      DataOutputStream out = new DataOutputStream(connection.getOutputStream());

      String boundary = "-----------------------------7df2ad12508cc\r\n";
      StringBuilder contentBody = new StringBuilder(boundary);
      contentBody.append("Content-Disposition: form-data; name=\"file1\"; filename=\"test.flv\"\r\n");
      contentBody.append("Content-Type:application/octet-stream;charset=utf-8\r\n");
      contentBody.append("\r\n");
      out.write(contentBody.toString().getBytes());
      long curIndex = 0;

      int defaultSize = oneSize;
      // The buffer is zero-filled and reused; only the number of bytes matters for the upload.
      byte[] data = new byte[defaultSize];

      int sendData = 0;
      // Only whole chunks are written, so fileSize 3000 with oneSize 1024 sends 3 chunks, 3072
      // bytes. With oneSize 0 curIndex never moves, so only the timer ends the loop; a negative
      // oneSize already failed above with NegativeArraySizeException.
      while (curIndex < fileSize && PostState.postActive) {
        out.write(data,0,data.length);
        curIndex += defaultSize;
        sendData += data.length;
      }
      out.write("\r\n".getBytes());
      out.write("-----------------------------7df2ad12508cc--\r\n".getBytes());
      //flush()方法会清空缓冲区来保证上面的内容全部写进了流里面
      out.flush();
      //关闭输出流
      out.close();
      //处理后台服务器的响应
      int code = connection.getResponseCode();
      if (code == HttpURLConnection.HTTP_OK) {
        // 从服务器获得回应的内容
        reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        String line = "";
        String resultStr = "";
        while ((line = reader.readLine()) != null) {
          resultStr += line;
        }
        lsLogUtil.instance().i("CmdPost", "post result: " + resultStr);
        // Even a 200 reply counts as a failure when the timer cut the upload short, for example
        // "post 3000 data timeOut has send: 2048".
        if (PostState.postActive) {
          result.success = true;
        } else {
          result.success = false;
          result.errorMsg = "post " + fileSize + " data timeOut has send: " + sendData;
        }

      } else {
        result.success = false;
        result.errorMsg = "error code: " + code;
      }
      // The cost covers connecting, uploading and reading the whole response body.
      long e = System.currentTimeMillis();
      result.costMs = e - s;
    } catch (Exception e) {
      result.success = false;
      result.errorMsg = Log.getStackTraceString(e);
    } finally {
      try {
        if (reader != null) {
          reader.close();
        }
        if (connection != null) {
          connection.disconnect();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return result;
  }
}
