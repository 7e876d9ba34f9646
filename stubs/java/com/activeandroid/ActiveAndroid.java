// Stand-in for the ActiveAndroid ORM (not served by any registry here): one SQLite database for the app,
// a table per @Table class with an "Id" key and a column per @Column field, created on the class's first use.
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ActiveAndroid {
	private static SQLiteOpenHelper helper;
	private static final Set<Class<?>> created = new HashSet<Class<?>>();

	private ActiveAndroid() {
	}

	/** Opens the app's database; the Application class calls it once. */
	public static void initialize(Context context) {
		helper = new SQLiteOpenHelper(context.getApplicationContext(), "app.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		created.clear();
	}

	static Long insert(Model model) {
		List<Field> fields = columns(model.getClass());
		StringBuilder names = new StringBuilder(), marks = new StringBuilder();
		for (Field f : fields) {
			names.append(names.length() == 0 ? "" : ",").append(f.getName());
			marks.append(marks.length() == 0 ? "?" : ",?");
		}
		SQLiteStatement insert = open(model.getClass()).compileStatement("INSERT INTO "
				+ table(model.getClass()) + " (" + names + ") VALUES (" + marks + ")");
		try {
			for (int i = 0; i < fields.size(); i++) {
				DatabaseUtils.bindObjectToProgram(insert, i + 1, fields.get(i).get(model));
			}
			return insert.executeInsert();
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			insert.close();
		}
	}

	/** Every row of the class's table as objects of the class, in the order they were saved. */
	@SuppressWarnings("unchecked")
	public static <T extends Model> ArrayList<T> selectAll(Class<? extends Model> type) {
		ArrayList<T> rows = new ArrayList<T>();
		Cursor c = open(type).query(table(type), null, null, null, null, null, "Id");
		try {
			while (c.moveToNext()) {
				Model row = type.newInstance();
				row.id = c.getLong(c.getColumnIndex("Id"));
				for (Field f : columns(type)) {
					f.set(row, read(c, c.getColumnIndex(f.getName()), f.getType()));
				}
				rows.add((T) row);
			}
		} catch (InstantiationException | IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return rows;
	}

	/** Deletes the rows of the class's table that match the clause; args are bound as its parameters. */
	public static void delete(Class<? extends Model> type, String clause, Object[] args) {
		open(type).execSQL("DELETE FROM " + table(type) + " WHERE " + clause, args);
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (c.isNull(i)) {
			return null;
		} else if (t == String.class) {
			return c.getString(i);
		} else if (t == int.class || t == Integer.class) {
			return c.getInt(i);
		} else if (t == long.class || t == Long.class) {
			return c.getLong(i);
		} else if (t == boolean.class || t == Boolean.class) {
			return c.getInt(i) != 0;
		}
		return c.getDouble(i);
	}

	private static String table(Class<?> type) {
		return type.getAnnotation(Table.class).name();
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> k = type; k != Model.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				if (f.isAnnotationPresent(Column.class)) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	private static SQLiteDatabase open(Class<?> type) {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (created.add(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(type)
					+ " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : columns(type)) {
				Class<?> t = f.getType();
				sql.append(", ").append(f.getName()).append(t == String.class ? " TEXT"
						: t == double.class || t == Double.class ? " REAL" : " INTEGER");
			}
			db.execSQL(sql.append(")").toString());
		}
		return db;
	}
}
