package com.dev.anybox.modules.musicplayer;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 音乐播放服务：绑定后通过 IABMusicPlayer 控制，所有播放操作在主线程执行
 */
public class ABMusicService extends Service {

	private static final String TAG = "ABMusicService";

	private static final int ACTION_PLAY = 255;
	private static final int ACTION_PAUSE = 259;
	private static final int ACTION_STOP = 260;
	private static final int ACTION_SEEK = 270;
	private static final int ACTION_RESUME = 280;

	/**
	 * 当前生效的动作：-1 尚未播放，255 播放中（继续播放后也是 255），259 暂停，260 停止（含播放完毕与出错）
	 */
	public static int MUSIC_CURRENT_ACTION = -1;

	/** 播放中每隔 1 秒通知一次进度 */
	private static final int PROGRESS_INTERVAL = 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<IABMusicPlayerListener> listeners = new CopyOnWriteArrayList<IABMusicPlayerListener>();

	private MediaPlayer player;
	private boolean prepared = false;
	private List<ABSongBean> songList = new ArrayList<ABSongBean>();
	private int position = 0;
	private ABSongBean currentSong;

	private final IABMusicPlayer.Stub binder = new IABMusicPlayer.Stub() {

		@Override
		public void action(final int action, final String data) throws RemoteException {
			handler.post(new Runnable() {
				@Override
				public void run() {
					doAction(action, data);
				}
			});
		}

		@Override
		public Message getCurrentSongInfo() throws RemoteException {
			Message msg = Message.obtain();
			msg.obj = currentSong;
			return msg;
		}

		@Override
		public void registerListener(IABMusicPlayerListener listener) throws RemoteException {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}

		@Override
		public void unregisterListener(IABMusicPlayerListener listener) throws RemoteException {
			listeners.remove(listener);
		}
	};

	private final Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			notifyProgress();
			handler.postDelayed(this, PROGRESS_INTERVAL);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		MUSIC_CURRENT_ACTION = -1;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		releasePlayer();
		super.onDestroy();
	}

	private void doAction(int action, String data) {
		switch (action) {
		case ACTION_PLAY:
			ABMusicServiceBean bean = ABGsonHelper.getGson().fromJson(data, ABMusicServiceBean.class);
			songList = bean.song_list;
			position = bean.position;
			playCurrent();
			break;
		case ACTION_PAUSE:
			if (MUSIC_CURRENT_ACTION == ACTION_PLAY) {
				MUSIC_CURRENT_ACTION = ACTION_PAUSE;
				handler.removeCallbacks(progressTask);
				if (prepared) {
					player.pause();
				}
			}
			break;
		case ACTION_RESUME:
			if (MUSIC_CURRENT_ACTION == ACTION_PAUSE) {
				MUSIC_CURRENT_ACTION = ACTION_PLAY;
				if (prepared) {
					player.start();
					handler.post(progressTask);
				}
			}
			break;
		case ACTION_SEEK:
			if (prepared) {
				player.seekTo(Integer.parseInt(data));
			}
			break;
		case ACTION_STOP:
			stop();
			break;
		default:
			break;
		}
	}

	/**
	 * 播放列表中 position 处的歌曲：有本地文件时播放 file_path，否则播放 file_link
	 */
	private void playCurrent() {
		handler.removeCallbacks(progressTask);
		releasePlayer();
		currentSong = songList.get(position);
		MUSIC_CURRENT_ACTION = ACTION_PLAY;
		String source = TextUtils.isEmpty(currentSong.file_path) ? currentSong.file_link : currentSong.file_path;

		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				// 准备期间被暂停的，等继续播放时再开始
				if (MUSIC_CURRENT_ACTION == ACTION_PLAY) {
					mp.start();
					notifyListeners(ACTION_PLAY, 0, 0);
					handler.post(progressTask);
				}
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (position + 1 < songList.size()) {
					position++;
					playCurrent();
				} else {
					stop();
				}
			}
		});
		player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				notifyProgress();
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e(TAG, "play error " + what + "," + extra);
				stop();
				return true;
			}
		});
		try {
			player.setDataSource(source);
			player.prepareAsync();
		} catch (Exception e) {
			Log.e(TAG, "cannot play " + source, e);
			stop();
		}
	}

	private void stop() {
		handler.removeCallbacks(progressTask);
		releasePlayer();
		currentSong = null;
		MUSIC_CURRENT_ACTION = ACTION_STOP;
		notifyListeners(ACTION_STOP, 0, 0);
	}

	private void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
	}

	private void notifyProgress() {
		notifyListeners(ACTION_SEEK, player.getCurrentPosition(), player.getDuration());
	}

	/**
	 * 每个监听者得到自己的 Message：what 为动作，arg1 为当前位置，arg2 为总时长（毫秒），obj 为当前歌曲
	 */
	private void notifyListeners(int action, int arg1, int arg2) {
		for (IABMusicPlayerListener listener : listeners) {
			Message msg = Message.obtain();
			msg.what = action;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			msg.obj = currentSong;
			try {
				listener.action(action, msg);
			} catch (RemoteException e) {
				listeners.remove(listener);
			}
		}
	}
}
