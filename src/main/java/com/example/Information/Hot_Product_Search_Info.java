/*
 * Serializable wrapper for a single hotsearch string, set in the constructor and reachable
 * directly or via the getter and setter.
 */
package com.example.Information;

import java.io.Serializable;

public class Hot_Product_Search_Info implements Serializable{
	public String hotsearch;

	public Hot_Product_Search_Info(String hotsearch) {
		super();
		this.hotsearch = hotsearch;
	}

	public String getHotsearch() {
		return hotsearch;
	}

	public void setHotsearch(String hotsearch) {
		this.hotsearch = hotsearch;
	}

}
