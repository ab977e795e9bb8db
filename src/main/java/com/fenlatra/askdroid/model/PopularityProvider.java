/*
 * Gives every engine uid, even null, a popularity of 1.
 */
package com.fenlatra.askdroid.model;

public class PopularityProvider {

	public static int getPopularity(String uid){
		return 1;
	}
	
}
