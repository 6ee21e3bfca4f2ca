/*
 * Callback pair run before and after an HTTP request completes.
 */
package com.belvivo.httpclient;

public interface HttpClientHandler {

	public void onPreExecute();

	public void onPostExecute(Object result);

}
