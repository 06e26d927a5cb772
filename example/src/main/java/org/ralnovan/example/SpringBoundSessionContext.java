/*
 * Plugs into Hibernate as the current-session context. It looks up the session holder that Spring
 * stored in its transaction resources, keyed by the session factory.
 */
package org.ralnovan.example;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.context.spi.CurrentSessionContext;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.springframework.orm.hibernate4.SessionHolder;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * getCurrentSession() returns the session that Spring's open-session-in-view filter or
 * transaction manager bound to the thread. Spring 3.2's own SpringSessionContext cannot be built
 * on Hibernate 4.3 (it asks for the JtaPlatform under its Hibernate 4.2 name), so the example sets
 * this class as hibernate.current_session_context_class.
 */
public class SpringBoundSessionContext implements CurrentSessionContext {
	private static final long serialVersionUID = 1L;
	/**
	 * Spring binds the holder with the session factory as the key, so this must be the very same
	 * factory instance.
	 */
	private final SessionFactoryImplementor sessionFactory;

	public SpringBoundSessionContext(SessionFactoryImplementor sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public Session currentSession() throws HibernateException {
		SessionHolder holder = (SessionHolder) TransactionSynchronizationManager.getResource(sessionFactory);
		// No holder means no transaction or open-session-in-view is active on this thread. The
		// call then fails rather than opening a new session.
		if (holder == null)
			throw new HibernateException("No Session bound to the current thread");
		return holder.getSession();
	}
}
