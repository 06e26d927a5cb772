/*
 * Builds parameterized where-clause fragments from property values. buildOneCondition looks at the
 * value: a single value goes through buildConditionCell with the and-joined operator table, and an
 * array goes element by element through the or-joined table into one parenthesized group. Each
 * fragment ends with its joiner, and each bound value is written into the caller's parameter array
 * at idx, with the next free index returned. Callers therefore chain calls and strip the final
 * joiner themselves. String values for like are escaped by convertSqlLikePattern and then
 * converted by convertObjectToMultiKeyWord.
 */
package org.ralnovan.beans.dataquery.support;

import java.text.DateFormat;
import java.util.Date;

import org.ralnovan.beans.dataquery.ICondition;
import org.ralnovan.beans.utils.DateHelper;
import org.springframework.util.ObjectUtils;

/**
 *  内部使用的 工具类. 动态条件设置。
 */
public final class QueryUtils {
    /**
     * Operator fragments indexed by the CONDITION_ constants, each ending in ' and' so that
     * consecutive fragments concatenate directly.
     */
    private static String andConditionArray[] = new String[7];
    /**
     * The same operators ending in ' or', used only for the elements of an array value inside one
     * parenthesized group.
     */
    private static String orConditionArray[] = new String[7];

    private static final int CONDITION_FIRST = 0;
    /**
     * Joined with an upper-cased condition name so SimpleQueryMethod can look up, for example,
     * CONDITION_LIKE by reflection; renaming a constant changes the accepted name.
     */
    public static final String CONDITION_PREFIX = "CONDITION_";

    /** 属性在表中的值等于 查询参数的记录 */
    public static final int CONDITION_EQU = 0;
    /** 属性在表中的值大于 查询参数的记录 */
    public static final int CONDITION_GT = 1;
    /** 属性在表中的值大于或等于 查询参数的记录 */
    public static final int CONDITION_GT_EQU = 2;
    /** 属性在表中的值小于 查询参数的记录 */
    public static final int CONDITION_LESS = 3;
    /** 属性在表中的值小于或等于 查询参数的记录 */
    public static final int CONDITION_LESS_EQU = 4;
    /** 属性在表中的值包含 查询参数的记录 */
    public static final int CONDITION_LIKE = 5;
    /** 属性在表中的值不等于 查询参数的记录 */
    public static final int CONDITION_NOT_EQU = 6;

    /**
     * Must match the highest CONDITION_ constant and the last index of both tables, which have
     * seven slots.
     */
    private static final int CONDITION_LAST = 6;

    /**
     * Written before %, _ and itself in like patterns, and named in the escape clause added to the
     * fragment.
     */
    public static final String ESCAPE_CHAR = "/";

    static {
        andConditionArray[CONDITION_EQU] = " = ? and";
        andConditionArray[CONDITION_GT] = " > ? and";
        andConditionArray[CONDITION_GT_EQU] = " >= ? and";
        andConditionArray[CONDITION_LESS] = " < ? and";
        andConditionArray[CONDITION_LESS_EQU] = " <= ? and";
        andConditionArray[CONDITION_LIKE] = " like ? and";
        andConditionArray[CONDITION_NOT_EQU] = " <> ? and";

        orConditionArray[CONDITION_EQU] = " = ? or";
        orConditionArray[CONDITION_GT] = " > ? or";
        orConditionArray[CONDITION_GT_EQU] = " >= ? or";
        orConditionArray[CONDITION_LESS] = " < ? or";
        orConditionArray[CONDITION_LESS_EQU] = " <= ? or";
        orConditionArray[CONDITION_LIKE] = " like ? or";
        orConditionArray[CONDITION_NOT_EQU] = " <> ? or";
    }

    private QueryUtils() {
    }

    /**
     * Rejects an operator outside 0..6, for example 7, before it is used as a table index.
     */
    private static void checkForConditionRange(int condition) {
        if (condition < CONDITION_FIRST || condition > CONDITION_LAST) {
            throw new RuntimeException("运算条件变量的值不合法！当前值为[" + condition
                    + "], 合法值的范围是[" + CONDITION_FIRST + ".."
                    + CONDITION_LAST + "]");
        }
    }

