/*
 * Makes Volley's HurlStack open connections through an OkHttp client whose SSL socket factory and
 * trust manager come from a raw resource.
 */
package com.torrerel.enterprise.base.net;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.retrofit.util.HttpsUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

/**
 * 替换Volley基于HttpUrlConnection的网络请求组件为基于OkHttp，同时使用OkHttp的连接池
 *
 */
class OkHttpStack extends com.android.volley.toolbox.HurlStack {
	
	private OkHttpClient client;
	
	OkHttpStack() {
		this(new OkHttpClient());
	}
	
	private OkHttpStack(OkHttpClient client) {
		this.client = client;
		// Certificate material comes from the raw resource torrerel and is read through
		// HttpsUtils.
		HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(ZcqApplication.instance().getResources().openRawResource(R.raw.torrerel));
		// newBuilder copies the client, keeping its connection pool; only the SSL settings change.
		this.client = this.client.newBuilder().sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager).build();
	}
	
	@Override
	protected HttpURLConnection createConnection(URL url) throws IOException {
		// A new OkUrlFactory per call still wraps the one client, so all connections share its
		// pool and SSL settings.
		OkUrlFactory okHttpUrlConnection = new OkUrlFactory(client);
		return okHttpUrlConnection.open(url);
	}
	
}
