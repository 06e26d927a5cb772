/*
 * Tests how a query method turns a form bean into HQL. Each configured triple of entity property,
 * form property and operator adds a condition only when the form value is not empty. The extra
 * clause and the order-by are then appended, and parameters are collected in order. The built
 * queries are also run through the DAO on the test database. The condition helpers are checked for
 * unknown operators, null entries and like escaping.
 */
package org.ralnovan.beans.dataquery;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.hibernate.Session;
import org.junit.Test;
import org.ralnovan.beans.dataquery.support.QueryUtils;
import org.ralnovan.beans.dataquery.support.SimpleQueryMethod;
import org.ralnovan.orm.Page;
import org.ralnovan.testsupport.Item;
import org.ralnovan.testsupport.TestDb;

public class QueryBuildingTest {

	/**
	 * Form bean read through property paths such as places and owner.name; owner stays null in
	 * every form built here.
	 */
	public static class Form {
		private String name;
		private String[] places;
		private Date createdFrom;
		private BigDecimal amountFrom;
		private Form owner;
		public String getName() { return name; }
		public String[] getPlaces() { return places; }
		public Date getCreatedFrom() { return createdFrom; }
		public BigDecimal getAmountFrom() { return amountFrom; }
		public Form getOwner() { return owner; }
	}

	private static SimpleQueryMethod queryMethod(String... queryParam) throws Exception {
		SimpleQueryMethod method = new SimpleQueryMethod();
		method.setValueObjectClassName(Item.class.getName());
		method.setQueryParam(Arrays.asList(queryParam));
		// The empty entry between the commas is dropped and each name gets the q. prefix, giving
		// order by q.created desc,q.name.
		method.setOrderByClause("created desc, , name");
		Map extend = new LinkedHashMap();
		// Always appended after the form conditions: amount below 100, together with its
		// parameter.
		extend.put("q.amount < ?", Collections.singletonList(new BigDecimal(100)));
		method.setExtendQueryClause(extend);
		method.afterPropertiesSet();
		return method;
	}

	private static SimpleQueryMethod itemQuery() throws Exception {
		// Each entry reads as entity property, form property path, operator. The owner.name entry
		// meets a null owner and is left out.
		return queryMethod("name, name, like", "place, places, equ", "created, createdFrom, gt_equ",
				"amount, amountFrom, gt_equ", "name, owner.name, not_equ");
	}

	private static Form form(String name, String[] places, String createdFrom, String amountFrom) throws Exception {
		Form form = new Form();
		form.name = name;
		form.places = places;
		form.createdFrom = createdFrom == null ? null : new SimpleDateFormat("yyyy-MM-dd").parse(createdFrom);
		form.amountFrom = amountFrom == null ? null : new BigDecimal(amountFrom);
		return form;
	}

	@Test
	public void formBeanBecomesHqlParametersAndWhereClause() throws Exception {
		IQueryObject query = itemQuery().getQueryObject(form("a b", new String[] { "p1", "", "p2" }, "2024-03-02", "5"));
		// Trace: the name a b becomes %a%b%, the empty place is skipped so only p1 or p2 remain,
		// the date becomes the text 20240302 compared through doformat, and amount 5 is followed
		// by the fixed 100.
		String where = "  q.name like ? and ( q.place = ? or q.place = ? ) and doformat(q.created) >= ? and q.amount >= ? and q.amount < ? ";
		assertEquals(" from " + Item.class.getName() + " as q where" + where + " order by q.created desc,q.name", query.getQueryString());
		assertEquals(where, query.getWhereClause());
		assertArrayEquals(new Object[] { "%a%b%", "p1", "p2", "20240302", new BigDecimal(5), new BigDecimal(100) }, query.getParam());

		// An empty form adds nothing. The caller's leading clause and its parameter come before
		// the fixed amount condition.
		query = itemQuery().getQueryObject(form("", null, null, null), " q.id > ? and", new Object[] { 0L });
		assertEquals(" from " + Item.class.getName() + " as q where  q.id > ? and q.amount < ?  order by q.created desc,q.name", query.getQueryString());
		assertArrayEquals(new Object[] { 0L, new BigDecimal(100) }, query.getParam());

		SimpleQueryMethod noAlias = new SimpleQueryMethod();
		noAlias.setValueObjectClassName(Item.class.getName());
		// An empty alias removes both as q and the prefix before property names.
		noAlias.setTableAlias("");
		noAlias.setQueryParam(Arrays.asList("name, name, equ"));
		noAlias.afterPropertiesSet();
		assertEquals(" from " + Item.class.getName() + " where  name = ? ", noAlias.getQueryObject(form("a", null, null, null)).getQueryString());
	}

