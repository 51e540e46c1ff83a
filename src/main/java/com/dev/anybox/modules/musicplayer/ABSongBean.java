package com.dev.anybox.modules.musicplayer;

public class ABSongBean {
	public String title;
	/** 本地文件，为空时播放 file_link */
	public String file_path;
	public String file_link;
}
