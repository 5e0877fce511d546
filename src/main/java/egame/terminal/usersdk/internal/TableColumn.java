/*
 * Describes one table column's name, type, default value, and key and constraint flags. equals and
 * hashCode cover all eight fields, while compareTo looks only at name, type and default.
 */
package egame.terminal.usersdk.internal;

public class TableColumn implements Comparable {

	public String columnName;
	public String returnType;
	public String defaultValue;

	// table meta data
	public boolean primaryKey;
	public boolean unionPrimaryKey;
	public boolean autoIncrement;
	public boolean unique;
	public boolean notNull;

	@Override
	public int compareTo(Object o) {
		// The cast is unchecked, so comparing with a non-TableColumn throws ClassCastException.
		return compareKey((TableColumn) o);
	}

	@Override
	public String toString() {
		return "TableColum [columName=" + columnName + ", returnType="
				+ returnType + ", defaultValue=" + defaultValue
				+ ", primaryKey=" + primaryKey + ", UnionPrimaryKey="
				+ unionPrimaryKey + ", autoIncrement=" + autoIncrement
				+ ", unique=" + unique + ", notNull=" + notNull + "]";
	}

	/**
	 * Orders by the hashes of the two columns' name, type and default.
	 */
	public int compareKey(TableColumn o) {
		// A null field is appended as "null", so a missing default still contributes to the hash.
		StringBuilder sb = new StringBuilder();
		sb.append(this.columnName).append(this.returnType)
				.append(this.defaultValue);

		int h1 = sb.toString().hashCode();
		int h2 = new StringBuilder().append(o.columnName).append(o.returnType)
				.append(o.defaultValue).toString().hashCode();
		// Order follows string hash codes, not alphabetical order. Two different columns whose
		// concatenations hash alike compare as 0, and so do columns that differ only in their
		// flags, although equals is false for them.
		return h1 < h2 ? -1 : (h1 == h2 ? 0 : 1);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode returns for true and false, folded in with
		// the usual multiply-by-31 scheme.
		result = prime * result + (unionPrimaryKey ? 1231 : 1237);
		result = prime * result + (autoIncrement ? 1231 : 1237);
		result = prime * result + ((columnName == null) ? 0 : columnName.hashCode());
		result = prime * result + ((defaultValue == null) ? 0 : defaultValue.hashCode());
		result = prime * result + (notNull ? 1231 : 1237);
		result = prime * result + (primaryKey ? 1231 : 1237);
		result = prime * result + ((returnType == null) ? 0 : returnType.hashCode());
		result = prime * result + (unique ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match is required, so a subclass instance is never equal to a
		// TableColumn.
		if (getClass() != obj.getClass())
			return false;
		TableColumn other = (TableColumn) obj;
		if (unionPrimaryKey != other.unionPrimaryKey)
			return false;
		if (autoIncrement != other.autoIncrement)
			return false;
		if (columnName == null) {
			if (other.columnName != null)
				return false;
		} else if (!columnName.equals(other.columnName))
			return false;
		if (defaultValue == null) {
			if (other.defaultValue != null)
				return false;
		} else if (!defaultValue.equals(other.defaultValue))
			return false;
		if (notNull != other.notNull)
			return false;
		if (primaryKey != other.primaryKey)
			return false;
		if (returnType == null) {
			if (other.returnType != null)
				return false;
		} else if (!returnType.equals(other.returnType))
			return false;
		if (unique != other.unique)
			return false;
		return true;
	}

}