	@Test
	public void queryObjectRunsThroughTheDaoOnMariaDB() throws Exception {
		Session session = TestDb.sessionFactory().getCurrentSession();
		session.beginTransaction();
		try {
			session.createQuery("delete from " + Item.class.getName()).executeUpdate();
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String[][] rows = { { "a_1", "p1", "10", "2024-03-01 10:00" }, { "ab2", "p1", "20", "2024-03-02 10:00" },
					{ "a_3", "p2", "30", "2024-03-03 10:00" }, { "a_4", "p2", "300", "2024-03-04 10:00" }, { "a_5", "p3", "40", "2024-03-05 10:00" } };
			for (String[] r : rows)
				session.save(new Item(r[0], r[1], new BigDecimal(r[2]), f.parse(r[3])));
			// The name a_ is matched literally. ab2 lacks the underscore, a_1 fails amount 15, a_4
			// fails amount below 100 and a_5 has place p3, which leaves only a_3.
			Page page = TestDb.dao().find(itemQuery().getQueryObject(form("a_", new String[] { "p1", "p2" }, "2024-03-01", "15")), 1, 10);
			assertEquals(1, page.getTotalSize());
			assertEquals("a_3", ((Item) page.getData().get(0)).getName());
			// From 2024-03-02 with amount below 100, ab2, a_3 and a_5 match. Ordered by created
			// descending that is a_5, a_3, ab2, so page 2 of size 2 starts with ab2.
			page = TestDb.dao().find(itemQuery().getQueryObject(form(null, null, "2024-03-02", null)), 2, 2);
			assertEquals(3, page.getTotalSize());
			assertEquals("ab2", ((Item) page.getData().get(0)).getName());
		} finally {
			session.getTransaction().rollback();
		}
	}

	@Test
	public void conditionsAreCheckedAndNamedConditionsMustExist() throws Exception {
		try {
			// Operator code 7 is rejected when the condition is built.
			QueryUtils.buildOneCondition("q.name", 7, "x");
			fail();
		} catch (RuntimeException expected) {
		}
		try {
			// An operator word with no matching constant fails while the method is being set up.
			queryMethod("name, name, between");
			fail();
		} catch (NoSuchFieldException expected) {
		}
		// Null and empty array entries are skipped, so only 3 gives a placeholder.
		ICondition condition = QueryUtils.buildOneCondition("q.name", QueryUtils.CONDITION_NOT_EQU, new Object[] { null, "", 3 });
		assertEquals(" ( q.name <> ? ) and", condition.getConditionString());
		// The slash is the escape character, so %, _ and the slash itself each gain a leading
		// slash.
		assertEquals("a/%b/_c//d", QueryUtils.convertSqlLikePattern("a%b_c/d"));
		// Runs of spaces collapse into single % separators.
		assertEquals("1%2%3", QueryUtils.convertObjectToMultiKeyWord("1  2 3"));
	}

	@Test
	public void likeWithEscapeCharacterInSingleValueAndInArray() {
		Object[] params = new Object[4];
		StringBuffer sql = new StringBuffer();
		// Returns the next free parameter index so that calls can chain. The single value uses
		// slot 0, the array uses slots 1 and 2, and slot 3 stays null.
		int idx = QueryUtils.buildOneCondition("a_b", "q.name", 0, params, sql, QueryUtils.CONDITION_LIKE);
		idx = QueryUtils.buildOneCondition(new Object[] { "c%d", "e" }, "q.code", idx, params, sql, QueryUtils.CONDITION_LIKE);
		assertEquals(3, idx);
		// Here only the values that contained a like wildcard carry the escape clause; plain e
		// gets none.
		assertEquals(" q.name like ? escape '/'  and ( q.code like ? escape '/'  or q.code like ? ) and", sql.toString());
		assertArrayEquals(new Object[] { "%a/_b%", "%c/%d%", "%e%", null }, params);

		ICondition condition = QueryUtils.buildOneCondition("q.name", QueryUtils.CONDITION_LIKE, new Object[] { "a_b" });
		assertEquals(" ( q.name like ? escape '/'  ) and", condition.getConditionString());
		assertArrayEquals(new Object[] { "%a/_b%" }, condition.getParam());
	}
}
