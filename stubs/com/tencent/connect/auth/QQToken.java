// Stand-in for the QQ SDK's QQToken: keeps what the setters give it.
package com.tencent.connect.auth;

public class QQToken {
	private final String appId;
	private String openId;
	private String accessToken;
	private String expires;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/**
	 * Stored with no getter, unlike the SDK's getAccessToken.
	 */
	public void setAccessToken(String accessToken, String expires) {
		this.accessToken = accessToken;
		this.expires = expires;
	}
}
