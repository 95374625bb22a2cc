/*
 * Holds the title, text, link, picture and type of one share action; shareType is the only field
 * without a setter, so code using this class cannot set it directly.
 */
package com.jalrarix.xiaomifeng.model;

/**
 * 分享内容。shareType 为 "text" 时分享纯文字，否则分享网页
 */
public class ShareBean {
	private String shareTitle;
	private String shareContent;
	private String shareUrl;
	private String sharePic;
	private String shareType;

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getSharePic() {
		return sharePic;
	}

	public void setSharePic(String sharePic) {
		this.sharePic = sharePic;
	}

	/**
	 * Test with "text".equals(getShareType()) so that a null type falls to the web-page case
	 * instead of throwing.
	 */
	public String getShareType() {
		return shareType;
	}
}
