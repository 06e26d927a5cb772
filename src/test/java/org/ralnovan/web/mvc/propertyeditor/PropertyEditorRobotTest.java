/*
 * Tests that the editor managers, declared as beans in a web application context, give a bound
 * class its property editors. The managers list the classes they edit, the builder produces an
 * editor setup for a bound class, and SpringPropertyEditorBind uses that builder, so
 * AbstractPropertyEditorBind.initBinder can apply the editors to a binder. The test binds a
 * request, repeats the binding from two concurrent tasks, applies the same setup to a
 * BeanWrapperImpl, and finally checks that a setup built after the context is closed registers
 * nothing.
 */
package org.ralnovan.web.mvc.propertyeditor;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.ralnovan.testsupport.Concurrently;
import org.ralnovan.web.mvc.propertyeditor.robot.CustomDateTimeEditor;
import org.ralnovan.web.mvc.propertyeditor.robot.DateTimeDefine;
import org.ralnovan.web.mvc.propertyeditor.robot.manager.CustomDateEditorManager;
import org.ralnovan.web.mvc.propertyeditor.robot.manager.CustomNumberEditorManager;
import org.ralnovan.web.mvc.propertyeditor.robot.manager.SimplePropertyEditorManager;
import org.ralnovan.web.mvc.propertyeditor.robot.spring.SpringBindPropertyBuilder;
import org.ralnovan.web.mvc.propertyeditor.support.AbstractPropertyEditorBind;
import org.ralnovan.web.mvc.propertyeditor.support.spring.SpringPropertyEditorBind;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.PropertyEditorRegistry;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.beans.propertyeditors.CustomNumberEditor;
import org.springframework.beans.propertyeditors.LocaleEditor;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.context.support.StaticWebApplicationContext;

public class PropertyEditorRobotTest {

	public static class Bound {
		private Date date;
		private DateTimeDefine stamp;
		private Integer[] counts;
		private Locale locale;
		public Date getDate() { return date; }
		public void setDate(Date date) { this.date = date; }
		public DateTimeDefine getStamp() { return stamp; }
		public void setStamp(DateTimeDefine stamp) { this.stamp = stamp; }
		public Integer[] getCounts() { return counts; }
		public void setCounts(Integer[] counts) { this.counts = counts; }
		public Locale getLocale() { return locale; }
		public void setLocale(Locale locale) { this.locale = locale; }
	}

	/**
	 * Each entry names a class, optionally followed by a comma and a date pattern, as the date
	 * manager's entries show.
	 */
	private static MutablePropertyValues classes(String... names) {
		return new MutablePropertyValues().add("editedClassList", Arrays.asList(names));
	}

	/**
	 * Long is listed for the number manager but Bound has no Long property, so no Long editor is
	 * expected.
	 */
	private static void assertEditors(PropertyEditorRegistry registry, boolean registered) {
		assertEquals(registered, registry.findCustomEditor(Date.class, null) instanceof CustomDateEditor);
		assertEquals(registered, registry.findCustomEditor(DateTimeDefine.class, null) instanceof CustomDateTimeEditor);
		assertEquals(registered, registry.findCustomEditor(Integer.class, null) instanceof CustomNumberEditor);
		assertEquals(registered, registry.findCustomEditor(Locale.class, null) instanceof LocaleEditor);
		assertNull(registry.findCustomEditor(Long.class, null));
	}

	private static Date bindDate(MockHttpServletRequest request) {
		Bound bound = new Bound();
		ServletRequestDataBinder binder = new ServletRequestDataBinder(bound);
		// The static call works from the request alone; the context is never attached to it.
		AbstractPropertyEditorBind.initBinder(request, binder);
		binder.bind(request);
		return bound.getDate();
	}

	@Test
	public void managersDeclaredAsBeansGiveEachBoundClassItsEditors() throws Exception {
		StaticWebApplicationContext context = new StaticWebApplicationContext();
		context.setServletContext(new MockServletContext());
		context.registerSingleton("dates", CustomDateEditorManager.class,
				classes("java.util.Date,yyyy-MM-dd", DateTimeDefine.class.getName() + ",yyyy/MM/dd"));
		context.registerSingleton("numbers", CustomNumberEditorManager.class, classes("java.lang.Integer", "java.lang.Long"));
		context.registerSingleton("locales", SimplePropertyEditorManager.class,
				classes("java.util.Locale").add("propertyEditorClass", LocaleEditor.class));
		context.registerSingleton("builder", SpringBindPropertyBuilder.class);
		context.registerSingleton("bind", SpringPropertyEditorBind.class,
				new MutablePropertyValues().add("bindPropertyBuilder", new RuntimeBeanReference("builder")));
		context.refresh();

		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setParameter("date", "2024-03-05");
		request.setParameter("stamp", "2024/03/06");
		// The empty second value becomes null rather than a binding error, giving [1, null].
		request.setParameter("counts", new String[] { "1", "" });
		Bound bound = new Bound();
		ServletRequestDataBinder binder = new ServletRequestDataBinder(bound);
		AbstractPropertyEditorBind.initBinder(request, binder);
		assertEditors(binder, true);
		binder.bind(request);
		assertFalse(binder.getBindingResult().hasErrors());
		// The stamp is bound as a DateTimeDefine itself, not as a plain Date.
		assertEquals(DateTimeDefine.class, bound.getStamp().getClass());
		assertEquals(Arrays.asList(1, null), Arrays.asList(bound.getCounts()));

		MockHttpServletRequest other = new MockHttpServletRequest();
		other.setParameter("date", "2023-12-31");
		// Two bindings with different dates run concurrently through
		// Concurrently.assertSameResults, so the shared editor setup must not let one request's
		// date reach the other.
		Concurrently.assertSameResults(() -> bindDate(request), () -> bindDate(other));

		BeanWrapperImpl wrapper = new BeanWrapperImpl(new Bound());
		// initBinder accepts any property editor registry, so a bean wrapper gets the same editors
		// as a data binder.
		AbstractPropertyEditorBind.initBinder(request, wrapper);
		assertEditors(wrapper, true);

		SpringBindPropertyBuilder builder = context.getBean(SpringBindPropertyBuilder.class);
		context.close();
		BeanWrapperImpl afterClose = new BeanWrapperImpl(new Bound());
		// A setup built after close registers none of the managers' editors, so they must not be
		// used once the context is closed.
		builder.buildBindProperty(Bound.class).initBinder(request, afterClose);
		assertEditors(afterClose, false);
	}
}
