/*
 * Record of one download task: the URL, the target file path, the two sizes, a status and a
 * priority. Status and priority are plain ints taken from the constants below, and nothing here
 * checks the values that are set. The action strings and extra keys are the shared names for the
 * progress and completion broadcasts, so a sender and a receiver must both use these constants.
 */
package com.dev.anybox.modules.download;

import com.litesuits.orm.db.annotation.PrimaryKey;

import java.util.UUID;

/**
 * 一个下载任务的记录，由 ABDownloadDbTool 的数据库按 itemId 保存
 */
public class ABDownloadItem {

	/**
	 * Status codes 0 to 4; a new item starts in ABDownloadStatusWait.
	 */
	public static final int ABDownloadStatusWait = 0;
	public static final int ABDownloadStatusDownloading = 1;
	public static final int ABDownloadStatusPause = 2;
	public static final int ABDownloadStatusFinished = 3;
	public static final int ABDownloadStatusError = 4;

	/**
	 * Priority codes; a new item starts at ABDownloadPriorityLow.
	 */
	public static final int ABDownloadPriorityLow = 0;
	public static final int ABDownloadPriorityHigh = 1;

	/** 下载进度广播，附带 ABDownloadIdKey、ABDownloadProgressTotalUnitCountKey、ABDownloadProgressCompletedUnitCountKey */
	public static final String ABDownloadProgressBroadcast = "com.dev.anybox.modules.download.progress";
	/** 下载结束广播，附带 ABDownloadIdKey，成功时有 ABDownloadCompletionFilePathKey，失败时有 ABDownloadCompletionErrorKey */
	public static final String ABDownloadCompletionBroadcast = "com.dev.anybox.modules.download.completion";

	/**
	 * Extra keys of the two broadcasts; each key string equals the name of its own constant.
	 */
	public static final String ABDownloadIdKey = "ABDownloadIdKey";
	public static final String ABDownloadProgressTotalUnitCountKey = "ABDownloadProgressTotalUnitCountKey";
	public static final String ABDownloadProgressCompletedUnitCountKey = "ABDownloadProgressCompletedUnitCountKey";
	public static final String ABDownloadCompletionFilePathKey = "ABDownloadCompletionFilePathKey";
	public static final String ABDownloadCompletionErrorKey = "ABDownloadCompletionErrorKey";

	/** 创建时生成的唯一标识 */
	@PrimaryKey
	private String itemId = UUID.randomUUID().toString().replace("-", "");
	/**
	 * Starts non-null, though setGroupId accepts null.
	 */
	private String groupId = "";
	private String downloadUrl;
	private String downloadFilePath;
	/**
	 * Both sizes start at 0 and are only changed by their setters; nothing here ties downSize to
	 * fileSize.
	 */
	private long fileSize;
	private long downSize;
	private int status = ABDownloadStatusWait;
	private int priority = ABDownloadPriorityLow;

	/**
	 * There is no setter, so the id made when the object is built stays its key.
	 */
	public String getItemId() {
		return itemId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDownloadFilePath() {
		return downloadFilePath;
	}

	public void setDownloadFilePath(String downloadFilePath) {
		this.downloadFilePath = downloadFilePath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getDownSize() {
		return downSize;
	}

	public void setDownSize(long downSize) {
		this.downSize = downSize;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
