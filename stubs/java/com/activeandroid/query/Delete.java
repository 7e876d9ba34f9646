// Stand-in for ActiveAndroid's Delete query: new Delete().from(C.class).where("col = ?", value).execute().
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

public class Delete {
	private Class<? extends Model> type;
	private String clause;
	private Object[] args;

	public Delete from(Class<? extends Model> type) {
		this.type = type;
		return this;
	}

	public Delete where(String clause, Object... args) {
		this.clause = clause;
		this.args = args;
		return this;
	}

	public void execute() {
		ActiveAndroid.delete(type, clause, args);
	}
}
