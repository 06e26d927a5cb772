/*
 * Pairs a class with the register that installs its editor; managers create one per configured
 * class, and the builder keys its lookup map by that class.
 */
package org.ralnovan.web.mvc.propertyeditor.robot.manager;

import org.ralnovan.web.mvc.propertyeditor.robot.IPropertyEditorItem;
import org.ralnovan.web.mvc.propertyeditor.robot.IPropertyEditorRegister;

/**
 * Both fields are set only in the constructor, since no setters exist.
 */
public class SimplePropertyEditorItem implements IPropertyEditorItem {
	private Class editedClass;
	private IPropertyEditorRegister propertyEditorRegister;

	public SimplePropertyEditorItem(Class editedClass, IPropertyEditorRegister propertyEditorRegister) {
		this.editedClass = editedClass;
		this.propertyEditorRegister = propertyEditorRegister;
	}

	public Class getEditedClass() {
		return editedClass;
	}

	public IPropertyEditorRegister getPropertyEditorRegister() {
		return propertyEditorRegister;
	}

}
