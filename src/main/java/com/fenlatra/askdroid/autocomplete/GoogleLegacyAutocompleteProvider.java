/*
 * Fetches search suggestions the same way as the other suggestion provider, but from an older
 * endpoint whose JSON is wrapped in a JavaScript callback. Because of that wrapper, the body is
 * unwrapped before parsing. In this format each suggestion is an array with the text as its first
 * element. As there, an error never propagates and yields an empty or partial list.
 */
package com.fenlatra.askdroid.autocomplete;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class GoogleLegacyAutocompleteProvider {
	public static final String SUGGEST_URI_SCHEME = "http";
	public static final String SUGGEST_URI_HOST = "www.google.com";
	public static final String SUGGEST_URI_PATH = "/complete/search";
	public static final String SUGGEST_URI_QUERY = "hl=%l&q=%s";
	public static final String SUGGEST_URI_PARAMS = "hl=%l&q=%s";

	public static final String SUGGEST_URI_BASE = "http://www.google.com/complete/search?";
	public static final String SUGGEST_URI = SUGGEST_URI_BASE + SUGGEST_URI_QUERY;
	
	public List<String> getAutocompleteSuggestions(String query) {
		String language = Locale.getDefault().getLanguage(); 
		
		return getAutocompleteSuggestions(language, query);
	}
	
	public List<String> getAutocompleteSuggestions(String language, String query) {
		List<String> res = new ArrayList<String>();

		// even if error occurs, return an empty array 
		// so no error can be displayed in autocomplete widget dropdown
		
		HttpClient httpClient = new DefaultHttpClient();
		try {

			// Each value is encoded before substitution, and the query goes in last, so an encoded
			// query is never rescanned for a placeholder.
			String uri = SUGGEST_URI.replace("%l", URLEncoder.encode(language))
				                           .replace("%s", URLEncoder.encode(query));
			
			HttpUriRequest request = new HttpGet(uri);
			
			HttpResponse response = httpClient.execute(request);
			
			int statusCode = response.getStatusLine().getStatusCode();
			
			// Any status other than 200 skips parsing and returns the empty list.
			if (statusCode == HttpStatus.SC_OK) {
				// The callback prefix is removed along with every ')' character in the body,
				// including any inside suggestion text. This leaves a bare JSON array for the
				// parser.
				String responseStr = EntityUtils.toString(response.getEntity())
					.replace("window.google.ac.h(", "")
					.replace(")", "");
				
				JSONArray jarray = new JSONArray(responseStr);
				
				// create string array
				if (jarray.length() >= 2) {
					// Element 1 lists the suggestions, each itself an array such as
					// ["weather",...], of which only index 0 is kept.
					JSONArray jarray2 = jarray.getJSONArray(1);
					
					for (int i=0; i<jarray2.length(); i++)
						res.add(jarray2.getJSONArray(i).getString(0));
				}
			}
		} catch (Exception e) {
		} finally {
			// closes the connection, also when the response body was not read
			httpClient.getConnectionManager().shutdown();
		}
		
		return res;
	}		
}
