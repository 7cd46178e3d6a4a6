// Stand-in for the QQ SDK's QQToken under its shrunk name: keeps what the setters give it.
package com.tencent.connect.b;

public class b {
	public final String appId;
	public String openId;
	public String accessToken;
	public String expires;

	public b(String appId) {
		this.appId = appId;
	}
}
