package org.ralnovan.orm.dao;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * Persistence operations shared by all mapped types; the entity class or instance is passed per
 * call, so one DAO serves every entity. In the Hibernate implementation, loadAll's propertyName
 * and orderBy are written into the query text, while propertyValue is bound as a parameter.
 */
public interface ICommonDao  {

	/**
	 * 插入一个实体对象到持久层.
	 * @param entity 实体对象
	 */
	public void insert(Object entity);
	
	/**
	 * 更新一个实体对象到持久层.
	 * @param entity 实体对象
	 */
	public void update(Object entity);
	
	/**
	 * 保存一个实体。有主键用更新，无主键用插入.
	 * @param entity 实体对象
	 */
	public void save(Object entity);
	
	/**
	 * 保存一组实体。有主键用更新，无主键用插入.
	 * @param entities 实体对象
	 */
	public void saveAll(Collection entities);
	
	/**
	 * 删除一个实体.
	 * @param entity.
	 */
	public void delete(Object entity);
	
	/**
	 * 删除一组实体.
	 * @param entities 实体对象
	 */
	public void deleteAll(Collection entities);
	/**
	 * 加载entity.
	 * @param entityClass entity类型.
	 * @param id 主键.
	 * @return Object entity对象.
	 */
	public Object load(Class entityClass, Serializable id);
	/**
	 * 加载该类型的所有实例.
	 * @param entityClass entity类型.
	 * @param orderBy 自定义排序字段.
	 * @return List entity集合.
	 */
	public List loadAll(Class entityClass, String orderBy);
	
	/**
	 * 加载该类型的某个字段指定对象的所有实例.
	 * @param entityClass
	 * @param propertyName 字段名.
	 * @param propertyValue 字段值.
	 * @param orderBy 排序字段.
	 * @return 实体集合.
	 */
	public List loadAll(Class entityClass, String propertyName, Object propertyValue, String orderBy);

	/**
	 * 初始化一个类的实例，相当于调用entity.getXXX()
	 * @param proxy
	 */
	public void initialize(Object proxy);

}
