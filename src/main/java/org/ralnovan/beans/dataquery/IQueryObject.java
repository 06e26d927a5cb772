/*
 * Contract for a built query: its query string, its reusable where clause and the matching
 * parameters.
 */
package org.ralnovan.beans.dataquery;

public interface IQueryObject {

    public Object[] getParam();

    public String getQueryString();

    /**
     * 添加了附加条件子句的（可复用的 where 子句）
     */
    public String getWhereClause();
}
