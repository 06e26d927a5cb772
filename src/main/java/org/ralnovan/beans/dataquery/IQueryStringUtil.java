package org.ralnovan.beans.dataquery;

/**
 * 将对象built成与之相应的查询对象
 *
 */
public interface IQueryStringUtil {

    /**
     * 构建查询对象
     * @param queryInfo
     */
    public IQueryObject getQueryObject(Object queryInfo);

    /**
     * 构建查询对象。
     * @param queryInfo
     * @param condition 此条件将原样放在 where 子句的最前面。
     * @param queryParameter 与 condition 对应的查询参数。
     */
    public IQueryObject getQueryObject(Object queryInfo, String condition, Object queryParameter[]);
}
