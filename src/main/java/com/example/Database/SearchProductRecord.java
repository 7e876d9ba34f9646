/*
 * ActiveAndroid model for table searchproductrecord, holding SRid and searchrecord as columns;
 * getAll selects every row with no filter or ordering.
 */
package com.example.Database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

@Table(name = "searchproductrecord")
public class SearchProductRecord extends Model  implements Serializable{

	@Column public int SRid;
	@Column public String searchrecord;
			
	/**
	 * ActiveAndroid builds loaded rows through this no-arg constructor.
	 */
	public SearchProductRecord() {
	}

	public SearchProductRecord(String searchrecord, int sRid) {
		this.searchrecord = searchrecord;
		SRid = sRid;
	}

	/**
	 * No separator is added, so searchrecord "abc" yields "searchrecordabc".
	 */
	public String toString() {
		return "searchrecord" + searchrecord;
	}

	public static List<SearchProductRecord> getAll() {
		return new Select().from(SearchProductRecord.class).execute();
	}
}
