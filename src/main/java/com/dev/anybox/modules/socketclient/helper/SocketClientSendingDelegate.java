package com.dev.anybox.modules.socketclient.helper;

import com.dev.anybox.modules.socketclient.SocketClient;

/**
 * 发送数据包的回调，在主线程调用；packet 为包头、内容、包尾拼成的整个包
 */
public interface SocketClientSendingDelegate {

	public void onSendPacketBegin(SocketClient client, byte[] packet);

	public void onSendPacketEnd(SocketClient client, byte[] packet);
}
