/*
 * Resolves class names, including primitive names and names ending in "[]", and creates instances
 * by reflection. forName checks primitive names first. Next it strips one "[]" suffix and recurses
 * on the element name to build the array class. Otherwise it defers to Class.forName with
 * initialization. The newInstance methods swap a primitive class for its wrapper, then call a
 * no-argument or a single String constructor. simpleNewInstance wraps the String variant, printing
 * any listed failure and returning null.
 */
package org.ralnovan.beans.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public final class ClassHelper {
	
	public static final String ARRAY_SUFFIX = "[]";

	/**
	 * Class.forName cannot load primitives such as "int" by name, so they are looked up here
	 * first.
	 */
	private static Map primitiveClassNameMap = new HashMap();

	/**
	 * Maps a primitive class to its wrapper, so newInstance(int.class, "5") constructs through
	 * Integer's String constructor.
	 */
	private static Map primitiveClassWrapperMap;

	static {
		primitiveClassNameMap.put(boolean.class.getName(), boolean.class);
		primitiveClassNameMap.put(char.class.getName(), char.class);
		primitiveClassNameMap.put(byte.class.getName(), byte.class);
		primitiveClassNameMap.put(short.class.getName(), short.class);
		primitiveClassNameMap.put(int.class.getName(), int.class);
		primitiveClassNameMap.put(long.class.getName(), long.class);
		primitiveClassNameMap.put(float.class.getName(), float.class);
		primitiveClassNameMap.put(double.class.getName(), double.class);
		primitiveClassNameMap.put(void.class.getName(), void.class);
		
		primitiveClassWrapperMap = new HashMap();
		primitiveClassWrapperMap.put(boolean.class, Boolean.class);
		primitiveClassWrapperMap.put(char.class, Character.class);
		primitiveClassWrapperMap.put(byte.class, Byte.class);
		primitiveClassWrapperMap.put(short.class, Short.class);
		primitiveClassWrapperMap.put(int.class, Integer.class);
		primitiveClassWrapperMap.put(long.class, Long.class);
		primitiveClassWrapperMap.put(float.class, Float.class);
		primitiveClassWrapperMap.put(double.class, Double.class);
		primitiveClassWrapperMap.put(void.class, Void.class);
	}
	
	public static Class forName(String className) throws ClassNotFoundException {
		// Uses the current thread's context class loader.
		return forName(className, Thread.currentThread().getContextClassLoader());
	}

	public static Class forName(String className, ClassLoader classLoader) throws ClassNotFoundException {
		Class result = (Class) primitiveClassNameMap.get(className);
		if (result != null) {
			return result;
		}
		
		// Each level strips one suffix: "int[][]" resolves "int[]", which resolves "int", and each
		// return wraps a zero-length array to obtain the array class.
		if (className.endsWith(ARRAY_SUFFIX)) {
			String elementClassName = className.substring(0, className.length() - ARRAY_SUFFIX.length());
			Class elementClass = forName(elementClassName, classLoader);
			return Array.newInstance(elementClass, 0).getClass();
		}

		return Class.forName(className, true, classLoader);
	}
	
	public static Object newInstance(Class theClass) throws InstantiationException, IllegalAccessException {
		
		if (primitiveClassWrapperMap.get(theClass) != null) {
			theClass = (Class) primitiveClassWrapperMap.get(theClass);
		}
		
		return theClass.newInstance();
	}
	
	public static Object newInstance(Class theClass, String param) 
	throws InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		
		
		if (primitiveClassWrapperMap.get(theClass) != null) {
			theClass = (Class) primitiveClassWrapperMap.get(theClass);
		}
		
		// Requires a public constructor taking exactly one String.
		Constructor constructor = theClass.getConstructor(new Class[]{String.class});
		
		return constructor.newInstance(new Object[] {param});
	}
	
	public static Object simpleNewInstance(Class theClass, String param) {
		try {
			return ClassHelper.newInstance(theClass, param);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		// Null means one of the caught exceptions occurred and its stack trace went to standard
		// error.
		return null;
	}
	
}
