/*
 * Wraps one download item with its context, listener and last error, and forwards start, pause,
 * finish and remove to the shared queue, which holds and schedules the operations.
 */
package com.dev.anybox.modules.download;

import android.content.Context;

public class ABDownloadOperation {

	private ABDownloadItem item = null;

	private Context context;

	private IABDownloadListener downloadListener = null;
	private Exception error = null;

	/**
	 * Reuses the operation the queue already holds for the same item and group and updates only
	 * its context, so the passed item is then discarded and any listener set earlier stays
	 * attached; otherwise a new operation wraps the given item.
	 */
	static public ABDownloadOperation operationWithItem(Context context,
			ABDownloadItem item) {
		ABDownloadOperation abDownloadOperation = ABDownloadQueue
				.sharedInstance(context).downloadOperation(item.getItemId(),
						item.getGroupId());
		ABDownloadOperation operation = abDownloadOperation != null ? abDownloadOperation
				: new ABDownloadOperation();
		if (abDownloadOperation != null) {
			operation.context = context;
		} else {
			operation.item = item;
			operation.context = context;
		}
		return operation;
	}

	public ABDownloadItem getItem() {
		return item;
	}

	public void startDownload() {
		ABDownloadQueue.sharedInstance(context).startDownload(this);
	}

	public void startWithDownloadListener(IABDownloadListener downloadListener) {
		resetDownloadListener(downloadListener);
		startDownload();
	}

	public void resetDownloadListener(IABDownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}

	public void pauseDownload() {
		ABDownloadQueue.sharedInstance(context).pauseDownload(this);
	}

	public void finishDownload() {
		ABDownloadQueue.sharedInstance(context).finishDownload(this);
	}

	/**
	 * The listener is cleared first, so later progress or finish messages for this operation find
	 * no listener to call.
	 */
	public void removeDownload() {
		downloadListener = null;
		ABDownloadQueue.sharedInstance(context).removeDownload(this);
	}

	public IABDownloadListener getDownloadListener() {
		return downloadListener;
	}

	public Exception getError() {
		return error;
	}

	public void setError(Exception error) {
		this.error = error;
	}

}
