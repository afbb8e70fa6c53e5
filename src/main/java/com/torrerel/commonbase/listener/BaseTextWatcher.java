/*
 * Text watcher that only logs each of its three callbacks, so subclasses can override just the
 * ones they need and keep the logging for the rest.
 */
package com.torrerel.commonbase.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.facebook.stetho.common.LogUtil;

public abstract class BaseTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        LogUtil.i("BaseTextWatcher", "========beforeTextChanged========s:"+s+"\tstart:"+start+"\tcount:"+count+"\tafter:"+after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The before argument is left out of this log line.
        Log.i("BaseTextWatcher", "========onTextChanged========s:"+s+"\tstart:"+start+"\tcount:"+count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.i("BaseTextWatcher", "========afterTextChanged========s:"+s);
    }
}
