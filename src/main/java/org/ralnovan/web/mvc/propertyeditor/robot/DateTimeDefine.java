/*
 * A Date subtype holding the same millisecond instant as the date it copies.
 */
package org.ralnovan.web.mvc.propertyeditor.robot;

import java.util.Date;

public class DateTimeDefine extends Date {

	private static final long serialVersionUID = 493939567393555367L;

	public DateTimeDefine(Date date) {
		super(date.getTime());
	}
}
