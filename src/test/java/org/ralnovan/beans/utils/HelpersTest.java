/*
 * Checks the helper classes through their public calls: class lookup and creation from text, the
 * week rows of a month, the date property editor, and date and number text. It also checks bean
 * property reads on an entity that has gone through serialization. One test runs the date calls
 * from many threads through Concurrently, because the same text must come back on every call.
 */
package org.ralnovan.beans.utils;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.ralnovan.beans.propertyeditors.DefaultDateEditor;
import org.ralnovan.testsupport.Concurrently;
import org.ralnovan.testsupport.Item;

public class HelpersTest {

	@Test
	public void classLookupAndInstantiation() throws Exception {
		// Primitive names and array suffixes are expected to resolve to the very same Class
		// objects, so assertSame is used. newInstance is expected to box int text into an Integer.
		assertSame(int.class, ClassHelper.forName("int"));
		assertSame(int[][].class, ClassHelper.forName("int[][]"));
		assertSame(Date[].class, ClassHelper.forName("java.util.Date[]"));
		assertEquals(Integer.valueOf(42), ClassHelper.newInstance(int.class, "42"));
		// simpleNewInstance is expected to return null when Date cannot take the text, while
		// forName below must throw ClassNotFoundException for an unknown name.
		assertNull(ClassHelper.simpleNewInstance(Date.class, "x"));
		try {
			ClassHelper.forName("no.such.Type");
			fail();
		} catch (ClassNotFoundException expected) {
		}
	}

	@Test
	public void weekRowsOfAMonth() {
		// Weeks run from Sunday to Saturday. June 2024 starts on a Saturday and ends on a Sunday,
		// so it spans six rows, from May 26 to July 6; February 2024 fits in five.
		assertEquals(Integer.valueOf(6), DateHelper.getWeeks((short) 2024, (short) 6));
		assertEquals(Integer.valueOf(5), DateHelper.getWeeks((short) 2024, (short) 2));
		assertEquals("2024-05-26", DateHelper.formatDate(DateHelper.getWeekFirstDay(2024, 6, 1)));
		assertEquals("2024-06-01", DateHelper.formatDate(DateHelper.getWeekLastDay(2024, 6, 1)));
		assertEquals("2024-07-06", DateHelper.formatDate(DateHelper.getWeekLastDay(2024, 6, 6)));
		assertEquals("", DateHelper.formatDate(null, "yyyy"));
	}

	@Test
	public void dateEditorCompletesShortTextClearsBlankAndRefusesBadText() {
		DefaultDateEditor editor = new DefaultDateEditor();
		// Text without a time is completed to midnight, and text without seconds gets :00.
		// Single-digit month and day are accepted, blank text clears the value to null, and any
		// other pattern is refused.
		editor.setAsText("2024-03-05");
		assertEquals("2024-03-05 00:00:00", DateHelper.formatTime((Date) editor.getValue()));
		assertEquals("2024-03-05 00:00:00", editor.getAsText());
		editor.setAsText("2024-03-05 13:14");
		assertEquals("2024-03-05 13:14:00", editor.getAsText());
		editor.setAsText("2024-3-5");
		assertEquals("2024-03-05 00:00:00", editor.getAsText());
		editor.setAsText("  ");
		assertNull(editor.getValue());
		try {
			editor.setAsText("05/03/2024");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void dateTextIsRightFromManyThreadsAtOnce() throws Exception {
		final Date day = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-03-05 13:14:15");
		// Each task is compared with its own single-thread result, so a shared formatter that
		// breaks under parallel use shows up as a differing string or date.
		Concurrently.assertSameResults(() -> DateHelper.formatTime(day), () -> DateHelper.formatDate(new Date(0L)), () -> {
			DefaultDateEditor editor = new DefaultDateEditor();
			editor.setAsText("2023-12-31 23:59");
			return editor.getValue();
		});
	}

	@Test
	public void numberDisplayAndBeanProperty() throws Exception {
		assertEquals("1,234.50", NumberHelper.showNumber(1234.5));
		assertEquals(1234.5, NumberHelper.DECIMAL_FORMAT.parse("1,234.50").doubleValue(), 0);
		Item item = new Item("n", null, null, null);
		assertEquals("n", item.getPropertyValue("name"));
		// An unknown property is expected to read as an empty string. The serialize round trip
		// checks that the entity still answers afterwards.
		assertEquals("", item.getPropertyValue("nothing"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(item);
		item = (Item) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("n", item.getPropertyValue("name"));
	}
}
