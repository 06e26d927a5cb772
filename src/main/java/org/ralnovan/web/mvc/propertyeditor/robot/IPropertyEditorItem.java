/*
 * Pairs a target class with the register that installs its editor.
 */
package org.ralnovan.web.mvc.propertyeditor.robot;

public interface IPropertyEditorItem {
	public Class getEditedClass();
	public IPropertyEditorRegister getPropertyEditorRegister();
}
