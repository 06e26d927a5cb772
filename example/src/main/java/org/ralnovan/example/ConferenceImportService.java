/*
 * Saves every imported conference in one DAO call. It then puts a message with the row count into
 * the model under the inherited messageModelName key.
 */
package org.ralnovan.example;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.ralnovan.excel.importer.service.IExcelImportService;

/**
 * 保存导入的会议.
 */
public class ConferenceImportService implements IExcelImportService {
	private ConferenceDao conferenceDao;

	public void saveExcelImportData(HttpServletRequest request, Object command, List dataList, Map model) {
		conferenceDao.saveAll(dataList);
		model.put(messageModelName, dataList.size() + " rows imported");
	}

	public void setConferenceDao(ConferenceDao conferenceDao) {
		this.conferenceDao = conferenceDao;
	}
}
