package com.dev.anybox.modules.musicplayer;

import com.google.gson.Gson;

public class ABGsonHelper {

	private static Gson gson;

	public static synchronized Gson getGson() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}
}
