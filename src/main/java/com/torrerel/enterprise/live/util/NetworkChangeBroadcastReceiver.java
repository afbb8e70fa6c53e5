/*
 * Receives network change broadcasts, sets networkChanged and clears it ten seconds after the
 * latest broadcast. When a listener is set, it reads the network type and connectivity off the
 * main thread and reports them through handler. listener and handler are package-visible fields
 * set from outside this class, and handler must be non-null whenever listener is.
 */
package com.torrerel.enterprise.live.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.torrerel.commonbase.util.NetworkUtils;

import java.util.Timer;
import java.util.TimerTask;

public class NetworkChangeBroadcastReceiver extends BroadcastReceiver {

    int networkType;
    boolean networkChanged;
    /**
     * Created on the first broadcast and reused afterwards; the reset tasks run on its thread.
     */
    Timer timer;
    TimerTask resetTask;
    boolean scheduled;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("uploadtest","onReceive");
        if (timer == null) {
            timer = new Timer();
        }
        networkChanged = true;
        // Any pending reset is cancelled and scheduled cleared, so each broadcast schedules a
        // fresh reset 10,000 ms out. Broadcasts at 0 s and 4 s leave the flag set until 14 s.
        if (resetTask != null) {
            resetTask.cancel();
            scheduled = false;
        }
        if (!scheduled){
            resetTask = new TimerTask() {
                @Override
                public void run() {
                    networkChanged = false;
                    scheduled = false;
                }
            };
            if (timer != null){
                timer.schedule(resetTask, 10 * 1000);
                scheduled = true;
            }
        }
        if (listener != null){
            // NetworkUtils is queried on a new thread, and the result is posted back through
            // handler.
            new Thread(this::notifyNetworkChange).start();
        }
    }

    private void notifyNetworkChange() {
        // networkType is written on the worker thread and read in notifyListener on the handler's
        // thread.
        networkType = NetworkUtils.getNetworkType();
        boolean isConnect = NetworkUtils.isNetworkConnected(true);
        handler.post(()->notifyListener(isConnect));
    }

    private void notifyListener(boolean isConnect) {
        listener.onNetworkChanged(isConnect, networkType);
    }

    NetworkStateCallback listener;
    Handler handler;

    public interface NetworkStateCallback {
        void onNetworkChanged(boolean isNetConnected, int networkType);
    }
}
