/*
 * Schedules download operations: it holds every known operation in a list, limits how many run at
 * once by counting items whose status is downloading, and hands runnable ones to ABItemDownload,
 * which transfers the data and calls back into finishDownload on success or failure. Status
 * changes are saved through ABDownloadDbTool so startDownloadWithDb can rebuild the list after a
 * restart. Only low-priority items wait for the cap, and a high-priority start pauses running
 * non-high items until it finishes. Finishing or removing an item starts the next waiting one when
 * a slot is free.
 */
package com.dev.anybox.modules.download;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ABDownloadQueue implements IABDownload {

	private static ABDownloadQueue mInstance;
	private Context context;

	/** 最大可同时下载的下载数量，默认为5 */
	private int maxDownloadCount = 5;
	/** 当前正在下载的数量 */
	private int currentDownloadCount = 0;

	/**
	 * Operations in insertion order; startNextDownload scans it from the start, so earlier-added
	 * waiting items run first.
	 */
	private List<ABDownloadOperation> operationList = new ArrayList<ABDownloadOperation>();
	/** 因为 higt priority的下载任务而被暂停的任务 */
	private List<ABDownloadOperation> pauseOperationList = new ArrayList<ABDownloadOperation>();

	/**
	 * Created lazily without locking; each call replaces the stored context with the caller's,
	 * which later database and downloader calls use.
	 */
	public static ABDownloadQueue sharedInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ABDownloadQueue();

		}
		mInstance.context = context;

		return mInstance;
	}

	/**
	 * 获取最大可同时下载的下载数量
	 * 
	 * @return
	 */
	public int getMaxDownloadCount() {
		return maxDownloadCount;
	}

	/**
	 * 重新设置最大可同时下载的下载数量
	 * 
	 */
	public void setMaxDownloadCount(int maxDownloadCount) {
		this.maxDownloadCount = maxDownloadCount;
	}

	/**
	 * After registering the operation, one of three outcomes follows: a low-priority item meets a
	 * full cap and is saved as waiting; an item already downloading only lets the next waiting one
	 * start; anything else is saved as downloading and handed to ABItemDownload. With the default
	 * cap of 5 and five running, a sixth low-priority item waits until a finish frees a slot.
	 */
	@Override
	public void startDownload(ABDownloadOperation operation) {
		if (operation != null) {

			//priority为hight的先不受限制一定会下载，但是会暂停掉正在下载的不是hight的
			if (operation.getItem().getPriority() == ABDownloadItem.ABDownloadPriorityHigh) {
				// Each paused item is recorded so that finishing the high-priority item restarts
				// it.
				for (ABDownloadOperation runningOperation : operationList) {
					if (runningOperation.getItem().getStatus() == ABDownloadItem.ABDownloadStatusDownloading && runningOperation.getItem().getPriority() != ABDownloadItem.ABDownloadPriorityHigh) {
						runningOperation.pauseDownload();
						pauseOperationList.add(runningOperation);
					}
					
				}
			}
			
			// 如果没有就保存一个
			if (downloadOperation(operation.getItem().getItemId(),
					operation.getItem().getGroupId()) == null) {
				synchronized (operationList) {
					operationList.add(operation);
					// 保存到数据库，以供查询
					ABDownloadDbTool.downListOrm(context).save(operation.getItem());
				}
			}
			
			//如果正在下载数量超了，则等待。priority为high的就不会进行这一步
			if (getCurrentDownloadCount() >= maxDownloadCount && operation.getItem().getPriority() == ABDownloadItem.ABDownloadPriorityLow) {

				operation.getItem().setStatus(ABDownloadItem.ABDownloadStatusWait);
				ABDownloadDbTool.downListOrm(context).save(operation.getItem());
				
			} else if(operation.getItem().getStatus() == ABDownloadItem.ABDownloadStatusDownloading) {
				startNextDownload();
				
			} else {
				
				// Saved before the transfer is submitted, so getCurrentDownloadCount already
				// counts this item.
				operation.getItem().setStatus(ABDownloadItem.ABDownloadStatusDownloading);
				ABDownloadDbTool.downListOrm(context).save(operation.getItem());
				
				ABItemDownload.sharedInstance(context).startDownload(operation);

			}

		}
	}

	/**
	 * Only waiting or downloading items change; paused, finished or failed ones are left
	 * untouched, and any running task is cancelled.
	 */
	@Override
	public void pauseDownload(ABDownloadOperation operation) {
		if (operation != null && (operation.getItem().getStatus() == ABDownloadItem.ABDownloadStatusWait || operation.getItem()
				.getStatus() == ABDownloadItem.ABDownloadStatusDownloading)) {

			operation.getItem().setStatus(ABDownloadItem.ABDownloadStatusPause);
			ABDownloadDbTool.downListOrm(context).save(operation.getItem());

			ABItemDownload.sharedInstance(context).pauseDownload(operation);
		}
	}

	@Override
	public void finishDownload(ABDownloadOperation operation) {
		if (operation != null) {

			// 修改状态，并且从数据库删除
			if (operation.getItem().getStatus() == ABDownloadItem.ABDownloadStatusWait || operation.getItem().getStatus() == ABDownloadItem.ABDownloadStatusDownloading) {
				operation.getItem().setStatus(ABDownloadItem.ABDownloadStatusFinished);
			}
			ABDownloadDbTool.downListOrm(context).delete(operation.getItem());

			ABItemDownload.sharedInstance(context).finishDownload(operation);
			
			if (operation.getItem().getPriority() == ABDownloadItem.ABDownloadPriorityHigh) {
				
				// Every item paused for any high-priority start is restarted here, and the list is
				// then cleared.
				for (ABDownloadOperation pausedOperation : pauseOperationList) {
					pausedOperation.startDownload();
				}
				
				pauseOperationList.clear();
				
			}

			synchronized (operationList) {
				operationList.remove(operation);
			}
			
			if (getCurrentDownloadCount() < maxDownloadCount) {
				startNextDownload();
			}
		}
	}

	@Override
	public void removeDownload(ABDownloadOperation operation) {
		if (operation != null) {

			// The task is cancelled and the temporary file deleted before the operation leaves the
			// list and the database.
			ABItemDownload.sharedInstance(context).removeDownload(operation);

			synchronized (operationList) {
				operationList.remove(operation);
				ABDownloadDbTool.downListOrm(context).delete(operation.getItem());
			}
			// A removed running item frees its slot for the next waiting item.
			if (getCurrentDownloadCount() < maxDownloadCount) {
				startNextDownload();
			}
		}
	}

	/**
	 * An empty group id matches any group, so the first item with that id is returned; an empty
	 * item id gives null.
	 */
	public ABDownloadOperation downloadOperation(String itemId, String groupId) {
		if (!TextUtils.isEmpty(itemId)) {
			ABDownloadOperation ret = null;
			for (ABDownloadOperation operationItem : operationList) {

				if ((TextUtils.isEmpty(groupId) || (!TextUtils.isEmpty(groupId) && groupId.equals(operationItem.getItem()
						.getGroupId())))
						&& itemId.equals(operationItem.getItem().getItemId())) {

					ret = operationItem;
					break;
				}

			}
			return ret;
		}
		return null;
	}

	/**
	 * With an empty group id the internal list itself is returned, not a copy.
	 */
	public List<ABDownloadOperation> downloadListWithGroupId(String groupId) {
		List<ABDownloadOperation> list;

		if (TextUtils.isEmpty(groupId)) {
			list = operationList;
		} else {
			list = new ArrayList<ABDownloadOperation>();

			for (ABDownloadOperation operation : operationList) {
				if (operation.getItem().getGroupId().equals(groupId)) {
					list.add(operation);
				}
			}
		}

		return list;
	}

	public void startDownloadList(List<ABDownloadOperation> downloadList) {
		for (ABDownloadOperation operation : downloadList) {
			operation.startDownload();
		}

	}

	/**
	 * Paused or failed items are set to waiting and saved first, so startDownload then runs them
	 * or leaves them waiting according to the cap.
	 */
	public void startDownloadsWithGroupId(String groupId) {
		for (ABDownloadOperation operation : operationList) {
			if (TextUtils.isEmpty(groupId) || (!TextUtils.isEmpty(groupId) && operation.getItem().getGroupId()
					.equals(groupId))) {
				if (operation.getItem().getStatus() == ABDownloadItem.ABDownloadStatusPause || operation.getItem().getStatus() == ABDownloadItem.ABDownloadStatusError) {
					operation.getItem().setStatus(ABDownloadItem.ABDownloadStatusWait);
					ABDownloadDbTool.downListOrm(context)
							.save(operation.getItem());
				}
				startDownload(operation);
			}
		}
	}

	public void pauseDownloadsWithGroupId(String groupId) {
		for (ABDownloadOperation operation : operationList) {
			if (TextUtils.isEmpty(groupId)
					|| (!TextUtils.isEmpty(groupId) && operation.getItem()
							.getGroupId().equals(groupId))) {
				pauseDownload(operation);
			}
		}
	}

	/**
	 * Matches are collected first because removeDownload takes each one out of operationList,
	 * which cannot change while it is being iterated.
	 */
	public void removeDownloadsWithGroupId(String groupId) {
		List<ABDownloadOperation> removeList = new ArrayList<ABDownloadOperation>();
		for (ABDownloadOperation operation : operationList) {
			if (TextUtils.isEmpty(groupId)
					|| (!TextUtils.isEmpty(groupId) && operation.getItem()
							.getGroupId().equals(groupId))) {
				removeList.add(operation);
			}
		}

		for (ABDownloadOperation operationItem : removeList) {
			operationItem.removeDownload();
		}
		removeList.clear();
	}

	public void pauseAllDownloads() {
		for (ABDownloadOperation operation : operationList) {
			pauseDownload(operation);
			ABDownloadDbTool.downListOrm(context).save(operation.getItem());
		}
	}

	public void startAllDownloads() {
		for (ABDownloadOperation operation : operationList) {
			if (operation.getItem().getStatus() == ABDownloadItem.ABDownloadStatusPause
					|| operation.getItem().getStatus() == ABDownloadItem.ABDownloadStatusError) {
				operation.getItem().setStatus(ABDownloadItem.ABDownloadStatusWait);
				ABDownloadDbTool.downListOrm(context)
						.save(operation.getItem());
			}
			startDownload(operation);
		}
	}

	/**
	 * Items saved as downloading or error have no task after a restart, so they are set to paused
	 * and go through startDownload, which registers and restarts them; other items are only added
	 * to the list, so waiting ones start when a slot frees.
	 */
	public void startDownloadWithDb() {

		List<ABDownloadItem> itemList = ABDownloadDbTool.downListOrm(context).query(ABDownloadItem.class);

		for (ABDownloadItem downloadItem : itemList) {

			ABDownloadOperation operation = ABDownloadOperation.operationWithItem(context, downloadItem);
			if (downloadItem.getStatus() == ABDownloadItem.ABDownloadStatusDownloading || downloadItem.getStatus() == ABDownloadItem.ABDownloadStatusError) {
				downloadItem.setStatus(ABDownloadItem.ABDownloadStatusPause);

				startDownload(operation);
			} else {
				if (downloadOperation(operation.getItem().getItemId(), operation.getItem().getGroupId()) == null) {
					synchronized (operationList) {
						operationList.add(operation);
					}

				}
			}
		}
	}

	/**
	 * Starts at most one operation, the first waiting one; each later finish or removal calls it
	 * again.
	 */
	private void startNextDownload() {

		for (ABDownloadOperation operation : operationList) {
			if (operation.getItem().getStatus() == ABDownloadItem.ABDownloadStatusWait
					) {
				startDownload(operation);
				break;
			}
		}
	}

	/**
	 * 正在下载的资源数量
	 * 
	 * @return
	 */
	public int getCurrentDownloadCount() {

		// Recomputed from item statuses on each call, so status changes count at once without a
		// separate counter.
		int downloading = 0;

		for (ABDownloadOperation operation : operationList) {
			if (operation.getItem().getStatus() == ABDownloadItem.ABDownloadStatusDownloading) {
				downloading++;
			}
		}

		return downloading;
	}

}
