/*
 * Common contract implemented by both the queue and the item downloader for the four operation
 * calls, plus the Handler message codes that DownloadTask sends for progress, finish and error.
 */
package com.dev.anybox.modules.download;

/**
 * 设计需求：
 * 1. 支持并行下载/断点下载
 * 2. 独立控制最大下载数（应用层控制，而不是所有任务都并行开始下载）
 * 3. 下载进度回调UI更新，同一任务同一时刻支持多UI更新
 * 4. 支持分组，以便一次控制一批任务
 * 5. 依据ABDownloadPriority区分下载优先等级
 */

public interface IABDownload {
	
	public static final int ABMsgWhatDownloadProgress = 0;
	public static final int ABMsgWhatDownloadFinish = 1;
	public static final int ABMsgWhatDownloadError = 2;
	
	
	public void startDownload(ABDownloadOperation operation);
	
	public void pauseDownload(ABDownloadOperation operation);
	
	public void finishDownload(ABDownloadOperation operation);
	
	public void removeDownload(ABDownloadOperation operation);
	
}
