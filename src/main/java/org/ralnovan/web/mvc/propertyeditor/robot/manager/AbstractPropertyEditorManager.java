/*
 * Holds the configured list of string entries that concrete managers parse into editor items when
 * getManagedClass is first called.
 */
package org.ralnovan.web.mvc.propertyeditor.robot.manager;

import java.util.List;

import org.ralnovan.web.mvc.propertyeditor.robot.IPropertyEditorManager;

public abstract class AbstractPropertyEditorManager implements IPropertyEditorManager {
	private List editedClassList;

	public List getEditedClassList() {
		return editedClassList;
	}

	public void setEditedClassList(List editedClassList) {
		this.editedClassList = editedClassList;
	}

}
