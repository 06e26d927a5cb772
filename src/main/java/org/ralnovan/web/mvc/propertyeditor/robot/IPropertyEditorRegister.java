/*
 * Installs an editor for the given class on a Spring property-editor registry.
 */
package org.ralnovan.web.mvc.propertyeditor.robot;

import org.springframework.beans.PropertyEditorRegistry;

public interface IPropertyEditorRegister {
	public void registerPropertyEditor(Object request,PropertyEditorRegistry binder, Class editedClass);
}
