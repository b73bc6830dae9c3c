/*
 * Reflection-based object store over one SQLite database: classes annotated with Table and Column
 * are written, deleted and read back, the table chosen by class plus a suffix so one class can
 * back several tables. Writes walk an object's fields into ContentValues and issue a replace;
 * reads instantiate the class through its no-argument constructor and copy each row column into
 * the matching public field. TOONE fields hold the referenced object's id text and, with
 * autofresh, are saved or loaded recursively under the same suffix. Every call shares the writable
 * database opened in the constructor until release closes it.
 */
package com.aldevio.poisonnovelgirl.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.entity.LogEntity;
import com.aldevio.poisonnovelgirl.model.entity.StoryInfoEntity;
import com.aldevio.poisonnovelgirl.util.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class DBManager {

	/**
	 * Shared instance handed out by getInstance; cleared by release so the next getInstance opens
	 * the database again.
	 */
	private static DBManager mInstance;
	private DatabaseHelper mHelper;
	private SQLiteDatabase mDatabase;

	// 进行增删改查
	public static DBManager getInstance(Context context) {
		// Lazily created on first call; later calls ignore their context and return the same
		// instance.
		if (mInstance == null) {
			mInstance = new DBManager(context);
		}
		return mInstance;
	}

	public DBManager(Context context) {
		mHelper = new DatabaseHelper(context.getApplicationContext());
		// Opening the writable database runs DatabaseHelper.onCreate when the file is new, or
		// onUpgrade when its stored version is older than DB_VERSION.
		mDatabase = mHelper.getWritableDatabase();
	}

	// 数据库操作相关
	/**
	 * @return the mDatabase
	 */
	public SQLiteDatabase getmDatabase() {
		return mDatabase;
	}

	/**
	 * @param mDatabase
	 *            the mDatabase to set
	 */
	public void setmDatabase(SQLiteDatabase mDatabase) {
		this.mDatabase = mDatabase;
	}

	public void release() {
		// After this the instance's database is closed, so callers must go through getInstance
		// again rather than keep a reference.
		mDatabase.close();
		mInstance = null;
	}

	/**
	 * 插入或更新一条记录
	 */
	public <T> void newOrUpdate(T t, String suffix) {
		// Columns left out of values, such as null Strings and SERIALIZABLE fields, are not
		// written, so the replace stores defaults for them rather than keeping the old row's data.
		ContentValues values = new ContentValues();
		if (t.getClass().isAnnotationPresent(Table.class)) {
			// Declared fields include private ones, hence setAccessible below; fields without
			// Column give a null key and are skipped.
			Field[] fields = t.getClass().getDeclaredFields();

			try {
				for (Field field : fields) {
					field.setAccessible(true);
					String key = DBUtils.getColumnName(field);
					Class clazz = field.getType();
					if (key == null) {
						continue;
					}
					if (clazz == String.class) {
						if (field.get(t) != null) {
							values.put(key, field.get(t).toString());
						}
					} else if (clazz == int.class || clazz == Integer.class) {
						values.put(key, field.getInt(t));
					} else if (clazz == long.class || clazz == Long.class) {
						if (key != null) {
							values.put(key, field.getLong(t));
						}
					} else {
						// 别的类型都带有注解
						Column column = field.getAnnotation(Column.class);
						// Any other field type must carry Column with a type; only TOONE writes a
						// value here.
						Column.ColumnType columnType = column.type();
						if (!TextUtils
								.isValidate(columnType.name())) {
							throw new IllegalAccessError(
									"you should set type to the special column"
											+ t.getClass().getSimpleName() + "/"
											+ field.getName());
						} else if (columnType == Column.ColumnType.SERIALIZABLE) {
						} else if (columnType == Column.ColumnType.TOONE) {
							Object obj = field.get(t);
							// 如果需要自动刷新到数据库就去把这个表给刷新掉
							if (column.autofresh()) {
								// With autofresh the referenced object is saved first, into the
								// table for its own class with the same suffix.
								newOrUpdate(obj, suffix);
							}
							// 去存储相关字段就可以了
							if (obj.getClass().isAnnotationPresent(Table.class)) {
								// The referenced object's id field value, as text, becomes this
								// column's value, e.g. a referenced object whose id is 42 stores
								// "42".
								String filed = DBUtils.getIDColumnName(obj.getClass());
								Field reflectField = obj.getClass()
										.getDeclaredField(filed);
								reflectField.setAccessible(true);
								values.put(DBUtils.getColumnName(field),
										reflectField.get(obj).toString());
							}
						}
					}
				}
			} catch (IllegalAccessException e) {
				// A reflection failure stops filling values, but the replace below still runs with
				// whatever was collected.
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		// replace is SQLite INSERT OR REPLACE: a row with a matching primary key is removed and
		// the new row inserted, otherwise a new row is added.
		mDatabase.replace(DBUtils.getTableName(t.getClass(), suffix), null, values);
	}

	/**
	 * 删除一条记录
	 */
	public <T> void delete(T t, String suffix) {
		// The id column name is the Java field name of the first Column marked id, and getField
		// finds it only if it is public.
		String ideKey = DBUtils.getIDColumnName(t.getClass());
		Field field;
		try {
			field = t.getClass().getField(ideKey);
			Object object = null;
			Class clazz = field.getType();
			if (clazz == String.class) {
				object = field.get(t);
			} else if (clazz == int.class || clazz == Integer.class) {
				object = field.getInt(t);
			} else if (clazz == long.class || clazz == Long.class) {
				object = field.getLong(t);
			}
			// The id value is bound as text, e.g. an int id 7 becomes "7"; if the field is not
			// String, int or long, object stays null and "null" is bound.
			mDatabase.delete(DBUtils.getTableName(t.getClass(), suffix), ideKey + " =? ",
					new String[] { object + "" });
		} catch (Exception e) {
			// Any reflection failure is printed and nothing is deleted.
			e.printStackTrace();
		}

	}

	/**
	 * 清空表中所有记录
	 */
	public <T> void deleteAll(Class<T> t, String suffix) {
		// A null where clause deletes every row; the table itself is kept.
		mDatabase.delete(DBUtils.getTableName(t, suffix), null, null);
	}

	/**
	 * 根据id去查询相应的记录
	 */
	public <T> T queryById(Class<T> t, String suffix, String id) {
		// select * from 表名 where id = id;
		DBUtils.getIDColumnName(t);
		// The id is passed as a bound argument, while table and column names are concatenated into
		// the SQL.
		Cursor cursor = mDatabase.rawQuery("select * from "
				+ DBUtils.getTableName(t, suffix) + " where "
				+ DBUtils.getIDColumnName(t) + " =? ", new String[] { id });
		T obj = null;
		// Only the first row is used, since the loop body returns after it.
		while (cursor.moveToNext()) {
			try {
				// Requires a no-argument constructor; only public fields carrying Column are
				// filled, from the column name getColumnName derives.
				obj = t.newInstance();

				Field[] fields = obj.getClass().getFields();
				for (Field field : fields) {
					if (!field.isAnnotationPresent(Column.class)) {
						continue;
					}
					if (field.getType() == String.class) {
						field.set(obj, cursor.getString(cursor
								.getColumnIndex(DBUtils.getColumnName(field))));
					} else if (field.getType() == int.class
							|| field.getType() == Integer.class) {
						field.setInt(obj, cursor.getInt(cursor
								.getColumnIndex(DBUtils.getColumnName(field))));
					} else if (field.getType() == long.class
							|| field.getType() == Long.class) {
						field.setLong(obj, cursor.getLong(cursor
								.getColumnIndex(DBUtils.getColumnName(field))));
					} else {

						Column column = field.getAnnotation(Column.class);
						Column.ColumnType columnType = column.type();
						if (!TextUtils
								.isValidate(columnType.name())) {
							throw new IllegalAccessError(
									"you should set type to the special column"
											+ obj.getClass().getSimpleName() + "/"
											+ field.getName());
						} else if (columnType == Column.ColumnType.SERIALIZABLE) {
						} else if (columnType == Column.ColumnType.TOONE) {
							// TOONE columns hold the referenced row's id as text.
							String objId = cursor.getString(cursor
									.getColumnIndex(DBUtils.getColumnName(field)));
							Object object = null;
							if (column.autofresh()) {
								// With autofresh the whole referenced row is loaded from the table
								// of the field's class with the same suffix, giving null if that
								// row is absent.
								object = queryById(field.getType(), suffix, objId);
							} else {
								// Otherwise only a stub of the field's class is made, with just
								// its id field set to the stored text.
								object = field.getType().newInstance();
								if (field.getType().isAnnotationPresent(
										Table.class)) {
									String filedName = DBUtils
											.getIDColumnName(object.getClass());
									Field reflectField = object.getClass()
											.getDeclaredField(filedName);
									reflectField.setAccessible(true);
									reflectField.set(object, objId);
								}
							}

							field.set(obj, object);
						}
					}

				}

			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} finally {
				// The cursor is closed after the first row whether or not filling succeeded,
				// before the return below.
				if (cursor != null) {
					cursor.close();
				}
			}

			// If a reflection exception was caught, the partly filled object is still returned.
			return obj;
		}
		cursor.close();
		// Reached only when no row matched the id.
		return null;
	}

	/**
	 * 查询所有相关数据
	 */
	public <T> ArrayList<T> queryAll(Class<T> t, String suffix, String idColumnName) {
		ArrayList<T> ts = new ArrayList<T>();
		// idColumnName is concatenated as-is into the order by clause, so it must be a real column
		// name; rows come out in descending order of it.
		Cursor cursor = mDatabase
				.rawQuery("select * from " + DBUtils.getTableName(t, suffix) + " order by " + idColumnName + " desc", null);
		T object;
		try {
			while (cursor.moveToNext()) {
				// For a class without Table, rows are skipped and an empty list results.
				if (t.isAnnotationPresent(Table.class)) {
					object = t.newInstance();

					for (Field field : object.getClass().getFields()) {
						if (!field.isAnnotationPresent(Column.class)) {
							continue;
						}
						if (field.getType() == String.class) {
							field.set(object, cursor.getString(cursor
									.getColumnIndex(DBUtils.getColumnName(field))));
						} else if (field.getType() == int.class
								|| field.getType() == Integer.class) {
							field.set(object, cursor.getInt(cursor
									.getColumnIndex(DBUtils.getColumnName(field))));
						} else if (field.getType() == long.class
								|| field.getType() == Long.class) {
							field.set(object, cursor.getLong(cursor
									.getColumnIndex(DBUtils.getColumnName(field))));
						} else {
							Column column = field.getAnnotation(Column.class);
							Column.ColumnType columnType = column.type();
							if (!TextUtils
									.isValidate(columnType.name())) {
								throw new IllegalAccessError(
										"you should set type to the special column"
												+ object.getClass()
														.getSimpleName() + "/"
												+ field.getName());
							} else if (columnType == Column.ColumnType.SERIALIZABLE) {
							} else if (columnType == Column.ColumnType.TOONE) {
								String objId = cursor.getString(cursor
										.getColumnIndex(DBUtils
												.getColumnName(field)));
								Object element = null;
								if (column.autofresh()) {
									element = queryById(field.getType(), suffix,
											objId);
								} else {
									element = field.getType().newInstance();
									if (field.getType().isAnnotationPresent(
											Table.class)) {
										String filedName = DBUtils
												.getIDColumnName(element.getClass());
										Field reflectField = element.getClass()
												.getDeclaredField(filedName);
										reflectField.setAccessible(true);
										reflectField.set(element, objId);
									}
								}

								field.set(object, element);
							}
						}
					}
					ts.add(object);
				}
			}
		} catch (Exception e) {
			// Any exception stops reading; the rows built so far are still returned.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ts;
	}

	class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Raising DB_VERSION makes an existing install run onUpgrade on the next
		 * getWritableDatabase.
		 */
		public static final String DB_NAME = "Novel.db";
		public static final int DB_VERSION = 3;

		public DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// An empty suffix still gets the separator, so the log table name ends in an
			// underscore.
			DBUtils.createTable(db, LogEntity.class, "");
			DBUtils.createTable(db, StoryVoEntity.class, "0");
			DBUtils.createTable(db, StoryVoEntity.class, "ALL");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrading discards all story rows and recreates only the StoryVoEntity tables; the
			// log table is kept.
			DBUtils.dropTable(db, StoryInfoEntity.class, "0");
			DBUtils.dropTable(db, StoryInfoEntity.class, "ALL");
			DBUtils.dropTable(db, StoryVoEntity.class, "0");
			DBUtils.dropTable(db, StoryVoEntity.class, "ALL");
			DBUtils.createTable(db, StoryVoEntity.class, "0");
			DBUtils.createTable(db, StoryVoEntity.class, "ALL");
		}

	}

}
