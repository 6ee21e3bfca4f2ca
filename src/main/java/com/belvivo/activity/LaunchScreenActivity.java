/*
 * Splash screen that sends the user on to login or to the tabs, and meanwhile registers the device
 * for Google Cloud Messaging. onCreate first checks Play services; only when they are available
 * does it start the background registration, which stores the returned id and posts it with the
 * stored user id to the app server. The routing timer runs independently of registration, so the
 * splash can finish before the upload happens. onResume repeats the Play services check, and
 * onDestroy drops the pending routing callback.
 */
package com.belvivo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.belvivo.belvivo.R;
import com.belvivo.constant.ApplicationConstants;
import com.belvivo.storage.SharedPreferenceStorage;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;

import org.apache.http.Header;

public class LaunchScreenActivity extends Activity {

    /**
     * Request code handed to the Play services error dialog; this class does not read a result
     * back for it.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    public static final String REG_ID = "regId";
    /**
     * Written on the background thread in doInBackground and read in onPostExecute on the main
     * thread; it stays empty when registration throws, and that is how failure is detected.
     */
    String regId = "";
    GoogleCloudMessaging gcmObj;

    AsyncTask<Void, Void, String> createRegIdTask;
    Context applicationContext;
    /**
     * Created when the activity is constructed on the main thread, so the delayed routing runnable
     * runs on the UI thread and can start activities.
     */
    Handler handler = new Handler();
    /**
     * Remembered so that checkPlayServices, which also runs on every resume, does not stack a
     * second error dialog over one already showing.
     */
    Dialog errorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_screen);
        applicationContext = getApplicationContext();
        if (checkPlayServices()) {
            registerInBackground();
        }
        // After 3000 ms, route on the stored user id: "0" goes to login, anything else to the
        // tabs. Both paths finish the splash so Back does not return to it; leaving the splash
        // before that cancels it (onDestroy).
        handler.postDelayed(new Runnable() {

            public void run() {
                // A stored user id of "0" is the no-user value: for example, after logout the next
                // launch goes to LoginActivity.
                if (SharedPreferenceStorage.getUserId(getApplicationContext()).equalsIgnoreCase("0")) {
                    Intent addIntent = new Intent(LaunchScreenActivity.this, LoginActivity.class);
                    startActivity(addIntent);
                    LaunchScreenActivity.this.finish();
                } else {
                    Intent addIntent = new Intent(LaunchScreenActivity.this, TabBarActivity.class);
                    startActivity(addIntent);
                    LaunchScreenActivity.this.finish();
                }

            }
        }, ApplicationConstants.SPLASH_TIME_OUT);
    }

    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // The GoogleCloudMessaging instance is fetched lazily once and reused if
                    // registration runs again.
                    if (gcmObj == null) {
                        gcmObj = GoogleCloudMessaging.getInstance(applicationContext);
                    }
                    // register blocks on the network, which is why it runs in doInBackground; on
                    // IOException regId keeps its previous value.
                    regId = gcmObj.register("YOUR_GCM_SENDER_ID");
                    msg = "Registration ID :" + regId;
                    Log.e("msg ", "" + msg);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                    Log.e("msg", "" + msg);
                }
                return msg;
            };
            

            protected void onPostExecute(String msg) {
                // Success is judged by regId, not by the msg string, which is only logged.
                if (!TextUtils.isEmpty(regId)) {
                    SharedPreferenceStorage.setRegistrationId(getApplicationContext(), regId);
                    Log.e("TOKEN CREATED  ", "" + regId);
                    // The registration id was stored just above, so if storage returns it this
                    // first test passes and the upload runs even when the user id is "0".
                    if (!TextUtils.isEmpty(SharedPreferenceStorage.getRegistrationId(getApplicationContext()))
                            || !TextUtils.isEmpty(SharedPreferenceStorage.getUserId(getApplicationContext()))) {
                        storeRegIdinServer();
                    }
                } else {
                    Log.e("TOKEN NOT CREATED  ", "" + regId);
                }
            };
        }.execute(null, null, null);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback on this handler, so the routing runnable
        // cannot start a new screen after the splash is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This re-shows the resolution dialog if the user returns without fixing Play services
        // and it is no longer shown.
        // The result is ignored, so registration is not retried here.
        checkPlayServices();
    }

    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            // Only recoverable errors show a dialog. Any failure returns false, so onCreate skips
            // registration.
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)
                    && (errorDialog == null || !errorDialog.isShowing())) {
                errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST);
                errorDialog.show();
            }
            return false;
        }
        return true;
    }

    private void storeRegIdinServer() {

        // The server receives the user id and the registration id as they are read back from
        // shared preferences, not the local regId field.
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPreferenceStorage.getUserId(getApplicationContext()));
        params.put("devicetoken", SharedPreferenceStorage.getRegistrationId(getApplicationContext()));
        AsyncHttpClient client = new AsyncHttpClient();
        // Both callbacks are empty, so the server's answer is ignored and a failed upload is not
        // retried.
        client.post(ApplicationConstants.APP_SERVER_URL, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
                    }
                });
    }
}
