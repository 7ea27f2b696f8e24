/** 替身 (stand-in): afinal 的 FinalDb，在 Android 的 SQLite 上按实体字段（反射）建表和增删查 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

public class FinalDb {
	private final SQLiteDatabase db;
	/** 已建过表的实体类 */
	private final Set<Class<?>> created = new HashSet<Class<?>>();

	private FinalDb(Context context, String dbName) {
		db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
	}

	public static FinalDb create(Context context, String dbName) {
		return new FinalDb(context, dbName);
	}

	/** 表名：@Table(name) 或类名 */
	private static String tableName(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		return table != null ? table.name() : clazz.getSimpleName();
	}

	/** 列名：@Property(column) 或字段名 */
	private static String columnName(Field f) {
		Property p = f.getAnnotation(Property.class);
		return p != null && p.column().length() > 0 ? p.column() : f.getName();
	}

	/** 主键：名为 id 或 _id 的整数字段（由数据库自增） */
	private static boolean isId(Field f) {
		String c = columnName(f);
		Class<?> t = f.getType();
		return (c.equals("id") || c.equals("_id"))
				&& (t == int.class || t == Integer.class || t == long.class || t == Long.class);
	}

	/** 要存的字段（含父类）：非 static、非 transient，类型为字符串、数字或布尔 */
	private static List<Field> fields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || sqlType(f.getType()) == null) {
					continue;
				}
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class
				|| t == Boolean.class) {
			return "INTEGER";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		return null;
	}

	/** 第一次用到实体类时建表 */
	private void checkTable(Class<?> clazz) {
		if (created.contains(clazz)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName(clazz) + " (");
		for (Field f : fields(clazz)) {
			if (isId(f)) {
				sql.append(columnName(f)).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
			} else {
				sql.append(columnName(f)).append(' ').append(sqlType(f.getType())).append(',');
			}
		}
		sql.setCharAt(sql.length() - 1, ')');
		db.execSQL(sql.toString());
		created.add(clazz);
	}

	/** 插入一个实体；主键 id 总由数据库分配 */
	public void save(Object entity) {
		checkTable(entity.getClass());
		ContentValues values = new ContentValues();
		try {
			for (Field f : fields(entity.getClass())) {
				if (isId(f)) {
					continue;
				}
				Object v = f.get(entity);
				if (v instanceof Boolean) {
					v = ((Boolean) v) ? 1 : 0;
				}
				if (v == null) {
					values.putNull(columnName(f));
				} else {
					values.put(columnName(f), v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		db.insert(tableName(entity.getClass()), null, values);
	}

	/** 存一组实体 */
	public void saveList(List<?> list) {
		for (Object o : list) {
			save(o);
		}
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		checkTable(clazz);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery("SELECT * FROM " + tableName(clazz) + where(strWhere), null);
		try {
			while (cursor.moveToNext()) {
				T entity = clazz.getDeclaredConstructor().newInstance();
				for (Field f : fields(clazz)) {
					int i = cursor.getColumnIndex(columnName(f));
					if (i >= 0 && !cursor.isNull(i)) {
						f.set(entity, value(f.getType(), cursor.getString(i)));
					}
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	/** 按条件删除；条件为空时删除全部 */
	public void deleteByWhere(Class<?> clazz, String strWhere) {
		checkTable(clazz);
		db.execSQL("DELETE FROM " + tableName(clazz) + where(strWhere));
	}

	private static String where(String strWhere) {
		return strWhere == null || strWhere.length() == 0 ? "" : " WHERE " + strWhere;
	}

	private static Object value(Class<?> t, String s) {
		if (t == String.class) {
			return s;
		}
		if (t == int.class || t == Integer.class) {
			return Integer.valueOf(s);
		}
		if (t == long.class || t == Long.class) {
			return Long.valueOf(s);
		}
		if (t == boolean.class || t == Boolean.class) {
			return "1".equals(s);
		}
		if (t == double.class || t == Double.class) {
			return Double.valueOf(s);
		}
		return Float.valueOf(s);
	}
}
