/*
 * Performs the transfers for the queue: each start becomes a DownloadTask on a shared
 * SmartExecutor, tracked by item id so that pause can cancel it. The task streams the HTTP body
 * into a temporary file, resuming at the saved byte count, and reports progress, completion or
 * failure as Handler messages. The handler turns each message into a local broadcast and a
 * listener callback. Completion moves the temporary file to the item's target path, and both
 * completion and error end in finishDownload on the queue.
 */
package com.dev.anybox.modules.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.dev.anybox.common.utils.FileUtil;
import com.dev.anybox.common.utils.SDCardUtil;
import com.litesuits.android.async.SimpleSafeTask;
import com.litesuits.go.OverloadPolicy;
import com.litesuits.go.SchedulePolicy;
import com.litesuits.go.SmartExecutor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

public class ABItemDownload implements IABDownload {
	private Context context;

	private static ABItemDownload mInstance;

	protected SmartExecutor downloadExecutor = null;

	private long minFileSizeForAutoProducingResumeData = 1 * 0;

	private Map<String, Future> tasksDict = new HashMap<String, Future>();

	private String DOWNLOAD_TMP_PATH = "";

	/**
	 * The executor and the temporary path are set up only on first creation; later calls replace
	 * only the context.
	 */
	public static ABItemDownload sharedInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ABItemDownload();

