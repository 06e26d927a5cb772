/*
 * Gives DAOs HQL querying on the thread's current session. Each query call builds a query from the
 * text, binds an optional parameter array in order, and then either lists all rows or returns a
 * lazy iterator. The session factory must be set before any query runs.
 */
package org.ralnovan.orm.dao.hibernate;

import java.util.Iterator;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * Hibernate 4 DAO基类，持有SessionFactory，使用当前线程绑定的Session.
 */
public class HibernateDaoSupport {

	private SessionFactory sessionFactory;

	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	/**
	 * The session bound by the application's transaction or open-session-in-view.
	 */
	protected Session getSession() {
		// Which session comes back, and what happens when none is bound, depends on the factory's
		// configured current-session context.
		return sessionFactory.getCurrentSession();
	}

	protected List doQuery(String hql) {
		return doQuery(hql, null);
	}

	/**
	 * Positional parameters are bound from index 0.
	 */
	protected List doQuery(String hql, Object[] params) {
		return createQuery(hql, params).list();
	}

	/**
	 * params may be null.
	 */
	protected Iterator iterate(String hql, Object[] params) {
		return createQuery(hql, params).iterate();
	}

	/**
	 * An iterator from iterate keeps its result set open until it is read to the end or closed
	 * here.
	 */
	protected void closeIterator(Iterator it) {
		Hibernate.close(it);
	}

	private Query createQuery(String hql, Object[] params) {
		Query query = getSession().createQuery(hql);
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				query.setParameter(i, params[i]);
			}
		}
		return query;
	}
}
