/*
 * Sends API requests through one Volley RequestQueue backed by OkHttpStack and downloads files
 * over the same stack; the queue, stack, handler and executor are static and shared by every
 * instance. request() first rejects repeats, reports the start, and wraps the callback in a
 * CachedRequest. It then either sends at once or, for retryable requests, reads the cache in a
 * BackgroundTask before sending. sendRequest builds a Volley StringRequest or JsonObjectRequest
 * whose parseNetworkResponse feeds the CachedRequest and whose listeners call handleSuccess or
 * handleError. Repeat detection uses the per-instance callbacks map and pendingLocks list, which
 * cancelAll clears before cancelling queued requests by tag.
 */
package com.torrerel.enterprise.base.net;

import android.os.Looper;
import android.text.TextUtils;

import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.utils.LogUtils2;
import com.torrerel.enterprise.utils.StringCodec;
import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 网络接口请求工具类，封装具体网络请求。
 * 
 */
public class NetUtil {
	
	/** 日志标签 */
	private static final String LOG_TAG = "NetUtil";
	/** 超时时间，ms */
	private static final int TIMEOUT = 15000;
	
	/**
	 * One CancellableHandler on the main looper serves all instances. downloadFile and request
	 * return early once it reports cancelled.
	 */
	private static CancellableHandler mainThreadHandler;
	/**
	 * A cached pool creates threads on demand and reuses idle ones; getExecutor hands this same
	 * pool to every caller.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private static OkHttpStack httpStack;
	private static RequestQueue requestQueue;
	
	static {
		// The stack is built first because both the queue and downloadFile send through it.
		httpStack = new OkHttpStack();
		requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(ZcqApplication.instance(), httpStack);
		mainThreadHandler = new CancellableHandler(Looper.getMainLooper());
	}
	
	/** 防止按钮被快速多次点击的作用范围 */
	private ArrayList<Object> pendingLocks;
	/** 进行中请求的回调，按签名后的URL索引 */
	private ConcurrentHashMap<String, MainThreadHelper> callbacks;
	/** 请求标签，用于取消请求 */
	private String tag;

	/**
	 * Both collections are also recreated lazily in request(), since cancelAll sets them to null.
	 */
	public NetUtil(){
		this.callbacks = new ConcurrentHashMap<>();
		this.pendingLocks = new ArrayList<>();
	}

	/**
	 * The tag is set on every Volley request this instance sends and is what cancelAll cancels by.
	 * Without a tag, cancelAll only clears local state.
	 */
	public NetUtil(String tag){
		this();
		this.tag=tag;
	}

	public CancellableHandler getHandler(){
		return mainThreadHandler;
	}

	/**
	 * Runs work off the calling thread, one shared pool for every instance.
	 */
	public ExecutorService getExecutor() {
		return executor;
	}

