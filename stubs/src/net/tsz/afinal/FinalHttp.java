/** 替身 (stand-in): afinal 的 FinalHttp，用 httpclient 的 DefaultHttpClient 在后台线程发真实 HTTP 请求，在主线程回调 AjaxCallBack */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("deprecation")
public class FinalHttp {
	/** 所有请求共用的后台线程（守护线程，不拦住进程退出） */
	private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "FinalHttp");
		t.setDaemon(true);
		return t;
	});

	/** 每个 FinalHttp 一个客户端，它的 cookie 保持会话 */
	private final DefaultHttpClient httpClient = new DefaultHttpClient();
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void configTimeout(int timeout) {
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void configRequestExecutionRetryCount(int count) {
		httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(count, true));
	}

	public void configCookieStore(CookieStore cookieStore) {
		httpClient.setCookieStore(cookieStore);
	}

	public DefaultHttpClient getHttpClient() {
		return httpClient;
	}

	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		HttpPost post = new HttpPost(url);
		send(post, params, callBack);
	}

	public <T> void get(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		String query = params == null ? "" : params.getParamString();
		send(new HttpGet(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query), null, callBack);
	}

	/** 主线程先回调 onStart，后台执行请求，再回主线程回调 onSuccess（响应体字符串）或 onFailure */
	@SuppressWarnings("unchecked")
	private <T> void send(final HttpUriRequest request, final AjaxParams params, final AjaxCallBack<T> callBack) {
		for (Map.Entry<String, String> e : headers.entrySet()) {
			request.addHeader(e.getKey(), e.getValue());
		}
		mainHandler.post(callBack::onStart);
		executor.execute(() -> {
			try {
				if (params != null) {
					((HttpPost) request).setEntity(params.getEntity());
				}
				HttpResponse response = httpClient.execute(request);
				int status = response.getStatusLine().getStatusCode();
				String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
				if (status >= 300) {
					String reason = response.getStatusLine().getReasonPhrase();
					mainHandler.post(() -> callBack.onFailure(new Exception(reason), status, reason));
				} else {
					mainHandler.post(() -> callBack.onSuccess((T) body));
				}
			} catch (Exception e) {
				mainHandler.post(() -> callBack.onFailure(e, 0, e.getMessage()));
			}
		});
	}
}
