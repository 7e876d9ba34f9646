package com.RothshcildShy.tool;

import com.example.Information.Advertisement_Info;

import java.util.Comparator;

/**
 * 广告按Sort升序排列
 */
public class SortComparator implements Comparator<Advertisement_Info> {

	@Override
	public int compare(Advertisement_Info lhs, Advertisement_Info rhs) {
		return lhs.getSort() < rhs.getSort() ? -1 : (lhs.getSort() == rhs.getSort() ? 0 : 1);
	}
}
