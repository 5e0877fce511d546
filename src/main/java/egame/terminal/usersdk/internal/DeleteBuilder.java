/*
 * Builds a SQLite delete statement: the "Delete from <table>" head lives in its own buffer, while
 * conditions go to the inherited SqlBuilder and come back through toSql.
 */
package egame.terminal.usersdk.internal;

public class DeleteBuilder extends SqlBuilder {
	StringBuffer sqlBuffer = new StringBuffer();
	private DeleteBuilder(String tableName) {
		super("", tableName);
		sqlBuffer.append("Delete from " + tableName);
	}

	public static DeleteBuilder create(Class tableclass) {
		return new DeleteBuilder(TableReflector.getTableName(tableclass));
	}

	/**
	 * The value is turned to text with toString, so a null value throws NullPointerException.
	 */
	public DeleteBuilder addCondition(String key, String operator, Object value) {
		super.addCondition(key, operator, value.toString());
		return this;
	}

	public String getCondition() {
		return super.toSql();
	}

	/**
	 * Appends " where ..." to a copy of the stored buffer, so each call gives the same text.
	 */
	public String toDeleteSql() {
		return new StringBuffer(sqlBuffer).append(" where ").append(getCondition()).toString();
	}

	@Override
	public String getTableName() {
		return super.getTableName();
	}
}
