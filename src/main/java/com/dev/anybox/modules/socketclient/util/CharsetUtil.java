package com.dev.anybox.modules.socketclient.util;

import java.nio.charset.Charset;

public class CharsetUtil {

	/**
	 * 按 charsetName 编码字符串，null 得到 null
	 */
	public static byte[] stringToData(String string, String charsetName) {
		if (string == null) {
			return null;
		}
		return string.getBytes(Charset.forName(charsetName));
	}
}
