package org.ralnovan.beans.dataquery;

import static org.junit.Assert.*;

import org.junit.Test;
import org.ralnovan.beans.dataquery.support.QueryUtils;

public class QueryBuildingTest {

	@Test
	public void likeWithEscapeCharacterInSingleValueAndInArray() {
		Object[] params = new Object[4];
		StringBuffer sql = new StringBuffer();
		int idx = QueryUtils.buildOneCondition("a_b", "q.name", 0, params, sql, QueryUtils.CONDITION_LIKE);
		idx = QueryUtils.buildOneCondition(new Object[] { "c%d", "e" }, "q.code", idx, params, sql, QueryUtils.CONDITION_LIKE);
		assertEquals(3, idx);
		assertEquals(" q.name like ? escape '/'  and ( q.code like ? escape '/'  or q.code like ? ) and", sql.toString());
		assertArrayEquals(new Object[] { "%a/_b%", "%c/%d%", "%e%", null }, params);

		ICondition condition = QueryUtils.buildOneCondition("q.name", QueryUtils.CONDITION_LIKE, new Object[] { "a_b" });
		assertEquals(" ( q.name like ? escape '/'  ) and", condition.getConditionString());
		assertArrayEquals(new Object[] { "%a/_b%" }, condition.getParam());
	}
}
