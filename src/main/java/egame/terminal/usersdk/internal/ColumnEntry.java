/*
 * Pairs a column name with a value. getValue returns date values as text in yyyy-MM-dd HH:mm:ss
 * form and every other value unchanged.
 */
package egame.terminal.usersdk.internal;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A named column value; date values are returned formatted as strings.
 */
public class ColumnEntry {
	/**
	 * One formatter is shared by every entry.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private String name;
	private Object value;
	
	public ColumnEntry(String name, Object value) {
		super();
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		if (value instanceof Date || value instanceof java.sql.Date) {
			return dateFormat.format(value);
		} else {
			return value;
		}
	}
}
