/*
 * Derives SQL names and DDL from the Table and Column annotations: table names joined to a suffix,
 * column names, the id field, and the create and drop statements that DatabaseHelper runs and
 * DBManager's queries rely on. The create statement, like the read path, uses public fields only.
 */
package com.aldevio.poisonnovelgirl.dao;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DBUtils {

	/**
	 * 通过类来获取表名，格式为className_suffix
	 * 
	 * @param clazz
	 * @param suffix
	 *            防止由于分表带来的表名冲突问题
	 * @return 获得表名
	 */
	public static String getTableName(Class<?> clazz, String suffix) {
		// Example: @Table(name = "story") with suffix "ALL" gives story_ALL; a Table whose name is
		// not valid uses the lowercased simple name, and an unannotated class keeps its simple
		// name's case.
		if (clazz.isAnnotationPresent(Table.class)) {
			Table table = (Table) clazz.getAnnotation(Table.class);
			if (TextUtils.isValidate(table.name())) {
				return table.name() + "_" + suffix;
			}
			return clazz.getSimpleName().toLowerCase() + "_" + suffix;
		}
		return clazz.getSimpleName() + "_" + suffix;
	}

	/**
	 * 通过类，后缀生成drop语句
	 * 
	 * @param clazz
	 * @param suffix
	 * @return drop语句
	 */
	public static String getDropTableStmt(Class<?> clazz, String suffix) {
		return "drop table if exists " + getTableName(clazz, suffix);
	}

	/**
	 * 主动操作数据库，删除掉相关的表
	 * 
	 * @param db
	 * @param clazz
	 * @throws SQLException
	 */
	public static void dropTable(SQLiteDatabase db, Class<?> clazz, String suffix)
			throws SQLException {
		db.execSQL(getDropTableStmt(clazz, suffix));
	}

	/**
	 * 创建一张表
	 * 
	 * @param db
	 * @param clazz
	 * @throws SQLException
	 */
	public static void createTable(SQLiteDatabase db, Class<?> clazz, String suffix)
			throws SQLException {
		db.execSQL(getCreateTableStmt(clazz, suffix));
		Logger.i(getCreateTableStmt(clazz, suffix));
	}

	private static String getCreateTableStmt(Class<?> clazz, String suffix) {
		StringBuilder builder = new StringBuilder();
		if (clazz.isAnnotationPresent(Table.class)) {
			// corresponding class fields
			Field[] fields = clazz.getFields();
			int count = 0;
			List<Field> fieldList = new ArrayList<Field>();
			// Only public fields, inherited ones included, that carry Column become columns, in
			// the order getFields returns them.
			for (int i = 0; i < fields.length; i++) {
				if (fields[i].isAnnotationPresent(Column.class)) {
					fieldList.add(fields[i]);
					count++;
				}
			}
			for (int i = 0; i < count; i++) {
				if (fieldList.get(i).isAnnotationPresent(Column.class)) {
					builder.append(getOneColumn(fieldList.get(i)));
					// A comma goes between entries only, not after the last.
					if (i != count - 1) {
						builder.append(",");
					}
				}
			}

		}
		return "create table if not exists " + getTableName(clazz, suffix) + " ("
				+ builder + ")";
	}

	/**
	 * 拿到相关属性的字段
	 * 
	 * @param field
	 * @return 表中的单个字段
	 */
	public static String getOneColumn(Field field) {
		boolean isAnnotationPresent = field.isAnnotationPresent(Column.class);
		if (isAnnotationPresent) {
			Column column = field.getAnnotation(Column.class);
			String key = column.name();
			field.setAccessible(true);
			if (!TextUtils.isValidate(key)) {
				// Names are wrapped in square brackets, which SQLite accepts as identifier quotes.
				key = "[" + field.getName() + "]";
			} else {
				key = "[" + key + "]";
			}
			String type = null;
			Class clazz = field.getType();
			// long and Long map to TEXT while int maps to integer; a TOONE field is stored as TEXT
			// holding the referenced id.
			if (clazz == String.class) {
				type = "TEXT";
			} else if (clazz == int.class || clazz == Integer.class) {
				type = "integer";
			} else if (clazz == long.class || clazz == Long.class) {
				type = "TEXT";
			} else {
				// 别的类型都带有注解
				Column.ColumnType columnType = column.type();
				if (columnType == Column.ColumnType.SERIALIZABLE) {
					type = "BLOB";

				} else {
					if (columnType == Column.ColumnType.TOONE) {
						type = "TEXT";
					}
				}
			}
			// The type follows the bracketed name with no space, e.g. an id String field named uid
			// yields [uid]TEXT primary key.
			key += type;
			if (column.id()) {
				key += " primary key ";
			}
			return key;
		}
		return null;
	}

	/**
	 * 拿到字段名
	 * 
	 * @param field
	 * @return
	 */
	public static String getColumnName(Field field) {
		if (field.isAnnotationPresent(Column.class)) {
			Column column = field.getAnnotation(Column.class);
			// 找到相应的column注解
			if (column != null) {
				String key = column.name();
				// Falls back to the Java field name when the annotation's name is not valid; null
				// for fields without Column tells callers to skip them.
				if (!TextUtils.isValidate(key)) {
					key = field.getName();
				}

				return key;
			}
		}
		return null;
	}

	/**
	 * 通过表的类来找到相关的属性id字段名
	 * 
	 * @param clazz
	 */
	public static String getIDColumnName(Class<?> clazz) {
		if (clazz.isAnnotationPresent(Table.class)) {
			// Scans declared fields, so a private id field counts here; returns the Java field
			// name of the first Column with id set, not its annotation name, or null if there is
			// none.
			Field[] fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				if (!field.isAnnotationPresent(Column.class)) {
					continue;
				}
				Column column = field.getAnnotation(Column.class);
				boolean id = column.id();
				if (id) {
					return field.getName();
				}
			}
		}
		return null;
	}
}
