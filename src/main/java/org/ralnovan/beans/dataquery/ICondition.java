package org.ralnovan.beans.dataquery;

/**
 * 用与查询的条件对象，内含一个条件和与条件匹配的参数，此条件可以放入联结查询、子查询或者是作为排序的条件。
 */
public interface ICondition {

    /**
     * 得到条件的参数。
     * @return 条件参数数组，可能的结果有 {"name", 34}, ....
     */
    public Object[] getParam();

    /**
     * 已优化过条件的查询字符串。
     * @return 条件查询字符串格式如："b_user_name like ? and b_age > ? and .... "
     */
    public String getConditionString();
}
