/*
 * A plain holder for a signed-in user's id, password, avatar, nickname, openId and sex, all stored
 * as strings. UserConfigStore copies each field to and from SharedPreferences, and it treats an
 * empty userId as meaning no stored user.
 */
package com.caltatec.zcwallpaper.model;

public class UserInfo {
	private String userId;
	private String password;
	private String userFace;
	private String nickName;
	private String openId;
	private String sex;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserFace() {
		return userFace;
	}

	public void setUserFace(String userFace) {
		this.userFace = userFace;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

}
