/*
 * Maps classes annotated with Table, and their fields annotated with Column, to table names,
 * column definitions and values by reflection. getColumns parses each declared field through
 * parseColumn and getColumnType, checks the annotation rules and caches the list by table name.
 * extractValues reads each column's getter on an entity, and cursorToColumns turns the current
 * cursor row into name and text pairs. Rule violations raise TableDefinitionException or
 * InvalidColumnException, which sneakyThrow rethrows without a throws clause.
 */
package egame.terminal.usersdk.internal;

import android.annotation.TargetApi;
import android.database.AbstractWindowedCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteCursor;
import android.os.Build;
import android.text.TextUtils;

import egame.terminal.dbutils.annotation.table.Column;
import egame.terminal.dbutils.annotation.table.Table;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public class TableReflector {
	/**
	 * Column lists are keyed by table name, not by class, so two classes with the same table name
	 * share one entry.
	 */
	public static volatile HashMap tableCache;


	static {
		tableCache = new HashMap();
	}
	
	/**
	 * An empty TableName falls back to the simple class name, e.g. a class User with no name set
	 * gives "User".
	 */
	public static String getTableName(Class tableclass) {
		try {
			Table table = (Table) tableclass.getAnnotation(Table.class);
			if (table == null) {
				DbLogger.getInstance().error("表没有注解");
				throw new TableDefinitionException("传入的表类型错误");
			}

			if (TextUtils.isEmpty(table.TableName()))
				return tableclass.getSimpleName();
			else
				return table.TableName();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	/**
	 * Reads the row the cursor is on into ColumnEntry pairs, taking every non-blob value as a
	 * string; on the caught reflection errors, the pairs gathered so far are returned.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static List cursorToColumns(Cursor cursor) {
		List list = new ArrayList();
		try {
			// Build.VERSION.SDK is a string; below API 12 the row's window is reached by
			// reflection on CursorWrapper's mCursor field, so the cursor must be a SQLiteCursor.
			if(Integer.valueOf(Build.VERSION.SDK).intValue() < 12){
				SQLiteCursor sqliteCursor = (SQLiteCursor)cursor;
				CursorWrapper cursorWrapper = new CursorWrapper(sqliteCursor);
				Field localField = CursorWrapper.class.getDeclaredField("mCursor");
				localField.setAccessible(true);
				AbstractWindowedCursor	windowsCursor = (AbstractWindowedCursor)localField.get(cursorWrapper);
				CursorWindow cursorWindow = windowsCursor.getWindow();
				int position = windowsCursor.getPosition();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					String fieldName = cursor.getColumnName(i);
					// This path leaves out null and blob columns entirely.
					if (cursorWindow.isNull(position, i)){
						continue;
					}else{
						Object object = null;
						if (cursorWindow.isLong(position, i))
							object = cursor.getString(i);
						else if (cursorWindow.isFloat(position, i))
							object = cursor.getString(i);
						else if (cursorWindow.isString(position, i))
							object = cursor.getString(i);
						else if (cursorWindow.isBlob(position, i)) {
							cursor.getBlob(i);
							continue;
						}
						list.add(new ColumnEntry(fieldName , object));
					}
				}
			}else{
				// This path keeps every column, adding null and blob columns with a null value.
				int count = cursor.getColumnCount();
				int i;
				for (i = 0; i < count; ++i) {
					String value = null;
					String fieldName = cursor.getColumnName(i);
					switch (cursor.getType(i)) {
					case Cursor.FIELD_TYPE_STRING:
					case Cursor.FIELD_TYPE_INTEGER:
					case Cursor.FIELD_TYPE_FLOAT:
						value = cursor.getString(i);
						break;
					case Cursor.FIELD_TYPE_BLOB:
						cursor.getBlob(i);
						break;
					}
					list.add(new ColumnEntry(fieldName , value));
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return list;
	}


	/**
	 * Builds ColumnEntry pairs by calling the public getter "get" plus the capitalized field name,
	 * e.g. field userName needs getUserName. A missing getter is printed and skipped, and so are
	 * values that isSkippable rejects.
	 */
	public static List extractValues(Object entity) {
		try {
			Table tableName = entity.getClass().getAnnotation(Table.class);
			if (tableName == null) {
				DbLogger.getInstance().error("表没有注解");
				throw new TableDefinitionException("传入的表类型错误");
			}
			List columns = getColumns(entity.getClass());
			List list = new LinkedList();
			for (Iterator iterator = columns.iterator(); iterator.hasNext();) {
				TableColumn column = (TableColumn) iterator.next();
				if (TextUtils.isEmpty(column.columnName)) {
					continue;
				}
				try {
					Object value = entity.getClass()
							.getMethod("get" + capitalize(column.columnName))
							.invoke(entity);
					if (!isSkippable(column, value)) {
						list.add(new ColumnEntry(column.columnName , value));
					}
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
			if(list.size() == 0){
				DbLogger.getInstance().error("没有设置对应的get方法或者方法申明有误");
				throw new TableDefinitionException("没有设置对应的get方法或者方法申明有误");
			}
			
			return list;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}


	public static List getColumns(Class table) {
		try {
			Table tableName = (Table) table.getAnnotation(Table.class);
			if (tableName == null) {
				DbLogger.getInstance().error("表没有注解");
				throw new TableDefinitionException("传入的表类型错误");
			}
			List columns = (List) tableCache.get(getTableName(table));
			if (columns == null) {
				columns = new ArrayList();
				// Only fields declared on the class itself are scanned, not inherited ones; fields
				// without Column give a column with no name and are left out.
				Field fields[] = table.getDeclaredFields();
				for (int i = 0; i < fields.length; i++) {
					fields[i].setAccessible(true);
					TableColumn column = parseColumn(fields[i]);
					if (!TextUtils.isEmpty(column.columnName) && !columns.contains(column))
						columns.add(column);
				}
				// A class whose fields carry no Column annotation is rejected and never cached.
				if(columns.size() == 0){
					DbLogger.getInstance().error("表字段没有注解");
					throw new TableDefinitionException("表字段没有注解");
				}
				tableCache.put(getTableName(table), columns);
			}
			return columns;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Returns an empty TableColumn for fields without Column; annotation flags count only when
	 * their text is exactly "true".
	 */
	private static TableColumn parseColumn(Field field) {
		try {
			TableColumn column = new TableColumn();
			Annotation annotation = field
					.getAnnotation(Column.class);
			if (annotation != null) {
				column.columnName = field.getName();
				column.returnType = getColumnType(field,
						Column.class);
				column.defaultValue = ((Column) annotation)
						.DefaultValue();
				if ("true"
						.equals(((Column) annotation)
								.PrimaryKey())) {
					column.primaryKey = true;
				}
				// Auto-increment needs type "integer", which getColumnType gives only for a
				// primitive int field; a boxed Integer maps to "Integer" and is rejected.
				if ("true"
						.equals(((Column) annotation)
								.AutoIncrememt())) {
					if (!"integer".equals(column.returnType)) {
						DbLogger.getInstance().error(
										"SQL语句非法，自增主键类型必须是int"  + field.getName());
						throw new InvalidColumnException("Sql语句非法，自增主键类型必须是int");
					}
					column.autoIncrement = true;
					if("false".equals(((Column) annotation).PrimaryKey())){
						DbLogger.getInstance().error("SQL语句非法，id自增矛盾,自增必须依赖主键"
								+ field.getName());
						throw new InvalidColumnException("SQL语句非法，id自增矛盾,自增必须依赖主键，但未设置主键，故手动改为非自增");
					}
					
				}
				if ("true"
						.equals(((Column) annotation)
								.UnionPrumaryKey())) {
					column.unionPrimaryKey = true;
				}
				if ("true"
						.equals(((Column) annotation)
								.NotNull())) {
					column.notNull = true;
				}
				if ("true"
						.equals(((Column) annotation)
								.UNIQUE())) {
					column.unique = true;
				}

				if (column.primaryKey && (column.unionPrimaryKey || column.unique)) {
					DbLogger.getInstance().error(
							"SQL语句非法，字段是" + field.getName());
					throw new InvalidColumnException("Sql语句非法，主键和联合主键不能共存");
				}
			}
			return column;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Takes the text after the last dot of the field's generic type, e.g. "class java.lang.String"
	 * gives "String", while primitive "int" has no dot and stays "int".
	 */
	private static String getColumnType(Field field, Class annotationClass) {
		try {
			String type = field.getGenericType().toString();
			String fieldType = type.substring(type.lastIndexOf(".") + 1, type
					.length());
			if ("String".equals(fieldType) && annotationClass == Column.class) {
				Column columnAnnotation = (Column) field
						.getAnnotation(annotationClass);
				// String fields must declare ColumnType "text" in any case, or char(n) or
				// varchar(n) with one or two digits, e.g. "varchar(32)" passes while
				// "varchar(255)" or "VARCHAR(32)" throws.
				if ("text".equalsIgnoreCase(columnAnnotation.ColumnType())) {
					fieldType = columnAnnotation.ColumnType();
				} else {
					Pattern p = Pattern.compile("(var)?char\\([0-9]{1,2}\\)");
					if (p.matcher(columnAnnotation.ColumnType()).matches())
						fieldType = columnAnnotation.ColumnType();
					else
						throw new InvalidColumnException("Sql语句非法，字段类型申明错误，错误字段："
								+ field.getName());
				}
			}
			// Only int is renamed, to "integer"; a date or timestamp type name is lowercased, and
			// other names are returned as found.
			if ("int".equals(fieldType))
				fieldType = "integer";
			if ("long".equals(fieldType))
				fieldType = "long";
			if ("float".equals(fieldType))
				fieldType = "float";
			if ("double".equals(fieldType))
				fieldType = "double";
			if ("timestamp".equalsIgnoreCase(fieldType)) {
				fieldType = "timestamp";
			}
			if ("date".equalsIgnoreCase(fieldType)) {
				fieldType = "date";
			}
			return fieldType;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * The flags group as (primaryKey and autoIncrement) or notNull. Such a numeric column is
	 * skipped when its value is null or reads as "0", so a float or double 0.0, which reads "0.0",
	 * is kept.
	 */
	private static boolean isSkippable(TableColumn column, Object value) {
		if ((column.primaryKey && column.autoIncrement || column.notNull)
				&& (column.returnType.equals("integer")
						|| column.returnType.equals("float") || column.returnType
						.equals("double"))
				&& (value == null || value.toString().equals("0")))
			return true;
		// Char-typed columns with the same flags are skipped when the value is null or empty;
		// "text" columns contain no "char" and are never skipped here.
		return (column.primaryKey && column.autoIncrement || column.notNull)
				&& column.returnType.contains("char")
				&& (value == null || value != null
						&& TextUtils.isEmpty(value.toString()));
	}

	/** 把字样首字母大写 **/
	public static String capitalize(String s) {
		// s must be non-empty, or charAt(0) throws; e.g. "userName" gives "UserName".
		if (!Character.isUpperCase(s.charAt(0)))
			return (new StringBuilder())
					.append(Character.toUpperCase(s.charAt(0))).append(
							s.substring(1)).toString();
		else
			return s;
	}

	/** 不声明受检异常而直接抛出 **/
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast is erased, so any Throwable, checked or not, leaves without a throws
		// clause; callers write "throw sneakyThrow(t)" only to end the path for the compiler.
		throw (T) thrown;
	}
}