    /**
     * 数据库like语法的 pattern值的转换.所有批符都有一个转义字符 ESCAPE_CHAR '/'
     * @param keyWord
     */
    public static String convertSqlLikePattern(Object keyWord) {
        // Null input gives an empty string. Each %, _ or / is prefixed with /, so 'a_b%' becomes
        // 'a/_b/%' and 'a/b' becomes 'a//b'.
        String pattern = "";
        if (keyWord != null) {
            pattern = keyWord.toString();
            if (pattern != null && pattern.length() > 0
                    && (pattern.indexOf("_") >= 0 || pattern.indexOf("%") >= 0 || pattern.indexOf(ESCAPE_CHAR) >= 0)) {
                pattern = pattern.replaceAll("([%" + ESCAPE_CHAR + "_])", ESCAPE_CHAR + "$1");
            }
        }
        return pattern;
    }

    /**
     * 将空格替换为%。(多关键字检索)
     * @param keyWord
     */
    public static String convertObjectToMultiKeyWord(Object keyWord) {
        // Null input gives an empty string, and each run of spaces becomes one %, so '1234   23
        // 34' becomes '1234%23%34'.
        String pattern = "";
        if (keyWord != null) {
            pattern = keyWord.toString();
            if (pattern != null && pattern.length() > 0
                    && (pattern.indexOf(" ") >= 0)) {
                pattern = pattern.replaceAll("([ ]+)", "%");
            }
        }
        return pattern;
    }

    /**
     * Appends one fragment for a single value and returns the next free index. Null values, empty
     * strings and values that are not a String, Number or Date append nothing and leave idx
     * unchanged.
     */
    private static int buildConditionCell(Object nowValue, String sqFieldName, int idx,
            Object array[], StringBuffer hSql, int condition, String conditionArray[]) {
        if (nowValue == null) {
            return idx;
        }
        checkForConditionRange(condition);
        Class valueClass = nowValue.getClass();
        if (String.class.isAssignableFrom(valueClass)) {
            if (((String) nowValue).length() > 0) {
                hSql.append(" ").append(sqFieldName).append(conditionArray[condition]);
                if (condition == CONDITION_LIKE) {
                    // Escaping runs first so the % that replaces spaces is not escaped: 'ab c_d'
                    // becomes 'ab c/_d', then 'ab%c/_d', and is stored as '%ab%c/_d%'.
                    String tmp = convertObjectToMultiKeyWord(convertSqlLikePattern(nowValue));
                    array[idx++] = new StringBuilder("%").append(tmp).append("%").toString();
                    // The escape clause is added only when the escaped pattern holds the escape
                    // character, before the joiner (" and" or " or") of the fragment just appended.
                    if (tmp.indexOf(QueryUtils.ESCAPE_CHAR) >= 0) {
                        // For example, ' b_name like ? and' becomes ' b_name like ? escape '/'
                        // and'.
                        hSql.insert(hSql.lastIndexOf(" "), " escape '" + QueryUtils.ESCAPE_CHAR + "' ");
                    }
                }
                else {
                    array[idx++] = nowValue;
                }
            }
        }
        else if (Number.class.isAssignableFrom(valueClass)) {
            hSql.append(" ").append(sqFieldName).append(conditionArray[condition]);
            array[idx++] = nowValue;
        }
        else if (Date.class.isAssignableFrom(valueClass)) {
            hSql.append(" doformat(").append(sqFieldName).append(")").append(conditionArray[condition]);
            // A clone is used because DateFormat instances are not thread-safe.
            array[idx++] = ((DateFormat) DateHelper.DB_DATE_FORMAT.clone()).format(nowValue);
        }
        return idx;
    }

