package com.dev.anybox.modules.socketclient.helper;

import com.dev.anybox.modules.socketclient.SocketClient;

/**
 * 收到数据包的回调，在主线程调用；response 为去掉包头包尾后按客户端编码转成的字符串，心跳包不回调
 */
public interface SocketClientReceivingDelegate {

	public void onResponse(SocketClient client, String response);
}
