/*
 * Supplies the pieces of a spreadsheet export of conferences: a title, a page head stamped with
 * the export date, four column headers and one row per conference that matches the request's
 * conditions. The base builder calls these hook methods with the command object. The query method
 * and the DAO must be injected first, because getContentList uses both.
 */
package org.ralnovan.example;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.ralnovan.beans.dataquery.IQueryStringUtil;
import org.ralnovan.beans.dictionary.support.DictionaryUtils;
import org.ralnovan.beans.utils.DateHelper;
import org.ralnovan.excel.exporter.command.ExcelComponent;
import org.ralnovan.excel.exporter.command.ExcelNode;
import org.ralnovan.excel.exporter.command.MergeRange;
import org.ralnovan.excel.exporter.service.support.SimpleExcelBuilder;

/**
 * 导出查询条件所选的会议.
 */
public class ConferenceExcelBuilder extends SimpleExcelBuilder {
	private IQueryStringUtil queryMethod;
	private ConferenceDao conferenceDao;

	protected ExcelNode getTitle(Object command) {
		return new ExcelNode("Conferences", new MergeRange(3, 0));
	}

	protected String getFileName(Object command) {
		return "conferences";
	}

	protected Map getAssistantDataMap(Object command) {
		// The page head goes into a one-entry map keyed by ExcelComponent.PAGEHEAD and holds a
		// single row with one merged node.
		List row = Arrays.asList(new ExcelNode("Exported " + DateHelper.formatDate(new Date()), new MergeRange(3, 0)));
		return Collections.singletonMap(ExcelComponent.PAGEHEAD, row);
	}

	protected List getHeaderList(Object command) {
		return Arrays.asList(new ExcelNode("Name"), new ExcelNode("Place"), new ExcelNode("Amount"), new ExcelNode("Created"));
	}

	protected List getContentList(Object command) {
		List rows = new ArrayList();
		// Always fetches page 1 with a page size of 65000, so at most that many conferences are
		// exported and any further matches are left out.
		List data = conferenceDao.find(queryMethod.getQueryObject(command), 1, 65000).getData();
		for (Iterator it = data.iterator(); it.hasNext();) {
			Conference c = (Conference) it.next();
			// Cells follow the order of getHeaderList. The place key becomes its
			// dicConferencePlace text, the amount goes in as a number node and the date as
			// formatted text.
			rows.add(Arrays.asList(new ExcelNode(c.getName()),
					new ExcelNode(DictionaryUtils.getValue("dicConferencePlace", c.getPlace())),
					ExcelNode.createNumberNode(c.getAmount(), null),
					new ExcelNode(DateHelper.formatDate(c.getCreated()))));
		}
		return rows;
	}

	public void setQueryMethod(IQueryStringUtil queryMethod) {
		this.queryMethod = queryMethod;
	}

	public void setConferenceDao(ConferenceDao conferenceDao) {
		this.conferenceDao = conferenceDao;
	}
}