    /**
     * 此方法构建了以 and 为序相关联的多个设置，也可其component中包含 setof类型，
     * 这时将给出所有 or 设置，即 or 与 and相比有更高的优先级。
     * @param nowValue 设置当前要组织的数据库属性的值，可以是单个值，也可是数组
     * @param sqFieldName
     * @param idx
     * @param array 填入参数
     * @param hSql
     * @param condition
     */
    public static int buildOneCondition(Object nowValue, String sqFieldName, int idx,
            Object array[], StringBuffer hSql, int condition) {
        // A single value gives "field op ? and". An array value, primitive arrays too, gives one
        // parenthesized OR group of its elements, and the group is joined with and.
        if (nowValue == null) {
            return idx;
        }
        checkForConditionRange(condition);
        Class valueClass = nowValue.getClass();
        if (valueClass.isArray()) {
            // Primitive arrays are boxed, so int[] {1, 2} is handled like Integer[] {1, 2}.
            Object elements[] = ObjectUtils.toObjectArray(nowValue);
            if (elements.length > 0) {
                StringBuffer hSqlSetof = new StringBuffer(100);
                for (int i = 0; i < elements.length; i++) {
                    idx = buildConditionCell(elements[i], sqFieldName, idx, array, hSqlSetof, condition, orConditionArray);
                }
                if (hSqlSetof.length() > 0) {
                    // Drops the final 'or' but keeps its space: for {1, 2} with CONDITION_EQU, ' f
                    // = ? or f = ? or' becomes ' ( f = ? or f = ? ) and', with 1 and 2 stored at
                    // idx and idx+1.
                    hSqlSetof = hSqlSetof.delete(hSqlSetof.length() - 2, hSqlSetof.length());
                    hSql.append(" (").append(hSqlSetof).append(") and");
                }
            }
        }
        else {
            idx = buildConditionCell(nowValue, sqFieldName, idx, array, hSql, condition, andConditionArray);
        }
        return idx;
    }

    /**
     * 利用已有的查询语句片段构建 查询条件。如：where b_user_name = ? and b_age = ? and (d_in_time > ? or d_in_time < ?) and ....'
     * @param sqFieldName
     * @param condition
     * @param nowValue
     */
    public static Condition buildOneCondition(String sqFieldName, int condition, Object nowValue) {
        // Standalone form of the other overload: it uses its own buffers, starts at index 0, and
        // gives an empty string with no parameters for null.
        if (nowValue == null) {
            return new Condition("", new Object[0]);
        }
        int idx = 0;

        Object array[] = new Object[50];
        StringBuffer hSql = new StringBuffer(100);
        checkForConditionRange(condition);

        Class valueClass = nowValue.getClass();
        if (valueClass.isArray()) {
            Object elements[] = ObjectUtils.toObjectArray(nowValue);
            if (elements.length > 0) {
                StringBuffer hSqlSetof = new StringBuffer(100);
                for (int i = 0; i < elements.length; i++) {
                    idx = buildConditionCell(elements[i], sqFieldName, idx, array, hSqlSetof, condition, orConditionArray);
                }
                if (hSqlSetof.length() > 0) {
                    hSqlSetof = hSqlSetof.delete(hSqlSetof.length() - 2, hSqlSetof.length());
                    hSql.append(" (").append(hSqlSetof).append(") and");
                }
            }
        }
        else {
            idx = buildConditionCell(nowValue, sqFieldName, idx, array, hSql, condition, andConditionArray);
        }
        //如有复合条件 nowCondition 将包含所有的条件而不一定只有一个
        Object nowCondition[] = new Object[idx];
        System.arraycopy(array, 0, nowCondition, 0, idx);

        // The string keeps its trailing joiner, for example ' b_age > ? and' with the parameters
        // {34}.
        return new Condition(hSql.toString(), nowCondition);
    }

    /**
     * Immutable pair; getParam returns the stored array itself.
     */
    private static class Condition implements ICondition {
        private final String conditionString;
        private final Object[] param;

        public Condition(String conditionString, Object[] param) {
            this.conditionString = conditionString;
            this.param = param;
        }

        public String getConditionString() {
            return conditionString;
        }

        public Object[] getParam() {
            return param;
        }
    }

    /**
     * Prints sample strings and their converted patterns to standard output.
     */
    public static void main(String args[]) {
        String s = "[[[1]]]2%3_4";
        System.out.print(s + " = ");
        System.out.println(convertSqlLikePattern(s));

        s = "1]]]2%3_4";
        System.out.print(s + " = ");
        System.out.println(convertSqlLikePattern(s));

        s = "1]]]2 3_4";
        System.out.print(s + " = ");
        System.out.println(convertSqlLikePattern(s));

        s = "1]]]2 3 4";
        System.out.print(s + " = ");
        System.out.println(convertSqlLikePattern(s));
        
        s = "1   2 3 4";
        System.out.print(s + " = ");
        System.out.println(convertSqlLikePattern(s));

        s = "1234   23 34 45     a";
        System.out.print(s + " = ");
        System.out.println(convertObjectToMultiKeyWord(s));
    }
}
