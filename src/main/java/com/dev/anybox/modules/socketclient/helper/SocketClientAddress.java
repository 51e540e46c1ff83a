package com.dev.anybox.modules.socketclient.helper;

public class SocketClientAddress {

	private String remoteIP;
	private int remotePort;
	/** 连接超时，毫秒 */
	private int connectionTimeout;

	public String getRemoteIP() {
		return remoteIP;
	}

	public void setRemoteIP(String remoteIP) {
		this.remoteIP = remoteIP;
	}

	public int getRemotePort() {
		return remotePort;
	}

	public void setRemotePort(String remotePort) {
		this.remotePort = Integer.parseInt(remotePort);
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}
}
