/*
 * ActiveAndroid model for table searchrecord with SRid and searchrecord columns; getAll selects
 * every row with no filter or ordering.
 */
package com.example.Database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

@Table(name = "searchrecord")
public class SearchRecord extends Model implements Serializable {

	/**
	 * SRid is an ordinary column, kept apart from the row id that Model manages itself.
	 */
	@Column 
	public int SRid;
	@Column 
	public String searchrecord;
			
	public SearchRecord() {
	}

	public SearchRecord(String searchrecord, int sRid) {
		this.searchrecord = searchrecord;
		SRid = sRid;
	}

	/**
	 * No separator is added, so "abc" yields "searchrecordabc".
	 */
	public String toString() {
		return "searchrecord" + searchrecord;
	}

	public static List<SearchRecord> getAll() {
		return new Select().from(SearchRecord.class).execute();
	}
}
