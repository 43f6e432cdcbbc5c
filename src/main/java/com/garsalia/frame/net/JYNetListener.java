/*
 * Base listener that subclasses extend by implementing netSuccess, with failure display built in.
 * JYNetUtils copies the request's isShowException onto the listener just before it calls
 * netException. netException then picks a message: a non-null Throwable shows the generic
 * request_error text, otherwise a non-empty errorMsg is shown as is, otherwise the generic text
 * again. netFinish and the JSON netException overload do nothing unless a subclass overrides them.
 */
package com.garsalia.frame.net;

import android.text.TextUtils;

import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.yxt.R;

import org.json.JSONObject;

/**
 * 网络请求监听类
 */
public abstract class JYNetListener implements INetListener {
	private boolean isShowException;
	public boolean isShowException() {
		return isShowException;
	}
	public void setShowException(boolean isShowException) {
		this.isShowException = isShowException;
	}

	public abstract void netSuccess(JYNetEntity entity);

	/**
	 * JYNetUtils calls this right after the Throwable overload when the server's result code is
	 * not one it handles, passing the whole response and a null message.
	 */
	public  void netException(JSONObject jsonObject,String msg) {
	
	}
	
	@Override
	public void netException(Throwable e, String errorMsg) {
		JYLog.println("JYNetListener--isShowException-是否显示连接异常提示---"+isShowException);
		if (isShowException) {
		String message="";
			if(e!=null){
				 message = e.getMessage();
				JYLog.println("NetListener "
						+ (TextUtils.isEmpty(message) ? "NetListener message isEmpty"
								: message));
				JYTools.showAppMsg(
						JYApplication.getInstance().currActivity,
						R.string.request_error);}
				else  if(!TextUtils.isEmpty(errorMsg)){
					JYTools.showAppMsg(errorMsg, 3);
				}else{
					JYLog.println("NetListener error 为null ");
					JYTools.showAppMsg(
							JYApplication.getInstance().currActivity,
							R.string.request_error);
				}
		}
	}

	@Override
	public void netFinish() {
	
		
	}
}
