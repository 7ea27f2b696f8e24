/** 替身 (stand-in): afinal 的 AjaxCallBack，FinalHttp 在主线程调用这些方法 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
	/** 请求开始 */
	public void onStart() {
	}

	/** 请求成功，t 为响应内容（String） */
	public void onSuccess(T t) {
	}

	/** 请求失败，errorNo 为 HTTP 状态码（网络异常时为 0） */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
