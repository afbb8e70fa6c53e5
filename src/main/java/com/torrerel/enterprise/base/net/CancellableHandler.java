package com.torrerel.enterprise.base.net;

import android.os.Handler;
import android.os.Looper;

/**
 * 可取消的Handler
 *
 */
public class CancellableHandler extends Handler {
	
	/** 内部状态标记，标记Handler是否已被cancel */
	private boolean cancelled = false;
	
	/**
	 * 构造函数
	 * @param looper 执行handler任务的线程
	 */
	public CancellableHandler(Looper looper) {
		// Cancellation only stops later calls to the IfNotCancelled methods. Runnables already
		// queued still run, and plain post calls skip the check.
		super(looper);
	}
	
	/**
	 * 判断Handler是否已被取消
	 * @return cancel状态
	 */
	public boolean isCancelled() {
		return cancelled;
	}
	
	/**
	 * 仅在未cancel的情况下，执行指定Runnable
	 * @param r 指定Runnable
	 */
	public void postIfNotCancelled(Runnable r) {
		if (!cancelled) {
			post(r);
		}
	}
	
	/**
	 * 仅在未cancel的情况下，指定一定延时执行指定Runnable
	 * @param r 指定Runnable
	 * @param delayMillis 执行延时
	 */
	public void postDelayedIfNotCancelled(Runnable r, long delayMillis) {
		if (!cancelled) {
			postDelayed(r, delayMillis);
		}
	}
}
