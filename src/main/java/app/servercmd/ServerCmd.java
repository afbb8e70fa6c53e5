/*
 * Holds one server diagnostic command: its name, its CmdType, its target and the numeric settings
 * that command uses.
 */
package app.servercmd;

import com.netease.LSMediaCapture.serverCmd.CmdType;

/**
 * 服务器下发的一条诊断命令及其参数
 */
public class ServerCmd {
  public String cmdName;
  public CmdType type;
  public String target;
  public int timeout;
  public int fileSize;
  public int oneSize;
  public double wait;
  public int count;
  public int uploadPeriod;
}
