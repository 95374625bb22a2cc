/*
 * Holds the version-check result and also carries download status. The first four fields come from
 * the check; localPath, process, bytesRead, contentLength and state describe the download.
 */
package com.jalrarix.xiaomifeng.model;

/**
 * 版本检查接口返回的 data，也是下载过程中经 EventBus 发出的状态。
 * upgrade 为 1 时可以忽略本次更新，其它值为强制更新。
 */
public class VersionBean {

	public enum State {
		NONE, DOWNLOADING, SUCCESS, FAIL
	}

	private int versionCode;
	private int upgrade;
	private String versionDes;
	private String downloadUrl;
	private String localPath;
	/**
	 * process, bytesRead and contentLength match the three arguments of
	 * OKHttpHelper.ProgressListener.updateprogress; when the length is unknown, that helper
	 * reports 0 percent the whole time.
	 */
	private int process;
	private long bytesRead;
	private long contentLength;
	/**
	 * Starts at NONE, so a bean straight from the version check carries no download state until
	 * setState is called.
	 */
	private State state = State.NONE;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public int getUpgrade() {
		return upgrade;
	}

	public void setUpgrade(int upgrade) {
		this.upgrade = upgrade;
	}

	public String getVersionDes() {
		return versionDes;
	}

	public void setVersionDes(String versionDes) {
		this.versionDes = versionDes;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public int getProcess() {
		return process;
	}

	public void setProcess(int process) {
		this.process = process;
	}

	public long getBytesRead() {
		return bytesRead;
	}

	public void setBytesRead(long bytesRead) {
		this.bytesRead = bytesRead;
	}

	public long getContentLength() {
		return contentLength;
	}

	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}
}
