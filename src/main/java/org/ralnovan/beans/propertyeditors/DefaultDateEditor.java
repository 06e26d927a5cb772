package org.ralnovan.beans.propertyeditors;

import java.beans.PropertyEditorSupport;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.springframework.util.StringUtils;
import org.ralnovan.beans.utils.DateHelper;

/**
 * <b>default data editor.</b><br>
 * <br>
 * 
 */
public class DefaultDateEditor extends PropertyEditorSupport {

	/** template used to pad incomplete date text */
	private static final String DEFAULT_TEXT = "0000-00-00 00:00:00";

	/**
	 * convert text to date
	 */
	public void setAsText(String text) throws IllegalArgumentException {
		// Null, empty or whitespace-only text clears the value instead of failing.
		if (!StringUtils.hasText(text)) {
			setValue(null);
		} else {
			// Single-digit fields get a leading zero first, so "2024-3-5" lines up with the template.
			String tmp = text.replaceAll("(?<!\\d)(\\d)(?!\\d)", "0$1");
			// Short text is completed with the template's tail, so a 10-character date gets "
			// 00:00:00" appended; longer text is parsed unchanged.
			if (tmp.length() < DEFAULT_TEXT.length()) {
				tmp += DEFAULT_TEXT.substring(tmp.length());
			}
			try {
				setValue(((DateFormat) DateHelper.DATE_TIME_FORMAT.clone()).parse(tmp));
			} catch (ParseException ex) {
				IllegalArgumentException iae = new IllegalArgumentException(
						"Could not parse date: " + ex.getMessage());
				// Keeps the ParseException as the cause, since this method may only throw
				// IllegalArgumentException.
				iae.initCause(ex);
				throw iae;
			}
		}

	}

	/**
	 * get data format.
	 */
	public String getAsText() {
		Date value = (Date) getValue();
		// A null value is shown as an empty string, matching what setAsText() accepts as empty.
		return (value != null ? ((DateFormat) DateHelper.DATE_TIME_FORMAT.clone()).format(value) : "");
	}
}
