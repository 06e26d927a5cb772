/*
 * Hibernate SQL Server dialect that also registers the HQL function doformat, rendered by
 * SQLServerDateFormatFunction.
 */
package org.hibernate.dialect;

import org.hibernate.dialect.function.SQLServerDateFormatFunction;

/**
 * SQLServer Dialect for Spring-line
 *
 */
public class RalnovanSQLServerDialect extends SQLServerDialect {
	/**
	 * Constructor
	 */
	public RalnovanSQLServerDialect() {
		super();
		registerFunction("doformat", new SQLServerDateFormatFunction());
	}
}
