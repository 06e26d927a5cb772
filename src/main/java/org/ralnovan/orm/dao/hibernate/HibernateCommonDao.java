package org.ralnovan.orm.dao.hibernate;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.internal.util.collections.EmptyIterator;
import org.ralnovan.orm.Page;
import org.ralnovan.orm.dao.ICommonDao;
import org.ralnovan.orm.support.PageSupport;

/**
 * 该类提供基本的数据库操作，同时提供常规的多条件分页查询.
 *
 */
public class HibernateCommonDao  extends HibernateDaoSupport  implements ICommonDao {

	public void insert(Object entity) {
		super.getSession().save(entity);
	}

	public void update(Object entity){
		getSession().update(entity);
	}

	public void save(Object entity) {
		getSession().saveOrUpdate(entity);
	}
	
	public void saveAll(Collection entities){
		Session session = getSession();
		Iterator it = entities.iterator();
		while(it.hasNext())
			session.saveOrUpdate(it.next());
	}
	
	public void delete(Object entity) {
		getSession().delete(entity);
	}
	
	public void deleteAll(Collection entities) {
		final Session session = getSession();
		Iterator it = entities.iterator();
		while(it.hasNext())
			session.delete(it.next());
	}
	

	public Object load(Class entityClass, Serializable id) {
		// Uses get, so a missing id returns null instead of a proxy.
		return getSession().get(entityClass, id);
	}
	
	public List loadAll(Class entityClass, String orderBy) {
		return loadAll(entityClass, null, null, orderBy);
	}
	
	public List loadAll(Class entityClass, String propertyName, Object propertyValue, String orderBy){
		// The property name and order by clause are checked against the patterns below because
		// they are appended to the HQL as text. Only propertyValue is bound as a parameter.
		StringBuffer hql = new StringBuffer(" from ").append(entityClass.getName());
		// A null value, or one whose toString() is empty, means no where clause, and propertyName
		// is then ignored. Once a value is given, a null propertyName throws.
		if(propertyValue != null && propertyValue.toString().length() > 0) {
			if(propertyName == null || !HQL_PROPERTY_PATTERN.matcher(propertyName.trim()).matches())
				throw new IllegalArgumentException("Invalid property name: " + propertyName);
			hql.append("  where ").append(propertyName.trim()).append("=?");
		}
		
		if(orderBy != null && orderBy.trim().length() > 0) {
			if(!HQL_ORDER_BY_PATTERN.matcher(orderBy).matches())
				throw new IllegalArgumentException("Invalid order by clause: " + orderBy);
			hql.append(" order by ").append(orderBy);
		}
		
		if(propertyValue != null && propertyValue.toString().length() > 0)
			return doQuery(hql.toString(), new Object[]{propertyValue});
		else
			return doQuery(hql.toString());
	}
	
	public void initialize(Object proxy) {
		Hibernate.initialize(proxy);
	}
	
	//属性路径，如 name 或 dept.name
	private static final String HQL_PROPERTY = "[\\p{L}_$][\\p{L}\\p{N}_$]*(\\.[\\p{L}_$][\\p{L}\\p{N}_$]*)*";
	private static final Pattern HQL_PROPERTY_PATTERN = Pattern.compile(HQL_PROPERTY);
	//排序字段列表，如 name asc, dept.id desc
	private static final String HQL_ORDER_ITEM = "\\s*" + HQL_PROPERTY + "(\\s+(?i:asc|desc))?\\s*";
	private static final Pattern HQL_ORDER_BY_PATTERN = Pattern.compile(HQL_ORDER_ITEM + "(," + HQL_ORDER_ITEM + ")*");

	/*记录HQL查询中的关键词*/
	private static String sqlFromToken = " from ";	//查询数量语句中的from关键字
	private static String sqlSelectToken = "select ";//HQL语句的select关键字
	private static String sqlDistinctToken = "distinct";	//HQL语句的distinct关键字
	private static String sqlGroupByToken = "group by ";	//统计函数group by
	private static String sqlOrderByToken = "order by ";	//HQL语句的order by关键字
	
	//每一页显示的记录数
	private int defaultSize = 20;
	
	protected int getDefaultSize(){
		return defaultSize;
	}
	/**
	 * 获得查询记录总数的sql语句.
	 * @param queryString 查询的HQL语句.
	 * @return String
	 */
	private String getCountString(String queryString) {
		// "*" is kept unless the query has both select and distinct; then the first selected item
		// is counted.
		String countTokenString = "*";	//要查询的字段
		String targetString = queryString.toLowerCase();
		int fromPos = targetString.indexOf(sqlFromToken);
		// A negative fromPos keeps the whole query. Example: "from Doc d where d.a=? order by d.b"
		// gives "select count(*) from Doc d where d.a=? ".
		String fromTokenString = queryString.substring((fromPos < 0) ? 0 : fromPos);
		//去掉order排序部分
		int orderPos =  fromTokenString.toLowerCase().indexOf(sqlOrderByToken);
		// Everything from the first "order by " onward, in any case, is dropped, because ordering
		// does not change the count.
		if (orderPos > 0) {
			fromTokenString = fromTokenString.substring(0, orderPos);
		}
		//获得查询的字段名称
		if (fromPos > 0) { //select有异常情况, 不要前段.
			//是否存在select 关键字
			int selectPos = targetString.indexOf(sqlSelectToken);
			//是否存在distinct 关键字
			int distinctPos = targetString.indexOf(sqlDistinctToken);
			if (selectPos >= 0 && distinctPos >= 0) {
				// Example: "select distinct d.id, d.name from Doc d" yields "distinct d.id", so
				// the count is "select count(distinct d.id)  from Doc d".
				countTokenString = queryString.substring(selectPos + sqlSelectToken.length(), fromPos);
				String[] tokenArray = countTokenString.split(",");
				if (tokenArray.length > 0) {
					countTokenString = tokenArray[0];
				}
			}
		}
		//拼装查询总记录的sql
		return new StringBuffer()
			.append("select count(")
			.append(countTokenString)
			.append(") ")
			.append(fromTokenString).toString();
	}

