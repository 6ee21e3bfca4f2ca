package com.belvivo.constant;

/**
 * @description ApplicationConstants is group of all application related constants.
 * 
 */
public interface ApplicationConstants {

	String MSG_KEY = "m";

	/* Your Google API Project id */
	String GOOGLE_PROJ_ID = "YOUR_GOOGLE_PROJECT_ID";

	String APP_SERVER_URL = "http://newsportal.example/webservice/devicetoken.php?";

	String KaFHttppImgUrlString = "https://cdn.example/profile/avatar.jpghttps://cdn.example/profile/avatar.jpg";

	String kAFHttppAPIBaseURLString = "http://newsportal.example/webservice/";

	// splash screen timer
	int SPLASH_TIME_OUT = 3000;

}
