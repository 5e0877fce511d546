/*
 * Builds a select statement on the inherited SqlBuilder, with the table name taken from the
 * class's Table annotation.
 */
package egame.terminal.usersdk.internal;

public class SelectBuilder extends SqlBuilder {
	private SelectBuilder(String tableName) {
		super("Select ",tableName);
	}

	public static SelectBuilder create(Class tableclass) {
		return new SelectBuilder(TableReflector.getTableName(tableclass));
	}

	public SelectBuilder selectAll() {
		sql.append("* from " + getTableName());
		return this;
	}
	
	public SelectBuilder addCondition(String key, String operator, Object value) {
		ensureWhere();
		// ensureWhere runs before each condition; a null value becomes an empty string.
		super.addCondition(key, operator, null==value?"":value.toString());
		return this;
	}
	
	public String toSelectSql(){
		return toSql();
	}
}
