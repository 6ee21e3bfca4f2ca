package com.belvivo.constant;

/**
 * @description ApplicationConstants is group of all application related constants.
 * 
 */
public interface ApplicationConstants {

	String MSG_KEY = "m";

	/* Your Google API Project id */
	String GOOGLE_PROJ_ID = "YOUR_GOOGLE_PROJECT_ID";

	/* The web service; the system property belvivo.api.url points the app at another server */
	String kAFHttppAPIBaseURLString = System.getProperty("belvivo.api.url", "http://newsportal.example/webservice/");

	String APP_SERVER_URL = kAFHttppAPIBaseURLString + "devicetoken.php?";

	String KaFHttppImgUrlString = "https://cdn.example/profile/avatar.jpg";

	// splash screen timer
	int SPLASH_TIME_OUT = 3000;

}
