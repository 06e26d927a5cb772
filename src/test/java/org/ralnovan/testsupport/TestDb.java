/*
 * Builds one shared session factory lazily and hands out ItemDao instances bound to it. Connection
 * settings come from system properties with local defaults. The schema is recreated when the
 * factory is first built, and the current session is tied to the calling thread, so
 * getCurrentSession returns the same session throughout one thread.
 */
package org.ralnovan.testsupport;

import java.util.List;

import org.hibernate.SessionFactory;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.Configuration;
import org.ralnovan.beans.dataquery.IQueryObject;
import org.ralnovan.orm.Page;
import org.ralnovan.orm.dao.hibernate.HibernateCommonDao;

/**
 * The MariaDB session factory of the tests (system properties db.url, db.user, db.password) and a
 * DAO subclass that opens the protected paging calls.
 */
public final class TestDb {
	private static SessionFactory sessionFactory;

	/**
	 * synchronized so that two threads cannot each build a factory.
	 */
	public static synchronized SessionFactory sessionFactory() {
		if (sessionFactory == null) {
			Configuration cfg = new Configuration().addAnnotatedClass(Item.class)
				.setProperty("hibernate.connection.driver_class", "org.mariadb.jdbc.Driver")
				.setProperty("hibernate.connection.url", System.getProperty("db.url", "jdbc:mariadb://localhost:3306/ralnovan"))
				.setProperty("hibernate.connection.username", System.getProperty("db.user", "ralnovan"))
				.setProperty("hibernate.connection.password", System.getProperty("db.password", "ralnovan"))
				.setProperty("hibernate.dialect", "org.hibernate.dialect.RalnovanMySQLDialect")
				.setProperty("hibernate.hbm2ddl.auto", "create")
				.setProperty("hibernate.current_session_context_class", "thread");
			sessionFactory = cfg.buildSessionFactory(new StandardServiceRegistryBuilder().applySettings(cfg.getProperties()).build());
		}
		return sessionFactory;
	}

	public static ItemDao dao() {
		ItemDao dao = new ItemDao();
		dao.setSessionFactory(sessionFactory());
		return dao;
	}

	/**
	 * Widens the protected paging calls to public. The IQueryObject form passes the query's string
	 * and parameters to the same find.
	 */
	public static class ItemDao extends HibernateCommonDao {
		public Page find(String hql, Object[] params, int pageNumber, int size) {
			return super.find(hql, params, pageNumber, size);
		}

		public Page find(IQueryObject query, int pageNumber, int size) {
			return super.find(query.getQueryString(), query.getParam(), pageNumber, size);
		}

		public Page putDataToPage(List data) {
			return super.putDataToPage(data);
		}
	}
}
