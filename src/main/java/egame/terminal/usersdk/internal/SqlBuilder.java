/*
 * Builds SQL text in a StringBuffer that starts from the given statement. Subclasses add
 * conditions through addCondition, addComparison and addLike and read the result with toSql.
 * Values go in single quotes with each embedded quote doubled, so it's becomes 'it''s'.
 */
package egame.terminal.usersdk.internal;

import android.text.TextUtils;

/**
 * sql语句构造器
 * 
 *
 */
public class SqlBuilder
{
	protected final StringBuffer sql;

	private String tableName;

	protected SqlBuilder(String initialSql, String name)
	{
		this.sql = new StringBuffer();
		this.sql.append(initialSql);
		this.tableName = name;
	}

	protected SqlBuilder addComparison(String column, String op, Object value,
			String syntax)
	{
		// 值中的单引号转义，避免破坏sql语句
		String str = column + " " + op + " '"
				+ String.valueOf(value).replace("'", "''") + "'";
		return appendCondition(str, syntax);
	}

	protected void ensureWhere()
	{
		// Looks for lowercase where anywhere in the buffer, so at most one where is added.
		if (this.sql.indexOf("where") == -1)
			this.sql.append(" where ");
	}

	private SqlBuilder appendCondition(String condition, String syntax)
	{
		// Any other syntax value appends nothing, so the condition is silently dropped.
		if ("and".equalsIgnoreCase(syntax))
			this.sql.append(" and ").append(condition);
		else if ("or".equalsIgnoreCase(syntax))
			this.sql.append(" or ").append(condition);
		else if ("unknow".equalsIgnoreCase(syntax))
			this.sql.append(condition);
		return this;
	}

	protected SqlBuilder addCondition(String column, String condition,
			String join)
	{
		if ((TextUtils.isEmpty(condition)) || (TextUtils.isEmpty(join))
				|| (TextUtils.isEmpty(column)))
		{
			throw sneakyThrow(new InvalidColumnException("传入参数有误"));
		}
		// The third argument is the compared value: addCondition("age", ">", "18") appends age >
		// '18' with no connector.
		if (condition.equalsIgnoreCase("like"))
			addLike(column, join.toString());
		else
			addComparison(column, condition, join, "UNKNOW");
		return this;
	}

	protected SqlBuilder addLike(String column, String pattern)
	{
		// Appended without and or or; callers add connectors themselves.
		this.sql.append("( ")
				.append(column).append(" like '")
				.append(String.valueOf(pattern).replace("'", "''"))
				.append("' )");
		return this;
	}

	protected String getTableName()
	{
		return this.tableName;
	}

	protected String toSql()
	{
		return this.sql.toString();
	}

	// 不声明throws而抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
