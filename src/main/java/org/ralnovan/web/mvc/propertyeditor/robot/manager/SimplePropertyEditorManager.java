/*
 * Loads each configured class name and pairs it with this manager as register, so every listed
 * class gets an editor of the one configured editor class. The item list is built on the first
 * getManagedClass call and cached; a class that cannot be loaded raises a RuntimeException and no
 * list is cached.
 */
package org.ralnovan.web.mvc.propertyeditor.robot.manager;

import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.PropertyEditorRegistry;
import org.ralnovan.beans.utils.ClassHelper;
import org.ralnovan.web.mvc.propertyeditor.robot.IPropertyEditorRegister;

public class SimplePropertyEditorManager extends AbstractPropertyEditorManager implements IPropertyEditorRegister{
	/**
	 * Must be set before any registration and must implement PropertyEditor, or the cast on
	 * registration fails.
	 */
	private Class propertyEditorClass;
	private List cacheManagedClassList = null;

	public List getManagedClass() {
		List result = cacheManagedClassList;
		if(result==null){
			result = new ArrayList();
			for(int i=0;i<super.getEditedClassList().size();i++){
				try {
					Class c = ClassHelper. forName(((String) super.getEditedClassList().get(i)).trim());
					// The same manager instance serves as register for every item it creates.
					result.add(new SimplePropertyEditorItem(c,this));
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
			}
			cacheManagedClassList = result;
		}
		
		return result;
	}


	public void registerPropertyEditor(Object request, PropertyEditorRegistry binder, Class editedClass) {
		try {
			// ClassHelper.newInstance is called on every registration rather than once, and its
			// result is cast to PropertyEditor.
			binder.registerCustomEditor(editedClass,(PropertyEditor) ClassHelper.newInstance(propertyEditorClass));
		} catch (InstantiationException e) {
			throw new RuntimeException("执行registerPropertyEditor时发生意外!", e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException("执行registerPropertyEditor时发生意外!", e);
		}
	}

	public Class getPropertyEditorClass() {
		return propertyEditorClass;
	}

	public void setPropertyEditorClass(Class propertyEditorClass) {
		this.propertyEditorClass = propertyEditorClass;
	}

}