	/**
	 * 从迭代器中根据分组情况来获取查询的记录数.
	 * @param queryString 查询的HQL语句.
	 * @param iterator 获取总记录数的查询器
	 * @return int 记录总数.
	 */
	protected int getRecordNumber(String queryString,
			Iterator iterator) {
		int recordNumber = 0;
		//计算记录数
		if (queryString.toLowerCase().indexOf(sqlGroupByToken) > 0) {
			while (iterator.hasNext()) {
				recordNumber ++;
				iterator.next();
			}
		}else{
			if (iterator.hasNext()) {
				// Without group by, the single row holds count() as a Long.
				recordNumber = ((Long)iterator.next()).intValue();
			}
		}
		//关闭迭代器
		if (!(iterator instanceof EmptyIterator)) { //没有数据是iterator是EmptyIterator类
			this.closeIterator(iterator);
		}
		return recordNumber;
	}

	/**
	 * 分页查询,如果hql语句中有order条件为  select ... from ... where ... order by (*) 形式才有效.
	 * @param queryString 生成的HQL语句.
	 * @param pageNum 查询制定的页的数据.
	 * @return Page
	 */
	protected Page find(String queryString, int pageNum){
		return find(queryString, pageNum, getDefaultSize());
	}
	
	/**
	 * 按指定页大小分页查询.
	 * @param queryString 生成的HQL语句.
	 * @param pageNum 查询制定的页的数据.
	 * @param showSize 页大小
	 * @return Page
	 */
	protected Page find(String queryString, int pageNum, int showSize){
		return find(queryString, null, pageNum, showSize);
	}

	/**
	 * 根据条件值来进行查询，适用于只有一个条件,如果hql语句中有order条件为  select ... from ... where ... order by (*) 形式才有效.
	 * @param qryString 生成的HQL语句(不包括count部分的sql)
	 * @param params 数据查询条件
	 * @param pageNum 查询制定的页的数据.
	 * @return Page
	 */
	protected Page find(String qryString, Object params, int pageNum){
		return find(qryString, new Object[]{params}, pageNum, getDefaultSize());
	}
	
	/**
	 * 根据一个条件值按指定页大小分页查询.
	 * @param qryString 生成的HQL语句(不包括count部分的sql)
	 * @param params 数据查询条件
	 * @param pageNum 查询制定的页的数据.
	 * @param showSize 页大小
	 * @return Page
	 */
	protected Page find(String qryString, Object params, int pageNum, int showSize){
		return find(qryString, new Object[]{params}, pageNum, showSize);
	}

	/**
	 * 根据多个条件值来进行查询.
	 * @param qryString 生成的HQL语句(不包括count部分的sql)
	 * @param params 数据查询条件
	 * @param pageNum 查询制定的页的数据.
	 * @return Page
	 */
	protected Page find(String qryString, Object[] params, int pageNum){
		return find(qryString, params, pageNum, getDefaultSize());
	}

	/**
	 * 根据多个条件值按指定页大小分页查询.
	 * @param qryString 查询语句
	 * @param params 查询参数
	 * @param pageNumber 第几页
	 * @param showSize 页大小
	 * @return Page
	 */
	protected Page find(String qryString, Object[] params, int pageNumber, int showSize){
		String sql = getCountString(qryString);
		Iterator iterator = iterate(sql, params);
		int recordNumber = getRecordNumber(qryString, iterator);
		if (!(iterator instanceof EmptyIterator)) { //没有数据是iterator是EmptyIterator类
			this.closeIterator(iterator);
		}
		// No records returns an empty page without running the data query.
		if(recordNumber == 0){
			return new PageSupport(showSize, pageNumber, 0);
		}
		
		Page page = new PageSupport(showSize, pageNumber, recordNumber);
		
		Query queryObject = getSession().createQuery(qryString);
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				// Parameters are positional and start at index 0, in the same order as the '?'
				// marks.
				queryObject.setParameter(i, params[i]);
			}
		}
		// The offset comes from the page object, not the pageNumber argument. Example: page 3 with
		// size 20 starts at row 40.
		int firstResult = (page.getPageNumber() - 1) * showSize;
		queryObject.setFirstResult(firstResult);
		queryObject.setMaxResults(showSize);
		List data = queryObject.list();
		page.setData(data);
		
		return page;
	}
	/**
	 * 返回查询结果的第一页，其中第一页的内容，就是对参数的原样返回.
	 * @param data			查询的结果
	 * @return Page			包含有那些属性得分页支持类
	 */
	protected Page putDataToPage(List data) {
		// Page size 100000 puts the whole list on page 1.
		Page result = new PageSupport(100000, 1, data.size());
		result.setData(data);
		return result;
	}
	
	public static void main(String[] args) {
		HibernateCommonDao dao = new HibernateCommonDao();
		String queryString = "select fn.*, d.* from com.systemic.oa.document.flow.entity.FlowNode as fn, com.systemic.oa.document.entity.Doc as d where fn.flowId=d.docId and  d.docState != '9' and  fn.flowState<>? and  fn.nodeManId = ?  order by fn.flowState,fn.sendTime,fn.finishTime ASC";
		System.out.println(dao.getCountString(queryString));
	}
}
