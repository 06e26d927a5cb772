/*
 * Reuses the inherited parsing of class names but installs Spring's CustomNumberEditor, with empty
 * text allowed as null, instead of a configured editor class.
 */
package org.ralnovan.web.mvc.propertyeditor.robot.manager;

import org.springframework.beans.PropertyEditorRegistry;
import org.springframework.beans.propertyeditors.CustomNumberEditor;

public class CustomNumberEditorManager extends SimplePropertyEditorManager {

	public void registerPropertyEditor(Object request, PropertyEditorRegistry binder, Class editedClass) {
		// CustomNumberEditor rejects a class that is not a Number subclass with
		// IllegalArgumentException.
		binder.registerCustomEditor(editedClass, new CustomNumberEditor(editedClass, true));
	}

}
