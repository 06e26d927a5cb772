/*
 * Supplies the list of editor items a manager makes available.
 */
package org.ralnovan.web.mvc.propertyeditor.robot;

import java.util.List;

public interface IPropertyEditorManager {
	public List getManagedClass();
}
