package com.dev.anybox.modules.socketclient.helper;

/**
 * 数据包格式：包头 + 内容 + 包尾；发送与接收的包头包尾分别设置，未设置的为空
 */
public class SocketPacketHelper {

	public enum ReadStrategy {
		/** 读到接收包尾为止算一个包 */
		AutoReadToTrailer
	}

	private ReadStrategy readStrategy = ReadStrategy.AutoReadToTrailer;
	private byte[] sendHeaderData;
	private byte[] receiveHeaderData;
	private byte[] sendTrailerData;
	private byte[] receiveTrailerData;

	public void setReadStrategy(ReadStrategy readStrategy) {
		this.readStrategy = readStrategy;
	}

	public byte[] getSendHeaderData() {
		return sendHeaderData;
	}

	public void setSendHeaderData(byte[] sendHeaderData) {
		this.sendHeaderData = sendHeaderData;
	}

	public byte[] getReceiveHeaderData() {
		return receiveHeaderData;
	}

	public void setReceiveHeaderData(byte[] receiveHeaderData) {
		this.receiveHeaderData = receiveHeaderData;
	}

	public byte[] getSendTrailerData() {
		return sendTrailerData;
	}

	public void setSendTrailerData(byte[] sendTrailerData) {
		this.sendTrailerData = sendTrailerData;
	}

	public byte[] getReceiveTrailerData() {
		return receiveTrailerData;
	}

	public void setReceiveTrailerData(byte[] receiveTrailerData) {
		this.receiveTrailerData = receiveTrailerData;
	}
}
