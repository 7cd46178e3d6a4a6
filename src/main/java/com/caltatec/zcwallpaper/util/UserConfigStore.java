/*
 * Saves, loads and clears the single stored user in the wallpaperUserConfig preferences file, with
 * one string key per UserInfo field. Every method swallows exceptions, so a failure shows only as
 * a null load or an unchanged file.
 */
package com.caltatec.zcwallpaper.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.caltatec.zcwallpaper.model.UserInfo;

public class UserConfigStore {

	public static UserInfo loadUser(Context context){
		UserInfo ui = null;
		try {
			SharedPreferences sharedPreferences = context.getSharedPreferences("wallpaperUserConfig", Context.MODE_PRIVATE);
			String userId = sharedPreferences.getString("userId", "");
			// An empty or missing userId means no one is stored, and loadUser returns null.
			if(!userId.equals("")) {
				ui = new UserInfo();
				ui.setUserId(userId);
				ui.setPassword(sharedPreferences.getString("password", ""));
				ui.setUserFace(sharedPreferences.getString("userFace", ""));
				ui.setNickName(sharedPreferences.getString("nickName", ""));
				ui.setOpenId(sharedPreferences.getString("openId", ""));
				ui.setSex(sharedPreferences.getString("sex", ""));
			}
		} catch (Exception e){}

		return ui;
	}

	public static void saveUser(Context context, UserInfo userInfo ) {
		try {
			SharedPreferences sharedPreferences = context.getSharedPreferences("wallpaperUserConfig", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// Clearing first removes every key left by a previous user before the new values are
			// written.
			editor.clear();
			editor.commit();
			// A null field value is stored as a removal, so it later loads as the empty default.
			editor.putString("userId", userInfo.getUserId());
			editor.putString("password", userInfo.getPassword());
			editor.putString("userFace", userInfo.getUserFace());
			editor.putString("nickName", userInfo.getNickName());
			editor.putString("openId", userInfo.getOpenId());
			editor.putString("sex", userInfo.getSex());
			editor.commit();
		} catch (Exception e){}
	}

	public static void clearUser(Context context){
		try {
			SharedPreferences sharedPreferences = context.getSharedPreferences("wallpaperUserConfig", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// After this call, loadUser returns null.
			editor.clear();
			editor.commit();
		} catch (Exception e){}
	}
}
