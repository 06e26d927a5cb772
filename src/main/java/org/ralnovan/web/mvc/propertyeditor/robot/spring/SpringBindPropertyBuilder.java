/*
 * Builds, for a bound class, a SpringBindProperty holding the editor item for each writable
 * property type that some manager handles. On context refresh it gathers every
 * IPropertyEditorManager bean, including those in ancestor contexts, into a class-to-item map; on
 * context close it clears that map. Until the first refresh, buildBindProperty returns a
 * SpringBindProperty with no items.
 */
package org.ralnovan.web.mvc.propertyeditor.robot.spring;

import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.BeanFactoryUtils;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.web.context.support.WebApplicationObjectSupport;
import org.ralnovan.web.mvc.propertyeditor.robot.IPropertyEditorItem;
import org.ralnovan.web.mvc.propertyeditor.robot.IPropertyEditorManager;
import org.ralnovan.web.mvc.propertyeditor.support.spring.IBindProperty;
import org.ralnovan.web.mvc.propertyeditor.support.spring.IBindPropertyBuilder;

public class SpringBindPropertyBuilder extends WebApplicationObjectSupport implements IBindPropertyBuilder, ApplicationListener {
	/**
	 * When two items list the same class, the one put last during the refresh loop wins.
	 */
	private Map cachePropertyEditorManager = null;

	public IBindProperty buildBindProperty(Class bindedClass) {
		SpringBindProperty sbp = new SpringBindProperty();
		if (cachePropertyEditorManager != null) {

			// A set, so a type shared by several properties yields one item.
			Set propertyType = new HashSet();
			PropertyDescriptor[] pds = BeanUtils.getPropertyDescriptors(bindedClass);
			for (int i = 0; i < pds.length; i++) {
				// Read-only properties are skipped because nothing can be bound to them.
				if (pds[i].getWriteMethod() != null) {
					// unwrap array types down to their element type
					Class c = pds[i].getPropertyType();
					// Example: a String[][] property unwraps twice, to String, so arrays bind with
					// the element type's editor.
					while (c != null && c.isArray()) {
						c = c.getComponentType();
					}
					if (c != null) {
						propertyType.add(c);
					}
				}

			}

			for (Iterator it = propertyType.iterator(); it.hasNext();) {
				Class c = (Class) it.next();
				// Lookup is by exact class; superclasses or interfaces of the property type are
				// not matched.
				IPropertyEditorItem pem = (IPropertyEditorItem) cachePropertyEditorManager.get(c);
				if(pem!=null){
					sbp.addPropertyEditorItem(pem);
				}
			}

		}
		return sbp;
	}

	public void onApplicationEvent(ApplicationEvent event) {
		if (ContextRefreshedEvent.class.isInstance(event)) {
			// Only the first refresh builds the map; later refresh events keep the existing one.
			if (cachePropertyEditorManager == null) {
				Map matchingBeans = BeanFactoryUtils.beansOfTypeIncludingAncestors(super.getWebApplicationContext(), IPropertyEditorManager.class, true, false);
				Map cache = new HashMap();
				for (Iterator it = matchingBeans.entrySet().iterator(); it.hasNext();) {
					Map.Entry me = (Map.Entry) it.next();
					IPropertyEditorManager pem = (IPropertyEditorManager) me.getValue();
					for (Iterator itList = pem.getManagedClass().iterator(); itList.hasNext();) {
						IPropertyEditorItem pei = (IPropertyEditorItem) itList.next();
						cache.put(pei.getEditedClass(), pei);
					}
				}
				cachePropertyEditorManager = cache;
			}
		} else if (ContextClosedEvent.class.isInstance(event)) {
			// The next refresh then rebuilds the map from the beans present at that time.
			cachePropertyEditorManager = null;
		}
	}
}
