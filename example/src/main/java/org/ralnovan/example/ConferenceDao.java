/*
 * Adapts a built query object to the inherited paged find by passing on its query text and its
 * parameter array unchanged.
 */
package org.ralnovan.example;

import org.ralnovan.beans.dataquery.IQueryObject;
import org.ralnovan.orm.Page;
import org.ralnovan.orm.dao.hibernate.HibernateCommonDao;

public class ConferenceDao extends HibernateCommonDao {

	/**
	 * 分页执行查询对象.
	 */
	public Page find(IQueryObject query, int pageNumber, int pageSize) {
		return find(query.getQueryString(), query.getParam(), pageNumber, pageSize);
	}
}
