package com.dev.anybox.modules.download;

/**
 * Callbacks come from the handler thread of ABItemDownload, set through ABDownloadOperation.
 */
public interface IABDownloadListener {

	/**
	 * 下载进度回调
	 * 
	 * @param downSize
	 *            已下载的size
	 * @param allSize
	 *            资源总大小
	 */

	public void onABDownloadProgress(long downSize, long allSize);

	/**
	 * 下载完成回调
	 * 
	 * @param filePath
	 *            下载成功后，资源保存的路径
	 * @param error
	 *            下载或保存失败的错误信息，若为null，则下载并保存成功
	 */
	
	public void onABDownloadFinished(String filePath, Exception error);
	
}
