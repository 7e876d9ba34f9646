// Stand-in for ActiveAndroid's Model: a row of its class's @Table, saved with its @Column fields.
package com.activeandroid;

public abstract class Model {
	Long id;

	/** Inserts this object as a new row and keeps the row's Id. */
	public final Long save() {
		id = ActiveAndroid.insert(this);
		return id;
	}
}
