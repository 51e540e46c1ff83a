package com.dev.anybox.modules.musicplayer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.RemoteException;

/**
 * 音乐播放服务的接口；服务与调用者在同一进程，Stub 即服务自身的 Binder
 */
public interface IABMusicPlayer extends IInterface {

	/**
	 * 255 播放（data 为 ABMusicServiceBean 的 JSON），259 暂停，280 继续，260 停止，270 跳到 data 给出的毫秒位置
	 */
	public void action(int action, String data) throws RemoteException;

	/**
	 * obj 为当前歌曲 ABSongBean，没有时为 null
	 */
	public Message getCurrentSongInfo() throws RemoteException;

	public void registerListener(IABMusicPlayerListener listener) throws RemoteException;

	public void unregisterListener(IABMusicPlayerListener listener) throws RemoteException;

	public static abstract class Stub extends Binder implements IABMusicPlayer {
		private static final String DESCRIPTOR = "com.dev.anybox.modules.musicplayer.IABMusicPlayer";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IABMusicPlayer asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IABMusicPlayer) {
				return (IABMusicPlayer) iin;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
