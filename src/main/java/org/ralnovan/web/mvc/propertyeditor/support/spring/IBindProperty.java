/*
 * Registers property editors on a binder for one request, for one target class.
 */
package org.ralnovan.web.mvc.propertyeditor.support.spring;

import org.springframework.beans.PropertyEditorRegistry;

public interface IBindProperty {
	public void initBinder(Object request,PropertyEditorRegistry binder);
}
