package com.example.Information;

import java.io.Serializable;

/**
 * Plain Serializable data holder for one ad: picture, link (an enterprise id or a web address) and Sort.
 */
public class Advertisement_Info implements Serializable {

	public int ID;
	public String PicUrl;
	public String LinkUrl;
	public int Sort;

	public Advertisement_Info(int iD, String picUrl, String linkUrl, int sort) {
		ID = iD;
		PicUrl = picUrl;
		LinkUrl = linkUrl;
		Sort = sort;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public String getLinkUrl() {
		return LinkUrl;
	}

	public int getSort() {
		return Sort;
	}

}
