/*
 * Fetches search suggestions for a query from a suggestion web service over HTTP and returns them
 * as a list of strings. The one-argument overload picks the device's default language and
 * delegates to the two-argument one. That overload fills the URL template, sends a GET, parses the
 * JSON body and collects the strings held in its second element. An error never propagates: the
 * caller gets whatever was collected before it, usually an empty list.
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

public class GoogleAutocompleteProvider {
	public static final String SUGGEST_URI_SCHEME = "http";
	public static final String SUGGEST_URI_HOST = "www.google.com";
	public static final String SUGGEST_URI_PATH = "/complete/search";
	public static final String SUGGEST_URI_QUERY = "hl=%l&q=%s";
	public static final String SUGGEST_URI_PARAMS = "hl=%l&q=%s";

	public static final String SUGGEST_URI_BASE = "http://suggestqueries.google.com/complete/search?client=firefox&";
	/**
	 * The %l and %s placeholders are filled in later, so language "en" and query "new york" give
	 * ...client=firefox&hl=en&q=new+york.
	 */
	public static final String SUGGEST_URI = SUGGEST_URI_BASE + SUGGEST_URI_QUERY;
	
	public List<String> getAutocompleteSuggestions(String query) {
		// getLanguage gives the lower-case language code of the default locale, such as "en".
		String language = Locale.getDefault().getLanguage(); 
		
		return getAutocompleteSuggestions(language, query);
	}
	
	public List<String> getAutocompleteSuggestions(String language, String query) {
		List<String> res = new ArrayList<String>();

		// even if error occurs, return an empty array 
		// so no error can be displayed in autocomplete widget dropdown
		
		HttpClient httpClient = new DefaultHttpClient();
		try {

			// Both values are URL-encoded so spaces or '&' in the query cannot break the query
			// string. The query is inserted last, so its encoded text is never scanned for a
			// placeholder.
			String uri = SUGGEST_URI.replace("%l", URLEncoder.encode(language))
				                    .replace("%s", URLEncoder.encode(query));
			
			HttpUriRequest request = new HttpGet(uri);
			
			HttpResponse response = httpClient.execute(request);
			
			int statusCode = response.getStatusLine().getStatusCode();
			
			// Only a 200 response is parsed; any other status returns the empty list.
			if (statusCode == HttpStatus.SC_OK) {
				String responseStr = EntityUtils.toString(response.getEntity());
				
				// The body is expected to be an array like ["query",["sugg1","sugg2"]], where
				// element 1 holds the plain suggestion strings.
				JSONArray jarray = new JSONArray(responseStr);
				
				// create string array
				if (jarray.length() >= 2) {
					// If element 1 is not an array, a JSONException is thrown and caught below,
					// leaving the list empty.
					JSONArray jarray2 = jarray.getJSONArray(1);
					
					for (int i=0; i<jarray2.length(); i++)
						res.add(jarray2.getString(i));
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
