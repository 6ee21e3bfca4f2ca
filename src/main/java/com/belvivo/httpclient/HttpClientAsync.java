/*
 * Runs one web-service request per execute call. onPreExecute and onPostExecute pass straight to
 * the handler on the main thread. doInBackground checks connectivity, builds the GET query or POST
 * body from the pairs, reads the whole response and parses it as JSON. Every failure is caught and
 * returned as a JSONObject, whether it is no network, unparsable text or an unexpected JSON type,
 * so the handler receives a JSONArray or a JSONObject.
 */
package com.belvivo.httpclient;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.belvivo.constant.ApplicationConstants;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Requests kAFHttppAPIBaseURLString + the endpoint given to execute, with the pairs as query (GET)
 * or form body (POST). The handler gets the response's JSONArray when one is expected, else its
 * JSONObject; no network or a failed request gives a JSONObject holding "internet_error".
 */
public class HttpClientAsync extends AsyncTask<String, Void, Object> implements ApplicationConstants {

	Context context;
	List<NameValuePair> nameValuePair;
	String method;
	boolean isArray;
	HttpClientHandler handler;

	public HttpClientAsync(Context context, List<NameValuePair> nameValuePair, String method,
			boolean isArray, HttpClientHandler handler) {
		this.context = context;
		this.nameValuePair = nameValuePair;
		this.method = method;
		this.isArray = isArray;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		handler.onPreExecute();
	}

	@Override
	protected Object doInBackground(String... params) {
		try {
			NetworkInfo networkInfo = ((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			// getActiveNetworkInfo is null with no network at all; throwing here reuses the catch
			// below, so offline gives the same "internet_error" result as a failed request.
			if (networkInfo == null || !networkInfo.isConnected()) {
				throw new IOException("No network");
			}
			String query = URLEncodedUtils.format(nameValuePair, "UTF-8");
			String url = kAFHttppAPIBaseURLString + params[0];
			HttpURLConnection connection = (HttpURLConnection) new URL(
					method.equals("GET") ? url + "?" + query : url).openConnection();
			if (method.equals("POST")) {
				// Setting doOutput makes HttpURLConnection send the request as POST; the body is
				// the same encoded pairs, e.g. "user_id=3".
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			// The "\\A" delimiter matches only at the start of input, so next() returns the whole
			// body as one token; an empty body gives "", which nextValue rejects with a
			// JSONException.
			Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			Object json = new JSONTokener(scanner.hasNext() ? scanner.next() : "").nextValue();
			scanner.close();
			// An array is returned only when the caller expects one; otherwise the cast throws
			// ClassCastException for an array, a string or JSONObject.NULL, and that also ends in
			// the catch below.
			if (isArray && json instanceof JSONArray) {
				return json;
			}
			return (JSONObject) json;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				// The value is e.toString(), the exception's class and message, e.g.
				// "java.io.IOException: No network" for the offline case.
				return new JSONObject().put("internet_error", e.toString());
			} catch (JSONException ignored) {
				return new JSONObject();
			}
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		handler.onPostExecute(result);
	}
}
