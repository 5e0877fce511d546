/*
 * Type annotation kept at runtime that names the table a class is stored in; it is empty by
 * default.
 */
package egame.terminal.dbutils.annotation.table;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表注解：TableName 为空时用类名作表名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	String TableName() default "";
}
