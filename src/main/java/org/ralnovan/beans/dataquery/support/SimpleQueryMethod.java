/*
 * Turns a bean's property values into a query string, its reusable where clause and the matching
 * parameter array. afterPropertiesSet must run once the setters are done: it parses queryParam
 * into QueryItem entries and normalizes the table alias and the order by clause. getQueryObject
 * then writes ' from <valueObjectClassName> as <alias> where ' and copies any caller clause. It
 * appends one fragment for each QueryItem through QueryUtils.buildOneCondition, using the bean's
 * value, and then the extendQueryClause fragments. Finally it strips the last 'and' and adds the
 * order by clause. Parameters are collected in one array, in the same order as their placeholders.
 */
package org.ralnovan.beans.dataquery.support;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.NullValueInNestedPathException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.StringUtils;
import org.ralnovan.beans.dataquery.IQueryObject;
import org.ralnovan.beans.dataquery.IQueryStringUtil;

/**
 * 核心查询方法。
 */
public class SimpleQueryMethod implements IQueryStringUtil, InitializingBean {
    /**
     * Its length of 7 tells whether any fragment was appended, and how much to strip for
     * getWhereClause.
     */
    private static final String WHERE = " where ";
    private static final String ORDERBY = " order by ";

    private String valueObjectClassName;
    /**
     * Default alias; after afterPropertiesSet, a non-empty trimmed alias also sets propertyAlias.
     */
    private String tableAlias = "q";
    /**
     * Comma-separated items as set; afterPropertiesSet replaces them with ' order by ' plus items
     * prefixed with the alias.
     */
    private String orderByClause;

    /**
     * Maps a raw fragment to the list of its parameters; each non-empty key is appended after the
     * generated conditions.
     */
    private Map extendQueryClause;
    private List queryParam;
    private Map filterCondition;

    private List queryItemList;
    /**
     * 'q.' for the alias 'q', or empty so that column names stay bare.
     */
    private String propertyAlias = "";

    /**
     * Must run before getQueryObject, because it creates queryItemList. Each queryParam entry is
     * "sqlProperty, infoProperty, conditionName". The name is resolved by reflection to
     * QueryUtils.CONDITION_<NAME>, so "b_name, name, like" maps to CONDITION_LIKE. An unknown name
     * throws NoSuchFieldException. An entry with fewer than three items throws
     * ArrayIndexOutOfBoundsException.
     */
    public void afterPropertiesSet() throws NoSuchFieldException, IllegalAccessException {
        this.queryItemList = new ArrayList();
        for (Iterator iter = queryParam.iterator(); iter.hasNext();) {
            String element = (String) iter.next();
            String dataArray[] = StringUtils.commaDelimitedListToStringArray(element);
            queryItemList.add(new QueryItem(dataArray[0].trim(), dataArray[1].trim(),
                    QueryUtils.class.getField(QueryUtils.CONDITION_PREFIX + dataArray[2].trim().toUpperCase()).getInt(null)));
        }

        tableAlias = tableAlias.trim();
        if (tableAlias.length() > 0) {
            this.propertyAlias = new StringBuilder(tableAlias).append(".").toString();
        }

        // For example, 'b_name, ,b_age desc' with the alias q becomes ' order by q.b_name,q.b_age
        // desc', with blank items skipped. If every item is blank, the field becomes an empty
        // string, which appends nothing.
        if (this.orderByClause != null) {
            String orderByItem[] = StringUtils.commaDelimitedListToStringArray(this.orderByClause.trim());
            orderByClause = "";
            for (int i = 0; i < orderByItem.length; i++) {
                if (orderByItem[i].trim().length() > 0) {
                    if (orderByClause.length() > 0) {
                        orderByClause = new StringBuilder(orderByClause).append(",").toString();
                    }
                    orderByClause = new StringBuilder(orderByClause)
                            .append(this.propertyAlias)
                            .append(orderByItem[i].trim()).toString();
                }
            }
            orderByClause = orderByClause.trim();
            if (orderByClause.length() > 0) {
                this.orderByClause = new StringBuilder(ORDERBY).append(orderByClause).toString();
            }
        }
    }

    /**
     * 得到在 infoWrapper中对应着 propertyName 的值。主要是对嵌套路径中空值异常的处理。
     * @param infoWrapper 包装了对象，即对象的存取操作。
     * @param propertyName 对象的属性名
     */
    private Object getPropertyObject(BeanWrapper infoWrapper, String propertyName) {
        // Unreadable properties and nulls along a nested path give null, which buildOneCondition
        // treats as no condition, so such fields drop out of the where clause.
        try {
            if (!infoWrapper.isReadableProperty(propertyName)) {
                return null;
            }
            return infoWrapper.getPropertyValue(propertyName);
        } catch (NullValueInNestedPathException e) {
            return null;
        }
    }

    /**
     * Appends each non-empty key as ' key and' and its list values in list order. A fragment and
     * its values are written in the same pass, so placeholders and parameters stay aligned
     * whatever the map's iteration order. An empty key also skips its values.
     */
    private int buildExtendQueryClause(int idx, Object array[], StringBuffer hSql) {
        if (extendQueryClause != null) {
            Iterator iter = extendQueryClause.entrySet().iterator();
            Map.Entry element;
            String query;
            List data;
            while (iter.hasNext()) {
                element = (Map.Entry) iter.next();
                query = (String) element.getKey();
                data = (List) element.getValue();

                if (query != null && query.length() > 0) {
                    hSql.append(" ").append(query).append(" and");
                    if (data != null) {
                        for (Iterator iterator = data.iterator(); iterator.hasNext();) {
                            array[idx++] = iterator.next();
                        }
                    }
                }
            }
            return idx;
        }
        return idx;
    }

