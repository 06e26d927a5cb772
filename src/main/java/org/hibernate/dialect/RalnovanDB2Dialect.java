package org.hibernate.dialect;

import java.sql.CallableStatement;
import java.sql.SQLException;

import org.hibernate.dialect.function.DB2DateFormatFunction;

/**
 * DB2 Dialect for Spring-line
 *
 */
public class RalnovanDB2Dialect extends DB2Dialect {
	/**
	 * Does not register anything; only returns the next parameter position.
	 * @param statement
	 * @param position
	 * @return int
	 * @throws SQLException
	 */
	public int registerResultSetOutParameter(CallableStatement statement,
	                                         int position) throws SQLException {
	    return position + 1;
	}

	/**
	 * Constructor
	 */
	public RalnovanDB2Dialect() {
		super();
		// Uses the same "doformat" name as the other Spring-line dialects, so HQL calling it runs
		// on each database.
		registerFunction("doformat", new DB2DateFormatFunction());
	}
}
