/*
 * Checks the custom doformat function of each database dialect. It first renders the function's
 * SQL text for a sample argument, then runs it in HQL against the test database. The database test
 * works inside a transaction that is always rolled back, so saved rows never persist.
 */
package org.hibernate.dialect;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.hibernate.Session;
import org.junit.Test;
import org.ralnovan.testsupport.Item;
import org.ralnovan.testsupport.TestDb;

public class RalnovanDialectsTest {

	private String render(Dialect dialect, String function) {
		// Renders the registered function with d.created as its only argument; the type and
		// factory arguments are passed as null.
		return dialect.getFunctions().get(function).render(null, Arrays.asList("d.created"), null);
	}

	@Test
	public void doformatRendersForEachDatabase() {
		assertEquals("DATE_FORMAT(d.created, '%Y%m%d')", render(new RalnovanMySQLDialect(), "doformat"));
		assertEquals("TO_CHAR(d.created, 'YYYYMMDD')", render(new RalnovanOracleDialect(), "doformat"));
		assertEquals("TO_CHAR(d.created, 'YYYYMMDD')", render(new RalnovanDB2Dialect(), "doformat"));
		assertEquals("convert(char(8),d.created, 112)", render(new RalnovanSQLServerDialect(), "doformat"));
		assertEquals("convert(char(8),d.created, 112)", render(new RalnovanSybaseDialect(), "doformat"));
		assertEquals("length(d.created)", render(new RalnovanOracleDialect(), "len"));
	}

	@Test
	public void doformatSelectsByDayOnMariaDB() throws Exception {
		Session session = TestDb.sessionFactory().getCurrentSession();
		session.beginTransaction();
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			session.createQuery("delete from " + Item.class.getName()).executeUpdate();
			// Rows on either side of midnight check the day boundary: only the two rows on the 2nd
			// match 20240302, and 23:59 on the 1st and 09:00 on the 3rd are left out.
			for (String d : new String[] { "2024-03-01 23:59", "2024-03-02 00:00", "2024-03-02 18:30", "2024-03-03 09:00" })
				session.save(new Item(d, "p", BigDecimal.ONE, f.parse(d)));
			List names = session.createQuery("select q.name from " + Item.class.getName()
					+ " q where doformat(q.created) = ? order by q.created").setParameter(0, "20240302").list();
			assertEquals(Arrays.asList("2024-03-02 00:00", "2024-03-02 18:30"), names);
		} finally {
			session.getTransaction().rollback();
		}
	}
}