    /**
     * The caller's clause goes in verbatim right after ' where ', ahead of the generated
     * fragments, with its parameters first. It should end in 'and' like them, because the last
     * three characters are stripped.
     */
    private int copyOriginalWhereClause(StringBuffer nowWhereClause, Object[] nowValues, int nowIndex, String whereClause, Object[] condition) {
        if (whereClause != null && whereClause.length() > 0) {
            nowWhereClause.append(whereClause);
            if (condition != null) {
                for (int i = 0; i < condition.length; i++) {
                    nowValues[nowIndex++] = condition[i];
                }
                return nowIndex;
            }
        }
        return nowIndex;
    }

    public IQueryObject getQueryObject(Object info) {
        return getQueryObject(info, null, null);
    }

    public IQueryObject getQueryObject(Object info, String whereClause, Object[] condition) {
        // Room for 50 generated parameters plus the caller's.
        Object array[] = new Object[50 + (condition != null ? condition.length : 0)];
        int idx = 0;

        // For example ' from User as q', or ' from User' when the alias is empty.
        String hSql = new StringBuilder(" from ").append(valueObjectClassName).append(tableAlias.length() > 0 ? " as " + tableAlias : "").toString();
        StringBuffer bufferWhereClause = new StringBuffer(250).append(WHERE);

        idx = copyOriginalWhereClause(bufferWhereClause, array, idx, whereClause, condition);

        BeanWrapper infoWrapper = new BeanWrapperImpl(info);

        /* 初始化构建查询条件语句段 */
        for (Iterator iter = queryItemList.iterator(); iter.hasNext();) {
            QueryItem element = (QueryItem) iter.next();
            idx = QueryUtils.buildOneCondition(getPropertyObject(infoWrapper, element.infoProperty),
                    new StringBuilder(propertyAlias).append(element.sqlProperty).toString(), idx, array, bufferWhereClause, element.getCondition());
        }

        /* 初始化扩展查询条件语句段 */
        idx = buildExtendQueryClause(idx, array, bufferWhereClause);

        String queryString = "";
        Object[] nowCondition = null;
        // Longer than ' where ' means something was appended; deleting the last three characters
        // drops the final 'and' and keeps its space. Otherwise the query has no where and no
        // parameters.
        if (bufferWhereClause.length() > WHERE.length()) {
            bufferWhereClause = bufferWhereClause.delete(bufferWhereClause.length() - 3, bufferWhereClause.length());
            nowCondition = new Object[idx];
            System.arraycopy(array, 0, nowCondition, 0, idx);

            queryString = new StringBuilder(hSql).append(bufferWhereClause.toString()).toString();
        }
        else {
            nowCondition = new Object[0];
            queryString = hSql;
        }

        if (orderByClause != null) {
            queryString = new StringBuilder(queryString).append(orderByClause).toString();
        }
        // Removes ' where' but keeps the next space, so getWhereClause gives, for example, '
        // q.b_name like ? ', or ' ' when nothing was appended; it never includes order by.
        bufferWhereClause.delete(0, WHERE.length() - 1);

        // The buffer itself is held and turned into a string on each getWhereClause call.
        return new QueryObject(queryString, bufferWhereClause, nowCondition);
    }

    public String getOrderByClause() {
        return orderByClause;
    }

    public void setOrderByClause(String orderByClause) {
        this.orderByClause = orderByClause;
    }

    public List getQueryParam() {
        return queryParam;
    }

    public void setQueryParam(List queryParam) {
        this.queryParam = queryParam;
    }

    public String getTableAlias() {
        return tableAlias;
    }

    public void setTableAlias(String tableAlias) {
        this.tableAlias = tableAlias;
    }

    public String getValueObjectClassName() {
        return valueObjectClassName;
    }

    public void setValueObjectClassName(String valueObjectClassName) {
        this.valueObjectClassName = valueObjectClassName;
    }

    public Map getFilterCondition() {
        return filterCondition;
    }

    public void setFilterCondition(Map filterCondition) {
        this.filterCondition = filterCondition;
    }

    public Map getExtendQueryClause() {
        return extendQueryClause;
    }

    public void setExtendQueryClause(Map extendQueryClause) {
        this.extendQueryClause = extendQueryClause;
    }

    /**
     * One parsed queryParam entry: the column written after propertyAlias, the bean property path
     * read from the query object, and the CONDITION_ constant.
     */
    private static final class QueryItem {
        private final String sqlProperty;
        private final String infoProperty;
        private final int condition;

        private QueryItem(String sqlProperty, String infoProperty, int condition) {
            this.sqlProperty = sqlProperty;
            this.infoProperty = infoProperty;
            this.condition = condition;
        }

        public int getCondition() {
            return condition;
        }
    }

    /**
     * Result of getQueryObject; getParam returns the stored array itself.
     */
    private static final class QueryObject implements IQueryObject {
        private final String queryString;
        private final StringBuffer whereClause;
        private final Object[] param;

        public QueryObject(String queryString, StringBuffer whereClause, Object[] param) {
            this.queryString = queryString;
            this.whereClause = whereClause;
            this.param = param;
        }

        public Object[] getParam() {
            return param;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getWhereClause() {
            return whereClause.toString();
        }
    }
}
