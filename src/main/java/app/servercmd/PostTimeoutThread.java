/*
 * Timer thread that waits timeout milliseconds and then clears PostState.postActive, which makes a
 * running httpPost stop writing and report a timeout.
 */
package app.servercmd;

import android.os.SystemClock;

public final class PostTimeoutThread extends Thread {
  public final int timeout;

  public PostTimeoutThread(String name, int timeoutMs) {
    super(name);
    timeout = timeoutMs;
  }

  @Override
  public void run() {
    // SystemClock.sleep keeps sleeping through interrupts, so the thread always lives for the full
    // timeout, and httpPost's join waits that long.
    SystemClock.sleep(timeout);
    if (PostState.postActive) {
      PostState.postActive = false;
    }
  }
}