			mInstance.initSmartExecutor();
			mInstance.DOWNLOAD_TMP_PATH = SDCardUtil.getTmpPath(context);
		}

		mInstance.context = context;

		return mInstance;
	}

	private void initSmartExecutor() {
		if (downloadExecutor == null) {
			downloadExecutor = new SmartExecutor();
			downloadExecutor.setDebug(true);

			// Up to 15 tasks run at once, above the queue's default cap of 5; beyond that up to
			// 100 wait, newest first, and the oldest waiting task is dropped when the queue is
			// full.
			downloadExecutor.setCoreSize(15);
			downloadExecutor.setQueueSize(100);
			downloadExecutor.setSchedulePolicy(SchedulePolicy.LastInFirstRun);
			downloadExecutor
					.setOverloadPolicy(OverloadPolicy.DiscardOldTaskInQueue);
		}
	}

	/**
	 * Checks the target path, not the temporary file: done when non-empty and at least the
	 * recorded size, so with a recorded size of 0 or -1 any non-empty file counts.
	 */
	public boolean isFileDownloaded(ABDownloadItem downloadItem) {
		long localFileSize = FileUtil.getFileSize(downloadItem
				.getDownloadFilePath());

		if (localFileSize > 0L && localFileSize >= downloadItem.getFileSize()) {
			return true;
		}
		return false;
	}

	private boolean isValidDownload(ABDownloadItem downloadItem) {
		return !TextUtils.isEmpty(downloadItem.getDownloadUrl())
				&& !TextUtils.isEmpty(downloadItem.getDownloadFilePath());
	}

	/**
	 * An invalid item fails at once through errorWithOperation; an already complete target file
	 * skips the network and completes with its size as both counts; otherwise a task is submitted
	 * and its Future stored under the item id, replacing any earlier one for that id.
	 */
	@Override
	public void startDownload(ABDownloadOperation operation) {
		if (operation != null) {

			if (!isValidDownload(operation.getItem())) {
				operation.setError(new Exception("非法下载请求"));
				errorWithOperation(operation);
			} else if (isFileDownloaded(operation.getItem())) {

				long filesize = FileUtil.getFileSize(operation.getItem()
						.getDownloadFilePath());

				operation.getItem().setDownSize(filesize);
				operation.getItem().setFileSize(filesize);

				completionWithOperation(operation);

			} else {

				DownloadTask task = new DownloadTask(operation);

				Future future = downloadExecutor.submit(task);

				if (future != null) {
					synchronized (tasksDict) {
						tasksDict.put(operation.getItem().getItemId(), future);
					}
				}

			}
		}
	}

	/**
	 * cancel(true) interrupts the worker thread; the entry is removed so a later start stores a
	 * fresh future.
	 */
	@Override
	public void pauseDownload(ABDownloadOperation operation) {
		if (operation != null) {
			Future future = tasksDict.get(operation.getItem().getItemId());
			if (future != null) {
				future.cancel(true);
			}

			synchronized (tasksDict) {
				tasksDict.remove(operation.getItem().getItemId());
			}

		}
	}

	/**
	 * Only stops the task and forgets its future; no file is touched.
	 */
	@Override
	public void finishDownload(ABDownloadOperation operation) {
		pauseDownload(operation);
	}

	@Override
	public void removeDownload(ABDownloadOperation operation) {
		pauseDownload(operation);
		removeDownloadFile(operation.getItem());
	}

	/**
	 * Deletes the temporary file, not the target path, on a background task.
	 */
	public void removeDownloadFile(final ABDownloadItem downloadItem) {
		SimpleSafeTask<String> sst = new SimpleSafeTask<String>() {

			@Override
			protected void onPostExecuteSafely(String object, Exception e)
					throws Exception {

			}

			@Override
			protected String doInBackgroundSafely() throws Exception {
				FileUtil.deleteFile(downloadTmpPath(downloadItem));
				return "OK";
			}
		};
		sst.execute();
	}

	public class DownloadTask implements Runnable {

		private ABDownloadOperation downloadOperation;

		public DownloadTask(ABDownloadOperation downloadOperation) {
			this.downloadOperation = downloadOperation;
		}

		@Override
		public void run() {

			Message msg = new Message();

			try {
				URL downUrl = new URL(downloadOperation.getItem()
						.getDownloadUrl());

				HttpURLConnection http = (HttpURLConnection) downUrl
						.openConnection();

				http.setConnectTimeout(5000);
				http.setReadTimeout(5000);
				http.setDoInput(true);
				http.setAllowUserInteraction(true);
				http.setRequestMethod("GET");

				http.setRequestProperty("Accept-Encoding", "identity");
				http.setRequestProperty("Accept",
						"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
				http.setRequestProperty("Accept-Language", "zh-CN");
				http.setRequestProperty("Referer", downUrl.toString());
				http.setRequestProperty("Charset", "UTF-8");
				// Resumes from the saved byte count: with downSize 1000 and fileSize 5000 the
				// header is bytes=1000-5000, and with no known size it is bytes=1000-.
				String range;
				if (downloadOperation.getItem().getFileSize() > 0) {
					range = "bytes=" + downloadOperation.getItem().getDownSize() + "-"
							+ downloadOperation.getItem().getFileSize();
				} else {
					range = "bytes=" + downloadOperation.getItem().getDownSize() + "-";
				}

				http.setRequestProperty("Range", range);
				http.setRequestProperty(
						"User-Agent",
						"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
				http.setRequestProperty("Connection", "Keep-Alive");

				http.connect();

				InputStream inputStream = http.getInputStream();
				// A server that ignores the range sends the whole file with 200, not 206: it is
				// written again from the start.
				if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
					downloadOperation.getItem().setDownSize(0);
				}

				// The content length covers only the remaining range, so the bytes already held
				// are added to get the total; -1 when the server does not send a length.
				long length = http.getContentLengthLong();
				long fileSize = length < 0 ? -1 : length
						+ downloadOperation.getItem().getDownSize();
				// Read after the 200 check, so a restart from scratch seeks to 0.
				long downSize = downloadOperation.getItem().getDownSize();

				File outFile = new File(downloadTmpPath(downloadOperation
						.getItem()));
				FileUtil.makeDirs(downloadTmpPath(downloadOperation.getItem()));

				// Mode rw keeps existing bytes and creates the file if absent, so seeking past the
				// part already held appends the rest.
				RandomAccessFile outputStream = new RandomAccessFile(outFile,
						"rw");

				try {
					// 断点续传：从已下载的位置继续写入
					outputStream.seek(downSize);

					int readsize;
					byte[] buf = new byte[1024 * 4];
					while ((readsize = inputStream.read(buf)) != -1) {
						outputStream.write(buf, 0, readsize);

						downSize += readsize;

						// Each 4 KB chunk sends a progress message and saves the item, so a
						// restart resumes from the last saved count.
						downloadOperation.getItem().setFileSize(fileSize);
						downloadOperation.getItem().setDownSize(downSize);

						msg = handler.obtainMessage();
						msg.what = IABDownload.ABMsgWhatDownloadProgress;
						msg.obj = downloadOperation;
						handler.sendMessage(msg);
						
						ABDownloadDbTool.downListOrm(context)
						.save(downloadOperation.getItem());
						
						// Stops once the expected total is reached, for example fileSize 5000 and
						// downSize 5000 after the last read.
						if (fileSize >= 0 && downSize >= fileSize) {
							
							msg = handler.obtainMessage();
							msg.what = IABDownload.ABMsgWhatDownloadFinish;
							msg.obj = downloadOperation;
							handler.sendMessage(msg);
							
							downloadOperation.getItem().setStatus(ABDownloadItem.ABDownloadStatusFinished);
							
							// 下载完后应该删除
							ABDownloadDbTool.downListOrm(context).delete(downloadOperation.getItem());
							
							break;
						}

						Thread.sleep(10);
					}
					// The stream has ended: short of a known length the download failed, and
					// without a length it is complete.
					if (downSize < fileSize) {
						throw new IOException("stream ended at " + downSize + " of " + fileSize + " bytes");
					}
					// Skipped when the loop already finished the item; otherwise, as with an
					// unknown or zero length, the byte count read becomes the file size.
					if (downloadOperation.getItem().getStatus() != ABDownloadItem.ABDownloadStatusFinished) {
						downloadOperation.getItem().setFileSize(downSize);
						handler.sendMessage(handler.obtainMessage(IABDownload.ABMsgWhatDownloadFinish, downloadOperation));
						downloadOperation.getItem().setStatus(ABDownloadItem.ABDownloadStatusFinished);
						ABDownloadDbTool.downListOrm(context).delete(downloadOperation.getItem());
					}
				} finally {
					outputStream.close();
					inputStream.close();
				}
				
			} catch (Exception e) {
				
				
				// Any failure, including the interruption from a cancelled task's sleep, is
				// reported as an error message, and the item is saved with the byte count it
				// reached, for a later resume.
				e.printStackTrace();
				
				
				downloadOperation.setError(e);
				msg = handler.obtainMessage();
				msg.what = IABDownload.ABMsgWhatDownloadError;
				msg.obj = downloadOperation;
				handler.sendMessage(msg);
				
				ABDownloadDbTool.downListOrm(context)
				.save(downloadOperation.getItem());

			}
		}
	};

	/**
	 * Created with the looper of the thread that first calls sharedInstance, so progress, finish
	 * and error handling, including broadcasts and listener calls, run on that thread rather than
	 * on executor threads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case IABDownload.ABMsgWhatDownloadProgress:
				downloadWithOperation((ABDownloadOperation) msg.obj);
				break;
			case IABDownload.ABMsgWhatDownloadFinish:
				completionWithOperation((ABDownloadOperation) msg.obj);
				break;
			case IABDownload.ABMsgWhatDownloadError:
				errorWithOperation((ABDownloadOperation) msg.obj);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * One temporary file per item id in a downlist folder under the temporary path; start,
	 * completion and removal all use this path.
	 */
	private String downloadTmpPath(ABDownloadItem downItem) {
		return DOWNLOAD_TMP_PATH + "downlist/" + downItem.getItemId();
	}

	/**
	 * Broadcasts the total and completed counts under the item id, then passes the same pair to
	 * the listener; the total is -1 when the server sent no length.
	 */
	public void downloadWithOperation(ABDownloadOperation operation) {
		Intent intent = new Intent(ABDownloadItem.ABDownloadProgressBroadcast);

		intent.putExtra(ABDownloadItem.ABDownloadIdKey, operation.getItem()
				.getItemId());
		intent.putExtra(ABDownloadItem.ABDownloadProgressTotalUnitCountKey,
				operation.getItem().getFileSize());
		intent.putExtra(ABDownloadItem.ABDownloadProgressCompletedUnitCountKey,
				operation.getItem().getDownSize());

		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

		if (operation.getDownloadListener() != null) {
			operation.getDownloadListener().onABDownloadProgress(
					operation.getItem().getDownSize(),
					operation.getItem().getFileSize());
		}

	}

	/**
	 * The temporary file is absent when the target was already complete, so the move is skipped;
	 * finishDownload runs last, after the broadcast and the listener, to clear the item from the
	 * queue.
	 */
	public void completionWithOperation(ABDownloadOperation operation) {
		Intent intent = new Intent(ABDownloadItem.ABDownloadCompletionBroadcast);

		intent.putExtra(ABDownloadItem.ABDownloadCompletionFilePathKey,
				operation.getItem().getDownloadFilePath());
		operation.getItem().setStatus(ABDownloadItem.ABDownloadStatusFinished);
		intent.putExtra(ABDownloadItem.ABDownloadIdKey, operation.getItem()
				.getItemId());

		if (FileUtil.isFileExist(downloadTmpPath(operation.getItem()))) {
			FileUtil.moveFile(downloadTmpPath(operation.getItem()), operation
					.getItem().getDownloadFilePath());
		}

		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

		if (operation.getDownloadListener() != null) {
			operation.getDownloadListener().onABDownloadFinished(
					operation.getItem().getDownloadFilePath(), null);
		}

		operation.finishDownload();
	}

	/**
	 * Uses the completion broadcast with an error extra; the status becomes error only from
	 * downloading, and the listener gets an empty path with the error before the queue drops the
	 * item.
	 */
	public void errorWithOperation(ABDownloadOperation operation) {
		Intent intent = new Intent(ABDownloadItem.ABDownloadCompletionBroadcast);

		if (operation.getError() != null) {
			intent.putExtra(ABDownloadItem.ABDownloadCompletionErrorKey,
					operation.getError());

			if (operation.getItem().getStatus() == ABDownloadItem.ABDownloadStatusDownloading) {
				operation.getItem().setStatus(ABDownloadItem.ABDownloadStatusError);
			}

		}
		intent.putExtra(ABDownloadItem.ABDownloadIdKey, operation.getItem()
				.getItemId());

		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		
		if (operation.getDownloadListener() != null) {
			operation.getDownloadListener().onABDownloadFinished("",
					operation.getError());
		}

		operation.finishDownload();

	}

}
