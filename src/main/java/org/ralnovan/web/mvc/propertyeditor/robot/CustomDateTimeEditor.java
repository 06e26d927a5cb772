/*
 * Spring date editor whose successfully parsed values are re-wrapped as DateTimeDefine, so a
 * binder can treat date-time fields apart from plain Date fields.
 */
package org.ralnovan.web.mvc.propertyeditor.robot;

import java.text.DateFormat;
import java.util.Date;

import org.springframework.beans.propertyeditors.CustomDateEditor;

public class CustomDateTimeEditor extends CustomDateEditor {

	public CustomDateTimeEditor(DateFormat dateFormat, boolean allowEmpty, int exactDateLength) {
		super(dateFormat, allowEmpty, exactDateLength);
	}

	public CustomDateTimeEditor(DateFormat dateFormat, boolean allowEmpty) {
		super(dateFormat, allowEmpty);
	}

	public void setAsText(String text) {
		super.setAsText(text);
		// Empty text with allowEmpty leaves the value null, so only a parsed date is wrapped.
		if (super.getValue() != null) {
			super.setValue(new DateTimeDefine((Date) super.getValue()));
		}
	}

}
