/*
 * Holds one request's url, parameters and options. JYNetUtils builds it, and postByAsync(request)
 * reads the url, requestParams, listener, the loading dialog fields and the flags isShowException,
 * isJsonData and isByteData. isJsonData is checked before isByteData, and when both are false the
 * response is delivered as text. Each instance starts with its own requestParams.
 */
package com.garsalia.frame.net;

import com.garsalia.ydw.loopj.net.RequestParams;

import org.apache.http.params.HttpParams;

/**
 * 网络请求前实体
 */
public class JYNetRequest {
	public static final String GET = "GET";
	public static final String POST = "POST";
	public String url = "";
	public byte[] sendBytes = null;// 上传数据
	public String sendString = null;// 上传数据
	public RequestParams requestParams = new RequestParams();
	public String httpMethod = POST;// 请求方式
	public HttpParams headParams = null;// 请求头参数集合
	@Deprecated
	public boolean isNeedLogin = true;// 是否需要登陆
	public boolean isAsyncNet = true;// true:异步请求 false：同步请求
	public boolean isShowException = true;// 是否显示异常提示
	public boolean isShowLoading = true;//是否提示正在加载.
	public boolean isJsonData = true;//是否返回json格式数据
	public String loadTitle = "请稍等"; 	
	public String loadContent = "正在加载中";	
	public boolean isByteData = false;//是否返回二进制数据
	public INetListener listener = null;// 网络请求回调监听
	public String sign ="";//请求标识
	public String signGroup = "";//设置标识临时存用
	public JYNetRequest() {

	}
	public JYNetRequest(String url, String httpMethod) {
		this.url = url;
		this.httpMethod = httpMethod;
	}

	

}
