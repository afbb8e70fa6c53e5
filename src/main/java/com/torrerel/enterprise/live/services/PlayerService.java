/*
 * Keeps one LivePlayer in a static field shared across the process, with static helpers that build
 * the intent and start or stop the service. The service offers no binding.
 */
package com.torrerel.enterprise.live.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.netease.neliveplayer.playerkit.sdk.LivePlayer;

public class PlayerService extends Service {


    /**
     * Static, so the reference outlives any single service instance; only setPlayer replaces it.
     */
    private static LivePlayer player;


    public PlayerService() {
    }

    public static Intent newIntent(Context context){
        return new Intent(context,PlayerService.class);
    }


    public static void start(Context context){
        context.startService(PlayerService.newIntent(context));
    }

    public static void stop(Context context){
        context.stopService(PlayerService.newIntent(context));
    }

    /**
     * Stops the held player before swapping in a different instance. Passing the same instance
     * again leaves it running, and passing null stops and clears the current one.
     */
    public static void setPlayer(LivePlayer player) {
        if(PlayerService.player  != null && PlayerService.player != player){
            PlayerService.player.stop();
            PlayerService.player = null;
        }
        PlayerService.player = player;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
