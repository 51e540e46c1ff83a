package com.dev.anybox.modules.socketclient.helper;

import com.dev.anybox.modules.socketclient.SocketClient;

/**
 * 连接状态回调，在主线程调用
 */
public interface SocketClientDelegate {

	public void onConnected(SocketClient client);

	public void onDisconnected(SocketClient client);
}
