package com.dev.anybox.modules.musicplayer;

import java.util.ArrayList;

public class ABMusicServiceBean {
	/** 从列表中的第几首开始播放 */
	public int position;
	public ArrayList<ABSongBean> song_list = new ArrayList<ABSongBean>();
}
