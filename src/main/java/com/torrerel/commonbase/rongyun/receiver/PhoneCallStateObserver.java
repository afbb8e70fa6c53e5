/*
 * Turns telephony call-state changes into two values, CALL_IDLE for idle and CALL_ACTIVE for any
 * other state, and passes them to registered observers. registerObserver adds or removes an
 * observer, starts the phone listener when the first observer arrives and stops it when the last
 * one leaves. Registration is synchronized on the single instance. Notification copies the list
 * under that lock and calls the observers outside it, so an observer may unregister while it is
 * being notified.
 */
package com.torrerel.commonbase.rongyun.receiver;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.torrerel.commonbase.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells observers when a phone call starts (1) and when the line is idle again (0), so a playing
 * live show can stop and resume. Listens to the phone only while someone observes.
 */
public class PhoneCallStateObserver {
    public static final int CALL_IDLE = 0;
    public static final int CALL_ACTIVE = 1;

    private static final PhoneCallStateObserver INSTANCE = new PhoneCallStateObserver();

    private final List<Observer<Integer>> observers = new ArrayList<>();
    private PhoneStateListener listener;

    public static PhoneCallStateObserver getInstance() {
        return INSTANCE;
    }

    public synchronized void registerObserver(Observer<Integer> observer, boolean register) {
        ObserverHelper.updateObservers(observers, observer, register);
        // The listener starts or stops only on these transitions, which keeps at most one
        // listener. Registering again while observers exist leaves the running listener in place.
        if (!observers.isEmpty() && listener == null) {
            listen(true);
        } else if (observers.isEmpty() && listener != null) {
            listen(false);
        }
    }

    private void listen(boolean start) {
        // Without an application context nothing is listened to and listener stays null, so a
        // later registerObserver call tries again.
        if (AppHelper.app == null) {
            return;
        }
        TelephonyManager telephony = (TelephonyManager) AppHelper.app.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null) {
            return;
        }
        if (start) {
            listener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String phoneNumber) {
                    onCallState(state);
                }
            };
            telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        } else {
            telephony.listen(listener, PhoneStateListener.LISTEN_NONE);
            listener = null;
        }
    }

    void onCallState(int telephonyState) {
        List<Observer<Integer>> current;
        synchronized (this) {
            current = new ArrayList<>(observers);
        }
        ObserverHelper.notifyObservers(current,
                telephonyState == TelephonyManager.CALL_STATE_IDLE ? CALL_IDLE : CALL_ACTIVE);
    }
}
