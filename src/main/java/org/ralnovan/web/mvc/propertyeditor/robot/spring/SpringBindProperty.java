/*
 * Collects the editor items chosen for one bound class; initBinder asks each item's register, in
 * insertion order, to install its editor on the given binder.
 */
package org.ralnovan.web.mvc.propertyeditor.robot.spring;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.PropertyEditorRegistry;
import org.ralnovan.web.mvc.propertyeditor.robot.IPropertyEditorItem;
import org.ralnovan.web.mvc.propertyeditor.support.spring.IBindProperty;

public class SpringBindProperty implements IBindProperty {

	/**
	 * Filled by the builder before use; with no items, initBinder registers nothing.
	 */
	private List itemList = new ArrayList();

	public void addPropertyEditorItem(IPropertyEditorItem item) {
		itemList.add(item);
	}

	public void initBinder(Object request, PropertyEditorRegistry binder) {
		for (int i = 0; i < itemList.size(); i++) {
			IPropertyEditorItem item = (IPropertyEditorItem) itemList.get(i);
			// The request object is passed through unchanged to the register.
			item.getPropertyEditorRegister().registerPropertyEditor(request, binder, item.getEditedClass());
		}
		
	}


}
