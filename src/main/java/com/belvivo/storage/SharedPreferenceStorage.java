/*
 * Keeps user, location, registration and payment values in private SharedPreferences files, with
 * one static getter and setter per key and no state beyond those files. Keys are grouped by file:
 * "Registration", "Location", "My_Pref", "Leader_Payment" and "user_detail". Each setter opens its
 * file, changes one key and commits synchronously. userDetail chains five such setters to copy a
 * JSON user record. Getters return a default when a key was never written, "0" for most strings.
 */
package com.belvivo.storage;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class SharedPreferenceStorage {

	/**
	 * Returns "" rather than "0" when nothing is stored, unlike the other string getters here.
	 */
	public static String getRegistrationId(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("Registration", Context.MODE_PRIVATE);
		String registrationId = prefs.getString("regid", "");
		return registrationId;
	}
	
	/**
	 * commit() writes to disk before returning, and its boolean success result is ignored here and
	 * in every other setter.
	 */
	public static void setRegistrationId(Context context, String regid) {
		 SharedPreferences sh = context.getSharedPreferences("Registration", Context.MODE_PRIVATE);
		 SharedPreferences.Editor edit = sh.edit();
         edit.putString("regid", regid);
         edit.commit();
	}
	
	/**
	 * cityName and city_id live in the same "Location" file but are written separately, so either
	 * can be "0" while the other is set.
	 */
	public static String getCityName(Context context) {
	 SharedPreferences sh = context.getSharedPreferences("Location", Context.MODE_PRIVATE);
	  return sh.getString("cityName", "0");
	}

	public static void setCityName(Context context, String cityName) {
	 SharedPreferences sh = context.getSharedPreferences("Location", Context.MODE_PRIVATE);
	 SharedPreferences.Editor edit = sh.edit();
	      edit.putString("cityName", cityName);
	      edit.commit();
	}
	
	// getter method
	public static Boolean getisBackShow(Context context) {
	 // Reads false until setisBackShow has stored a value.
	 SharedPreferences sh = context.getSharedPreferences("My_Pref", Context.MODE_PRIVATE);
	  return sh.getBoolean("isBackShow", false);
	}

	// setter method
	public static void setisBackShow(Context context, Boolean myvalue) {
	 SharedPreferences sh = context.getSharedPreferences("My_Pref", Context.MODE_PRIVATE);
	    SharedPreferences.Editor edit = sh.edit();
	    edit.putBoolean("isBackShow", myvalue);
	    edit.commit();
	}
	
	public static String getCityId(Context context) {
		SharedPreferences sh = context.getSharedPreferences("Location",
				Context.MODE_PRIVATE);
		return sh.getString("city_id", "0");
	}

	public static void setCityId(Context context, String city_id) {
		SharedPreferences sh = context.getSharedPreferences("Location",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sh.edit();
		edit.putString("city_id", city_id);
		edit.commit();
	}
	
	/**
	 * Link and status share the "Leader_Payment" file, and each reads as "0" until it is written.
	 */
	public static void setLinkForLeader(Context context, String paymentLink) {
		SharedPreferences sh = context.getSharedPreferences("Leader_Payment",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sh.edit();
		edit.putString("payment_link", paymentLink);
		edit.commit();
	}
	
	public static String getLinkForLeader(Context context) {
		SharedPreferences sh = context.getSharedPreferences("Leader_Payment",
				Context.MODE_PRIVATE);
		return sh.getString("payment_link", "0");
	}

	public static void setLeaderPaymentStatus(Context context, String paymentStatus) {
		SharedPreferences sh = context.getSharedPreferences("Leader_Payment",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sh.edit();
		edit.putString("payment_status", paymentStatus);
		edit.commit();
	}
	
	public static String getLeaderPaymentStatus(Context context) {
		SharedPreferences sh = context.getSharedPreferences("Leader_Payment",
				Context.MODE_PRIVATE);
		return sh.getString("payment_status", "0");
	}
	
	public static void setUserId(Context context, String userid) {
		SharedPreferences sh = context.getSharedPreferences("user_detail",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sh.edit();
		edit.putString("id", userid);
		edit.commit();
	}

	/**
	 * GCMNotificationIntentService compares this against "0" to choose between login and the main
	 * screen, so a stored id of "0" looks the same as no user.
	 */
	public static String getUserId(Context context) {
		SharedPreferences sh = context.getSharedPreferences("user_detail",
				Context.MODE_PRIVATE);
		return sh.getString("id", "0");
	}

	/**
	 * Copies id, email, mobile, name and type in that order, one commit each. getString throws on
	 * a missing key and the catch drops the error, so earlier fields stay written and later ones
	 * keep old values. An object without "mobile" saves id and email but leaves name and type
	 * unchanged.
	 */
	public static void userDetail(Context context, JSONObject resObj) {

		try {
			setUserId(context, resObj.getString("id"));
			setEmail(context, resObj.getString("email"));
			setMobile(context, resObj.getString("mobile"));
			setName(context, resObj.getString("name"));
			setUserType(context, resObj.getString("type"));
		} catch (Exception e) {
		}

	}

	public static String getUserType(Context context) {
		SharedPreferences sh = context.getSharedPreferences("user_detail",
				Context.MODE_PRIVATE);
		return sh.getString("type", "0");
	}

	public static void setUserType(Context context, String type) {
		SharedPreferences sh = context.getSharedPreferences("user_detail",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sh.edit();
		edit.putString("type", type);
		edit.commit();
	}

	public static void setName(Context context, String name) {
		SharedPreferences sh = context.getSharedPreferences("user_detail",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sh.edit();
		edit.putString("name", name);
		edit.commit();
	}

	/**
	 * setMobile and setEmail are private, so userDetail is the only way to write these keys.
	 */
	private static void setMobile(Context context, String mobile) {
		SharedPreferences sh = context.getSharedPreferences("user_detail",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sh.edit();
		edit.putString("mobile", mobile);
		edit.commit();
	}

	private static void setEmail(Context context, String email) {
		SharedPreferences sh = context.getSharedPreferences("user_detail",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sh.edit();
		edit.putString("email", email);
		edit.commit();
	}
}
