package com.dev.anybox.modules.musicplayer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.RemoteException;

/**
 * 播放状态回调：msg.what 与 action 相同
 */
public interface IABMusicPlayerListener extends IInterface {

	public void action(int action, Message msg) throws RemoteException;

	public static abstract class Stub extends Binder implements IABMusicPlayerListener {
		private static final String DESCRIPTOR = "com.dev.anybox.modules.musicplayer.IABMusicPlayerListener";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
