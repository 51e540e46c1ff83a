package com.dev.anybox.modules.socketclient.helper;

/**
 * 心跳包设置：连接后每隔 heartBeatInterval 毫秒发送一次 defaultSendData；收到 defaultReceiveData 视为心跳回应
 */
public class SocketHeartBeatHelper {

	private byte[] defaultSendData;
	private byte[] defaultReceiveData;
	private long heartBeatInterval;
	private boolean sendHeartBeatEnabled;

	public byte[] getDefaultSendData() {
		return defaultSendData;
	}

	public void setDefaultSendData(byte[] defaultSendData) {
		this.defaultSendData = defaultSendData;
	}

	public byte[] getDefaultReceiveData() {
		return defaultReceiveData;
	}

	public void setDefaultReceiveData(byte[] defaultReceiveData) {
		this.defaultReceiveData = defaultReceiveData;
	}

	public long getHeartBeatInterval() {
		return heartBeatInterval;
	}

	public void setHeartBeatInterval(long heartBeatInterval) {
		this.heartBeatInterval = heartBeatInterval;
	}

	public boolean isSendHeartBeatEnabled() {
		return sendHeartBeatEnabled;
	}

	public void setSendHeartBeatEnabled(boolean sendHeartBeatEnabled) {
		this.sendHeartBeatEnabled = sendHeartBeatEnabled;
	}
}
