// Stand-in for the NetEase live capture SDK (LSMediaCapture): the SDK's traceroute. It needs the SDK's
// native probe, which is not here: a trace reports one line saying so, then finishes.
package com.netease.LSMediaCapture.serverCmd;

public class Traceroute {
    public interface TraceCallback {
        void onTraceLine(String line);

        void onTraceFinished();
    }

    private static final Traceroute INSTANCE = new Traceroute();
    public boolean isCTrace;
    private TraceCallback callback;

    public static Traceroute getInstance() {
        return INSTANCE;
    }

    public void initListenter(TraceCallback callback) {
        this.callback = callback;
    }

    public void startTraceRoute(String host) {
        if (callback != null) {
            callback.onTraceLine("traceroute to " + host + ": not available ***");
            callback.onTraceFinished();
        }
    }
}