	public void downloadFile(String url, File file, DownloadListener listener) {
		if (mainThreadHandler.isCancelled()) {
			return;
		}
		// The key given to DownloadRequest gets the current time appended, so it differs between
		// calls even for the same url.
		String signedUrl = url + System.currentTimeMillis();
		final DownloadRequest request = new DownloadRequest(signedUrl, mainThreadHandler, callbacks,
				pendingLocks, listener);
		new BackgroundTask<Void>(mainThreadHandler) {
			@Override
			protected Void doInBackground() {
				HttpURLConnection urlConnection = null;
				long contentLength = 0L;
				boolean failed = false;
				boolean finished = false;
				BufferedInputStream is = null;
				RandomAccessFile os = null;

				try {
					// 使用自定义的httpStack发请求
					urlConnection = httpStack.createConnection(new URL(url));
					urlConnection.setAllowUserInteraction(true);
					// getContentLength returns -1 when the length is unknown or does not fit an
					// int. The number of bytes read is then used as the length once the body ends.
					contentLength = urlConnection.getContentLength();
					byte[] buffer = new byte[1024];
					long done = 0;
					int n = 0;
					is = new BufferedInputStream(urlConnection.getInputStream());
					// Mode "rwd" writes each change synchronously to storage. setLength(0) drops
					// any earlier file contents before writing starts at offset 0.
					os = new RandomAccessFile(file, "rwd");
					os.setLength(0);
					os.seek(0);
					while ((n = is.read(buffer, 0, 1024)) != -1) {
						os.write(buffer, 0, n);
						done += n;
						// finished becomes true only when the byte count equals the declared
						// length, for example 2048 bytes read for a length of 2048 after two full
						// buffers. With a length of -1 it stays false inside the loop.
						finished = done == contentLength;
						// Progress is dispatched after every chunk of up to 1024 bytes, always
						// with false as the third argument.
						request.dispatchProgress(done, contentLength, false,
								mainThreadHandler);
					}
					if (contentLength < 0) {
						contentLength = done;
						finished = true;
					}
				} catch (Exception e) {
					failed = true;
					e.printStackTrace();
				} finally {
					// An error while closing a stream also counts as failure, even if every byte
					// was received.
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
							failed = true;
						}
					}
					if (os != null) {
						try {
							os.close();
						} catch (IOException e) {
							e.printStackTrace();
							failed = true;
						}
					}
					// At most one of these is dispatched: an error, or final progress with true
					// when finished. A body shorter than a known length dispatches neither.
					if (failed) {
						request.dispatchError(mainThreadHandler);
					} else {
						if (finished) {
							request.dispatchProgress(contentLength, contentLength, true, mainThreadHandler);
						}
					}
				}
				return null;
			}
		}.execute();
	}

	/**
	 * 向服务器发送请求
	 * @param apiRequest apiRequest
	 * @param callback 回调接口，绑定Activity，应在Activity pause时回调之前释放
	 */
	public void request(final ApiRequest apiRequest, final ApiCallback callback) {
		if (mainThreadHandler.isCancelled()) {
			return;
		}
		String signedUrl = "";
		try {
			// If getSignedUrl throws, the exception is swallowed and signedUrl stays "", which
			// then becomes the CachedRequest key.
			signedUrl = apiRequest.getSignedUrl();
			if (callbacks == null) {
				callbacks = new ConcurrentHashMap<>();
			}
			// An entry for the same signed URL counts as a repeat: runOnQuickClick is called and
			// nothing is sent.
			if (callbacks.containsKey(signedUrl)) {
				callback.runOnQuickClick(mainThreadHandler);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (pendingLocks == null) {
			pendingLocks = new ArrayList<>();
		}
		// A non-null lockObject guards a scope: a second request with the same lock while the
		// first is pending gets runOnQuickClick instead of running. The lock is added to
		// pendingLocks, which is handed to CachedRequest.
		if (callback.lockObject() != null) {
			if (pendingLocks.contains(callback.lockObject())) {
				callback.runOnQuickClick(mainThreadHandler);
				return;
			}
			pendingLocks.add(callback.lockObject());
		}
		// runOnStarted is called before any cache or network work, and only for requests that
		// passed both repeat checks.
		callback.runOnStarted(mainThreadHandler);
		final CachedRequest cached = new CachedRequest(signedUrl, mainThreadHandler, callbacks,
				pendingLocks, callback);
		if (!apiRequest.isRetryable()) {
			sendRequest(apiRequest, cached);
		} else {
			// 可重试的请求先在后台读取缓存，再发送请求
			new BackgroundTask<String>(mainThreadHandler) {
				@Override
				protected String doInBackground() {
					// A non-empty cached body is parsed in the background with arguments (false,
					// true) before the network reply arrives.
					String retrieved = cached.readCache();
					if (!TextUtils.isEmpty(retrieved)) {
						cached.parseResponse(retrieved, false, true);
					}
					return retrieved;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					// handleSuccess gets the cached string, even when it is empty or null, with
					// true as the cache flag. Only after that is the network request sent.
					cached.handleSuccess(result, true);
					sendRequest(apiRequest, cached);
				}
			}.execute();
		}
	}

	/**
	 * 取消此网络帮助类中所有未完成的请求
	 * 
	 */
	public void cancelAll() {
		//移除所有handler保持
		if (callbacks != null) {
			// Nulling the fields drops this instance's references. CachedRequest and
			// DownloadRequest objects created earlier still hold the old collections.
			callbacks.clear();
			callbacks = null;
		}
		if (pendingLocks != null) {
			pendingLocks.clear();
			pendingLocks = null;
		}
		//取消所有带tag的请求
		if (!TextUtils.isEmpty(tag)) {
			// Only queued requests carrying this tag are cancelled; requests with other tags on
			// the shared queue keep running.
			requestQueue.cancelAll(tag);
		}
	}

	/**
	 * 实际发送服务器请求的方法
	 * 
	 * @param apiRequest
	 *            API请求
	 * @param callback
	 *            结果回调
	 */
	private void sendRequest(final ApiRequest apiRequest, final CachedRequest callback) {
		// Params and headers are taken once, before the request is built, and the overrides below
		// return these same maps.
		Map<String, String> params = apiRequest.copyParams();
		final Map<String, String> headers = apiRequest.buildHeaders();
		try {
			// Logging sits inside empty catch blocks, so a logging failure never stops the
			// request.
			LogUtils2.log(LOG_TAG, "sentStringRequest===" + apiRequest.getUrl() + "===" + headers.toString());
			LogUtils2.log(LOG_TAG, "sentStringRequest===" + apiRequest.getUrl() + "===" + params.toString());
			LogUtils2.log(LOG_TAG, "sentStringRequest===" + tag);
		} catch (Exception e) {
		}
        // With caching disabled, the request carries form parameters in a StringRequest. With
        // caching enabled, the body is toJsonObject() in a JsonObjectRequest. Both branches call
        // setShouldCache(false), so Volley's own cache is not used.
        if (!apiRequest.isCacheEnabled()) {
            com.torrerel.volley.toolbox.StringRequest request = new com.torrerel.volley.toolbox.StringRequest(apiRequest.getMethod(), apiRequest.getUrl(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                LogUtils2.log(LOG_TAG, "onResponse===" + apiRequest.getUrl() + "===" + response);
                            } catch (Exception e) {
                            }
                            callback.handleSuccess(response, false);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        // networkResponse is null for errors without an HTTP reply, such as
                        // timeouts. The resulting exception is swallowed, so handleError still
                        // runs.
                        LogUtils2.log(LOG_TAG, "onErrorResponse===" + apiRequest.getUrl() + "===" + error.networkResponse.headers.toString());
                    } catch (Exception e) {
                    }
                    callback.handleError(error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    // Only retry count 1 changes behaviour here: text/plain plus the charset from
                    // getParamsEncoding(). Every other count uses the inherited value.
                    switch (apiRequest.getRetryCount()) {
                        case 0:
                            return super.getBodyContentType();
                        case 1:
                            return "text/plain; charset=" + getParamsEncoding();
                        default:
                            return super.getBodyContentType();
                    }
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Retry count 1 builds URL-encoded "key=value&" pairs, so {a: "x y"} gives
                    // "a=x+y&". That string goes through StringCodec.encode and its bytes are
                    // sent; no params or an empty encode result sends no body. Every other count
                    // uses Volley's form body.
                    switch (apiRequest.getRetryCount()) {
                        case 0:
                            return super.getBody();
                        case 1:
                            Map<String, String> EncodeParams = getParams();
                            if (EncodeParams != null && EncodeParams.size() > 0) {
                                StringBuilder encodedParams = new StringBuilder();
                                try {
                                    for (Map.Entry<String, String> entry : EncodeParams.entrySet()) {
                                        encodedParams.append(URLEncoder.encode(entry.getKey(), getParamsEncoding()));
                                        encodedParams.append('=');
                                        encodedParams.append(URLEncoder.encode(entry.getValue(), getParamsEncoding()));
                                        encodedParams.append('&');
                                    }
                                    String encryptContent = StringCodec.encode(encodedParams.toString());
                                    if (TextUtils.isEmpty(encryptContent)) {
                                        return null;
                                    } else {
                                        return encryptContent.getBytes(getParamsEncoding());
                                    }
                                } catch (UnsupportedEncodingException uee) {
                                    throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), uee);
                                }
                            }
                            return null;
                        default:
                            return super.getBody();
                    }
                }

                @Override
                protected Response<String> parseNetworkResponse(com.android.volley.NetworkResponse response) {
                    try {
                        try {
                            LogUtils2.log(LOG_TAG, "parseNetworkResponse===" + apiRequest.getUrl() + "===" + response.headers.toString());
                        } catch (Exception e) {
                        }
                        // This runs on a Volley network thread. The bytes are read as UTF-8, and
                        // for retry count 1 they also pass through StringCodec.decode, mirroring
                        // the body encoding.
                        String parsed = new String(response.data, StandardCharsets.UTF_8);
                        switch (apiRequest.getRetryCount()) {
                            case 1:
                                parsed = StringCodec.decode(parsed);
                                break;
                            default:
                                break;
                        }
                        // parseResponse runs before Volley delivers the result. Any Throwable here
                        // becomes a ParseError, which reaches the error listener and handleError.
                        callback.parseResponse(parsed, apiRequest.isSecure(), false);
                        return Response.success(parsed, com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Throwable cause) {
                        return Response.error(new ParseError(cause));
                    }
                }
            };
            // Volley's DefaultRetryPolicy uses a 15000 ms initial timeout and getPriority() as the
            // number of retries. Its multiplier of 1.0 keeps every retry at 15000 ms.
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(TIMEOUT, apiRequest.getPriority(), 1.0F));
            request.setShouldCache(false);
            request.setTag(tag);
            requestQueue.add(request);
        } else {
            com.torrerel.volley.toolbox.JsonObjectRequest request = new com.torrerel.volley.toolbox.JsonObjectRequest(apiRequest.getMethod(), apiRequest.getUrl(),
                    apiRequest.toJsonObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                LogUtils2.log(LOG_TAG, "onResponse===" + apiRequest.getUrl() + "===" + response);
                            } catch (Exception e) {
                            }
                            callback.handleSuccess(response.toString(), false);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        LogUtils2.log(LOG_TAG, "onErrorResponse===" + apiRequest.getUrl() + "===" + error.networkResponse.headers.toString());
                    } catch (Exception e) {
                    }
                    callback.handleError(error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return headers;
                }

                @Override
                public byte[] getBody() {
                    return super.getBody();
                }

                @Override
                protected Response<JSONObject> parseNetworkResponse(com.android.volley.NetworkResponse response) {
                    try {
                        try {
                            LogUtils2.log(LOG_TAG, "parseNetworkResponse===" + apiRequest.getUrl() + "===" + response.headers.toString());
                        } catch (Exception e) {
                        }
                        String parsed = new String(response.data, StandardCharsets.UTF_8);
                        switch (apiRequest.getRetryCount()) {
                            case 1:
                                parsed = StringCodec.decode(parsed);
                                break;
                            default:
                                break;
                        }
                        callback.parseResponse(parsed, apiRequest.isSecure(), false);
                        // A body that is not a JSON object fails here after parseResponse has
                        // already seen it, so the request ends in handleError.
                        return Response.success(new JSONObject(parsed), com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Throwable cause) {
                        return Response.error(new ParseError(cause));
                    }
                }
            };
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(TIMEOUT, apiRequest.getPriority(), 1.0F));
            request.setShouldCache(false);
            request.setTag(tag);
            requestQueue.add(request);
        }
    }

}
