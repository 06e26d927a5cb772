/*
 * Hibernate SQLFunction that wraps its first HQL argument in a Sybase convert call to char(8),
 * with style 112, typed as a string; RalnovanSybaseDialect registers it as doformat.
 */
package org.hibernate.dialect.function;

import java.util.List;

import org.hibernate.QueryException;
import org.hibernate.engine.spi.Mapping;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.Type;

/**
 * Sybase CONVERT Function for Spring-line
 *
 */
public class SybaseDateFormatFunction implements SQLFunction {
	/* (non-Javadoc)
	 * @see org.hibernate.dialect.function.SQLFunction#getReturnType(org.hibernate.type.Type, org.hibernate.engine.spi.Mapping)
	 */
	public Type getReturnType(Type columnType, Mapping mapping) throws QueryException {
		// The result is always a string, whatever column type the argument has.
		return StandardBasicTypes.STRING;
	}
	

	/* (non-Javadoc)
	 * @see org.hibernate.dialect.function.SQLFunction#hasArguments()
	 */
	public boolean hasArguments() {
		return true;
	}
	

	/* (non-Javadoc)
	 * @see org.hibernate.dialect.function.SQLFunction#hasParenthesesIfNoArguments()
	 */
	public boolean hasParenthesesIfNoArguments() {
		return true;
	}
	

	/* (non-Javadoc)
	 * @see org.hibernate.dialect.function.SQLFunction#render(org.hibernate.type.Type, java.util.List, org.hibernate.engine.spi.SessionFactoryImplementor)
	 */
	public String render(Type paramType, List args, SessionFactoryImplementor factory) throws QueryException {
		// Only the first argument counts; an empty list throws IndexOutOfBoundsException and a
		// null first element throws NullPointerException.
		String fieldName = args.get(0).toString();
		// Example: t.created renders as convert(char(8),t.created, 112), which is at most eight
		// characters long.
		return new StringBuilder("convert(char(8),").append(fieldName).append(", 112)").toString();
	}
	
}
