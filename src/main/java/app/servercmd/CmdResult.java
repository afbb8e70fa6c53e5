/*
 * Holds the outcome of one HTTP probe: elapsed milliseconds, a success flag, and error text that
 * stays empty unless a failure sets it.
 */
package app.servercmd;

import java.util.Locale;

public class CmdResult {
  public long costMs;
  public boolean success;
  public String errorMsg = "";

  @Override
  public String toString() {
    return String.format(Locale.getDefault(), "success=%b  cost=%d  errmsg=%s", success, costMs, errorMsg);
  }
}
