// Stand-in for ActiveAndroid's Select query: new Select().from(C.class).execute() loads every row of C's table.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.List;

public class Select {
	private Class<? extends Model> type;

	public Select from(Class<? extends Model> type) {
		this.type = type;
		return this;
	}

	/** The rows as objects of the class, in an ArrayList, in the order they were saved. */
	public <T extends Model> List<T> execute() {
		return ActiveAndroid.selectAll(type);
	}
}
