/*
 * Field annotation kept at runtime, so reflection can read each column's flags; the flags are
 * strings holding "true" or "false", and an unset ColumnType means text.
 */
package egame.terminal.dbutils.annotation.table;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 列注解：约束用 "true"/"false"，DefaultValue 非空时加默认值
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	String PrimaryKey() default "false";

	String AutoIncrememt() default "false";

	String UnionPrumaryKey() default "false";

	String NotNull() default "false";

	String UNIQUE() default "false";

	String DefaultValue() default "";

	String ColumnType() default "text";
}
