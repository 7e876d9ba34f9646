package com.example.Information;

import java.io.Serializable;

/**
 * Wraps a single string; super() only calls Object's constructor.
 */
public class Hot_Product_Search_Info implements Serializable{
	public String hotseatch;

	public Hot_Product_Search_Info(String hotseatch) {
		super();
		this.hotseatch = hotseatch;
	}

	public String getHotseatch() {
		return hotseatch;
	}

	public void setHotseatch(String hotseatch) {
		this.hotseatch = hotseatch;
	}

}
