/*
 * Chooses and caches property-editor setup per target class. Constructing an instance registers it
 * as the static handler. Each binder call then finds the target class, builds that class's
 * IBindProperty once through the configured builder, and applies it to the binder.
 */
package org.ralnovan.web.mvc.propertyeditor.support.spring;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyEditorRegistry;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.ralnovan.web.mvc.propertyeditor.support.AbstractPropertyEditorBind;

public class SpringPropertyEditorBind extends AbstractPropertyEditorBind {
	/**
	 * Keyed by target class. Only non-null builder results are stored, so a class without a binder
	 * goes back to the builder on every call.
	 */
	private Map cacheClassBinder = Collections.synchronizedMap(new HashMap());
	
	private IBindPropertyBuilder bindPropertyBuilder;
	
	public SpringPropertyEditorBind() {
		// The most recently constructed instance replaces any earlier one as the static handler.
		setPropertyEditorBind(this);
	}
	protected void doInitBinder(Object request,PropertyEditorRegistry binder) {
		// Stays null when the binder is neither kind below, and that null is then used as the
		// cache key and passed to the builder.
		Class targetClass=null;
		if(ServletRequestDataBinder.class.isInstance(binder)){
			targetClass=((ServletRequestDataBinder)binder).getTarget().getClass();
		}else if(BeanWrapper.class.isInstance(binder)){
			targetClass=((BeanWrapper)binder).getWrappedClass();
		}
		IBindProperty classBinder=(IBindProperty)cacheClassBinder.get(targetClass);
		if(classBinder==null){
			// Two threads that miss at the same time may each build one, and the later put simply
			// replaces the earlier.
			classBinder = bindPropertyBuilder.buildBindProperty(targetClass);
			if(classBinder!=null)cacheClassBinder.put(targetClass, classBinder);
			
		}
		
		if(classBinder!=null)
			classBinder.initBinder(request, binder);
		
	}
	public IBindPropertyBuilder getBindPropertyBuilder() {
		return bindPropertyBuilder;
	}
	public void setBindPropertyBuilder(IBindPropertyBuilder bindPropertyBuilder) {
		this.bindPropertyBuilder = bindPropertyBuilder;
	}


}
