/*
 * Creates the IBindProperty used for binders of a given target class.
 */
package org.ralnovan.web.mvc.propertyeditor.support.spring;

public interface IBindPropertyBuilder {
	public IBindProperty buildBindProperty(Class targetClass);
}
