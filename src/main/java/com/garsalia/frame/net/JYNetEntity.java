/*
 * Carries one response to INetListener.netSuccess. JYNetUtils fills only the field that matches
 * the handler it used: jsonObject or jsonArray for JSON, stream for byte data, and content for
 * text. The other fields keep their defaults in this code.
 */
package com.garsalia.frame.net;

import java.io.InputStream;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络请求返回实体
 */
public class JYNetEntity {

	public boolean isAsyncNet = true;// 是否异步请求
	public int responseCode = 0;// 响应码
	public String location = "";// 重定向地址
	public String Visit = "";// 访问地址
	public String content = null;// 返回数据
	public JSONObject jsonObject = null;
	public JSONArray jsonArray = null;
	public byte[] stream = null;// 返回数据(二进制)
	public InputStream inputStream = null;// 返回数据(输入流)
	public long length = 0;// 大小
	public String contentType = "";// 返回数据的类型
	public Vector<Object> Cookie = null;// Cookie
	public String sign = "";//签名标识
	public JYNetEntity() {

	}

}
