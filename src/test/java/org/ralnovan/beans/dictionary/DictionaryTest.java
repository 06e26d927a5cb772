/*
 * Tests dictionary lookups. A dictionary instance registers its map under an identifier when set
 * up. Lookups go from key to text and from text back to key, and misses give an empty string or
 * null. It also covers turning a bean list into a dictionary map, and the loader's cycle of
 * register, refuse and refresh.
 */
package org.ralnovan.beans.dictionary;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.ralnovan.beans.dictionary.support.DictionaryUtils;
import org.ralnovan.beans.dictionary.support.SystemDictionaryInstance;
import org.ralnovan.testsupport.Item;

public class DictionaryTest {

	@Test
	public void springRegisteredDictionaryIsReadByNameAndByMap() throws Exception {
		Map data = new LinkedHashMap();
		data.put("1", "Beijing");
		data.put("2", "Shanghai");
		SystemDictionaryInstance dic = new SystemDictionaryInstance();
		dic.setIdentifier("dictionaryTest.places");
		dic.setData(data);
		// The lookups by name below rely on this call having registered the map.
		dic.afterPropertiesSet();

		assertEquals("Shanghai", DictionaryUtils.getValue("dictionaryTest.places", "2"));
		assertEquals("Beijing", DictionaryUtils.getObject("dictionaryTest.places", "1"));
		assertEquals("2", DictionaryUtils.parseKey("dictionaryTest.places", "Shanghai"));
		assertEquals("Beijing", DictionaryUtils.parseObject("dictionaryTest.places", "Beijing"));
		// A missing key gives empty text through getValue but null through getObject.
		assertEquals("", DictionaryUtils.getValue("dictionaryTest.places", "9"));
		assertNull(DictionaryUtils.getObject("dictionaryTest.places", "9"));
		assertEquals("", DictionaryUtils.parseKey("dictionaryTest.places", "Nowhere"));
		assertNull(DictionaryUtils.parseObject("dictionaryTest.none", "Beijing"));
		// A null dictionary map also yields an empty string.
		assertEquals("", DictionaryUtils.getDictionaryValue(null, "1"));
	}

	@Test
	public void listItemsAreKeyedAsText() {
		Item a = new Item("A", null, null, null);
		a.setId(7L);
		Item b = new Item("B", null, null, null);
		b.setId(3L);
		Map map = DictionaryUtils.listToDictionaryItemMap(Arrays.asList(a, b), "id", "name");
		// Keys are the id values as text, kept in list order rather than sorted.
		assertEquals(Arrays.asList("7", "3"), Arrays.asList(map.keySet().toArray()));
		assertEquals("B", DictionaryUtils.getValue(map, "3"));
		assertSame(a, DictionaryUtils.getObject(map, "7"));
	}

	@Test
	public void loaderRegistersRefusesASecondRegisterAndRefreshes() {
		DictionaryLoader loader = DictionaryLoader.getInstance();
		Map first = new LinkedHashMap();
		first.put("k", new DictionaryUtils.ValueItem("first", "d1"));
		loader.registerData("dictionaryTest.loader", first);
		try {
			loader.registerData("dictionaryTest.loader", new LinkedHashMap());
			fail();
		} catch (RuntimeException expected) {
		}
		// The refused registration kept the first map.
		assertEquals("first", DictionaryLoader.getValue("dictionaryTest.loader", "k"));
		Map second = new LinkedHashMap();
		second.put("k", new DictionaryUtils.ValueItem("second", "d2"));
		loader.refreshData("dictionaryTest.loader", second);
		// The refreshed map is stored as the very same instance that was passed in.
		assertSame(second, loader.getDictionary("dictionaryTest.loader"));
		assertEquals("d2", DictionaryLoader.getObject("dictionaryTest.loader", "k"));
		assertEquals("k", DictionaryLoader.parseKey("dictionaryTest.loader", "second"));
		// On the loader a missing key gives an empty string from getObject, whereas
		// DictionaryUtils gives null.
		assertEquals("", DictionaryLoader.getObject("dictionaryTest.loader", "x"));
	}
}
