package app.servercmd;

import android.os.SystemClock;

/**
 * 持续 ping：每个上报周期 ping 一轮并把结果交给监听者，直到进程结束
 */
public class ContinuousPing {
  public interface PingResultListener {
    void onResult(String result);
  }

  public void start(final String host, final double wait, final int count, final int uploadPeriod, final PingResultListener listener) {
    Thread thread = new Thread("continuous_ping_thread") {
      @Override
      public void run() {
        while (true) {
          long start = SystemClock.elapsedRealtime();
          listener.onResult(CmdManager.InstanceHolder.instance.ping(host, wait, count));
          // uploadPeriod is in seconds; a round that took longer starts the next at once.
          long left = uploadPeriod * 1000L - (SystemClock.elapsedRealtime() - start);
          if (left > 0) {
            SystemClock.sleep(left);
          }
        }
      }
    };
    thread.setDaemon(true);
    thread.start();
  }
}
