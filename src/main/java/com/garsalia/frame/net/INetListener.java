/*
 * Callbacks that report one request's outcome: success, failure, and a finish notice.
 */
package com.garsalia.frame.net;

/**
 * 网络请求监听接口
 */
public interface  INetListener {
 void  netSuccess(JYNetEntity entity);
 void  netException(Throwable e, String errorMsg);//异常
 void  netFinish();//有成功有异常
}
