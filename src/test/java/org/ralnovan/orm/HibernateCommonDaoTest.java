/*
 * Runs HibernateCommonDao through TestDb's ItemDao against a live database. Each test opens a
 * transaction on the thread's current session, empties the Item table, and rolls back at the end,
 * so no rows outlive a test. Where a check must see what reached the database rather than what the
 * session holds, flush and clear are called first.
 */
package org.ralnovan.orm;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.ralnovan.testsupport.Item;
import org.ralnovan.testsupport.TestDb;
import org.ralnovan.testsupport.TestDb.ItemDao;

public class HibernateCommonDaoTest {
	private ItemDao dao;
	private Session session;

	@Before
	public void begin() {
		dao = TestDb.dao();
		session = TestDb.sessionFactory().getCurrentSession();
		session.beginTransaction();
		session.createQuery("delete from " + Item.class.getName()).executeUpdate();
	}

	@After
	public void end() {
		session.getTransaction().rollback();
	}

	/**
	 * Names run "nb", "nc" and onward, since 'a' + i starts at 'b'. Places cycle p1, p2, p0, and
	 * the amount is i. For n = 7 that gives three p1 rows and two rows each of p2 and p0.
	 */
	private void fill(int n) {
		for (int i = 1; i <= n; i++)
			dao.insert(new Item("n" + (char) ('a' + i), "p" + (i % 3), new BigDecimal(i), new Date()));
	}

	@Test
	public void crudRoundTrip() {
		Item a = new Item("alpha", "p1", new BigDecimal("1.50"), new Date());
		dao.insert(a);
		dao.saveAll(Arrays.asList(new Item("beta", "p1", BigDecimal.ONE, null), new Item("gamma", "p2", null, null)));
		a.setName("alpha2");
		dao.update(a);
		session.flush();
		session.clear();

		Item loaded = (Item) dao.load(Item.class, a.getId());
		assertEquals("alpha2", loaded.getName());
		// compareTo ignores scale, so 1.50 still matches if it comes back from the database with
		// another scale.
		assertEquals(0, new BigDecimal("1.5").compareTo(loaded.getAmount()));
		List p1 = dao.loadAll(Item.class, "place", "p1", "name desc");
		assertEquals(2, p1.size());
		assertEquals("beta", ((Item) p1.get(0)).getName());
		List all = dao.loadAll(Item.class, "name");
		assertEquals(3, all.size());
		assertEquals("alpha2", ((Item) all.get(0)).getName());

		loaded.setPlace("p3");
		dao.save(loaded);
		dao.initialize(loaded);
		// all is sorted by name, so index 1 is beta. After beta is deleted, only the moved item
		// has place p3.
		dao.delete(all.get(1));
		session.flush();
		assertEquals(1, dao.loadAll(Item.class, "place", "p3", null).size());
		dao.deleteAll(dao.loadAll(Item.class, null));
		assertTrue(dao.loadAll(Item.class, null).isEmpty());
		// A deleted id is expected to load as null, not to throw.
		assertNull(dao.load(Item.class, a.getId()));
	}

	@Test
	public void loadAllRefusesNamesThatAreNotNames() {
		// Property or order text that is not a bare property name must be refused with
		// IllegalArgumentException. So must a null property paired with a value.
		for (String[] bad : new String[][] { { "name=1 or 1", null }, { "name", "name; drop table Item" }, { null, null } }) {
			try {
				dao.loadAll(Item.class, bad[0], "x", bad[1]);
				fail(bad[0] + " / " + bad[1]);
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void findCountsAndPages() {
		fill(7);
		String itemClass = Item.class.getName();
		// Amounts 2 to 7 match, giving six rows in pages of 4. Page 2 then holds ng and nh, with a
		// page before it and none after.
		Page page = dao.find("from " + itemClass + " q where q.amount > ? order by q.name", new Object[] { BigDecimal.ONE }, 2, 4);
		assertEquals(6, page.getTotalSize());
		assertEquals(2, page.getTotalPage());
		assertEquals(2, page.getPageNumber());
		assertEquals(2, page.getData().size());
		assertEquals("nh", ((Item) page.getData().get(1)).getName());
		assertTrue(page.hasPreviousPage());
		assertFalse(page.hasNextPage());

		// Page 0 is expected to become page 1. The total counts the three distinct places, not the
		// seven rows.
		page = dao.find("select distinct q.place from " + itemClass + " q", null, 0, 2);
		assertEquals(3, page.getTotalSize());
		assertEquals(1, page.getPageNumber());
		assertEquals(2, page.getData().size());

		// Three groups in pages of 2 make two pages, so page 9 is expected to fall back to page 2,
		// which holds only p2.
		page = dao.find("select q.place, count(q) from " + itemClass + " q group by q.place order by q.place", null, 9, 2);
		assertEquals(3, page.getTotalSize());
		assertEquals(2, page.getPageNumber());
		assertEquals("p2", ((Object[]) page.getData().get(0))[0]);

		// With the strict grouping mode on, counting must still work for upper-case GROUP BY and
		// ORDER BY. The finally block restores the mode for the rest of the transaction.
		session.createSQLQuery("set session sql_mode = concat(@@sql_mode, ',ONLY_FULL_GROUP_BY')").executeUpdate();
		try {
			page = dao.find("select q.place from " + itemClass + " q GROUP BY q.place ORDER BY q.place", null, 1, 5);
			assertEquals(3, page.getTotalSize());
			page = dao.find("from " + itemClass + " q ORDER BY q.name", null, 1, 5);
			assertEquals(7, page.getTotalSize());
		} finally {
			session.createSQLQuery("set session sql_mode = default").executeUpdate();
		}

		page = dao.find("from " + itemClass + " q where q.name = ?", new Object[] { "none" }, 1, 5);
		assertEquals(0, page.getTotalSize());
		assertTrue(page.getData().isEmpty());
	}

	@Test
	public void putDataToPageGivesWholeListAsPageOne() {
		Page page = dao.putDataToPage(Arrays.asList("a", "b", "c"));
		assertEquals(1, page.getPageNumber());
		assertEquals(1, page.getTotalPage());
		assertEquals(3, page.getTotalSize());
		assertEquals(Arrays.asList("a", "b", "c"), page.getData());
	}
}
