/*
 * Reads a subclass's bean properties by name through a Spring BeanWrapper; the transient wrapper
 * is rebuilt lazily after deserialization, and any failed lookup returns an empty string.
 */
package org.ralnovan.beans;

import java.io.Serializable;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/**
 * Entity基类
 *
 */
public class EntityBean implements Serializable {

	private static final long serialVersionUID = -4938634127183143590L;
	private transient BeanWrapper bw = null;

	public EntityBean() {
		bw = new BeanWrapperImpl(this);
	}

	public Object getPropertyValue(String pName) {
		try {
			if (bw == null) {
				bw = new BeanWrapperImpl(this);
			}
			return bw.getPropertyValue(pName);
		} catch (Exception ex) {
			return "";
		}
	}
}
