package com.fenlatra.askdroid.net;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads a JSON array from the given server URL.
 */
public class ReadStringJson {

	private final String url;

	public ReadStringJson(String url) {
		this.url = url;
	}

	/**
	 * Fetches the URL and parses its body; a status other than 200 is reported as IOException.
	 */
	public JSONArray readFromServer() throws IOException, JSONException {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(new HttpGet(url));
			int statusCode = response.getStatusLine().getStatusCode();
			String body = EntityUtils.toString(response.getEntity());
			if (statusCode != HttpStatus.SC_OK) {
				throw new IOException("HTTP " + statusCode + " for " + url);
			}
			return new JSONArray(body);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
