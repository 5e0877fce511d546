/*
 * Produces SQLite text for a Table-annotated class: createTableSql turns the column list from
 * TableReflector.getColumns into a create table statement, and tableExistsSql counts sqlite_master
 * entries with that table name.
 */
package egame.terminal.usersdk.internal;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

public class TableSqlBuilder {

	public static String getTableName(Class tableclass) {
		return TableReflector.getTableName(tableclass);
	}
	/**
	 * Each column becomes "name type", then primary key, autoincrement, not null and
	 * default('value') in that order, ending in a comma. Union and unique columns are also
	 * collected into separate "primary key(" and "UNIQUE (" lists.
	 */
	public static String createTableSql(Class tableclass) {
		try {
			List columns = TableReflector.getColumns(tableclass);
			StringBuffer sql = new StringBuffer();
			StringBuffer union = new StringBuffer();
			StringBuffer unique = new StringBuffer();
			sql.append("create table " + getTableName(tableclass) + "(");
			boolean isUnion = false, isUnique = false, hasPrimary = false;
			for (Iterator iterator = columns.iterator(); iterator.hasNext();) {
				TableColumn column = (TableColumn) iterator.next();
				if (TextUtils.isEmpty(column.columnName))
					continue;
				sql.append(column.columnName + " ");
				sql.append(column.returnType + " ");
				// Order matters: a primary key after a union column fails here, and a union or
				// unique column after a primary key fails below.
				if (column.primaryKey) {
					if (isUnion == true) {
						DbLogger.getInstance().error("一张表出现了主键和联合主键");
						throw new TableDefinitionException("一张表出现了主键和联合主键");
					}
					sql.append("primary key ");
					hasPrimary = true;
				}
				if (column.autoIncrement) {
					sql.append("autoincrement ");
				}
				if (column.notNull) {
					sql.append("not null ");
				}
				if (column.unionPrimaryKey) {
					if (hasPrimary) {
						DbLogger.getInstance().error("一张表出现了主键和联合主键");
						throw new TableDefinitionException("一张表出现了主键和联合主键");
					}
					if (!isUnion) {
						union.append("primary key(");
						isUnion = true;
					}
					union.append(column.columnName + ",");
				}
				if (column.unique) {
					if (hasPrimary) {
						DbLogger.getInstance().error("一张表出现了主键和唯一约束");
						throw new TableDefinitionException("一张表出现了主键和唯一约束");
					}
					if (!isUnique) {
						unique.append("UNIQUE (");
						isUnique = true;
					}
					unique.append(column.columnName + ",");
				}
				// The default is always written quoted, e.g. DefaultValue 5 gives default('5').
				if (!TextUtils.isEmpty(column.defaultValue)) {
					sql.append("default('" + column.defaultValue + "')");
				}
				sql.append(",");
			}
			// The union and unique lists lose their last comma and get ")", e.g. "primary
			// key(a,b)". With neither list, the last column's comma is cut instead, so columns id
			// and name give "create table T(id integer primary key ,name char(20));".
			if (isUnion) {
				String unionSql = union.substring(0, union.length() - 1)
						.toString().trim();
				sql.append(unionSql);
				sql.append(")");
				if (isUnique) {
					String uniqueSql = unique.substring(0, unique.length() - 1)
							.toString().trim();
					sql.append(uniqueSql);
					sql.append(")");
				}
				sql = new StringBuffer(sql.substring(0, sql.length()).toString()
						.trim()
						+ ");");
			} else if (isUnique) {
				String uniqueSql = unique.substring(0, unique.length() - 1)
						.toString().trim();
				sql.append(uniqueSql);
				sql.append(")");
				sql = new StringBuffer(sql.substring(0, sql.length()).toString()
						.trim()
						+ ");");
			} else
				sql = new StringBuffer(sql.substring(0, sql.length() - 1)
						.toString().trim()
						+ ");");
			return sql.toString();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * The name goes inside the quotes as is; the single result row's c column is above zero when
	 * the table exists and 0 otherwise.
	 */
	public static String tableExistsSql(Class tableclass) {
		return "SELECT COUNT(*) AS c FROM sqlite_master WHERE type ='table' AND name ='"
				+ getTableName(tableclass) + "';";
	}

	/** 不声明受检异常而直接抛出 **/
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
