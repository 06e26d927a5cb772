/*
 * Answers the paged conference list. The base controller hands in the bound condition, the
 * injected query method turns it into a query object, and the DAO runs that for the requested page
 * number and size. When a file name is configured it also goes into the model, so a download view
 * can serve the result under that name.
 */
package org.ralnovan.example;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.ServletRequestDataBinder;
import org.ralnovan.beans.dataquery.IQueryStringUtil;
import org.ralnovan.orm.Page;
import org.ralnovan.web.mvc.propertyeditor.support.AbstractPropertyEditorBind;
import org.ralnovan.web.pagination.PaginationInfo;
import org.ralnovan.web.pagination.PaginationQueryController;
import org.ralnovan.web.view.velocity.DownloadVelocityView;

/**
 * 会议列表：按条件分页查询；设置了fileName时作为下载文件名.
 */
public class ConferenceListController extends PaginationQueryController {
	private IQueryStringUtil queryMethod;
	private ConferenceDao conferenceDao;
	private String fileName;

	protected Page selectQueryResult(HttpServletRequest request, HttpServletResponse response,
			PaginationInfo condition, Map model) throws Exception {
		// The download file name is added to the model only when fileName is set; otherwise the
		// view gets no name at all.
		if (fileName != null)
			model.put(DownloadVelocityView.FILENAME_IDENTIFIER, fileName);
		return conferenceDao.find(queryMethod.getQueryObject(condition),
				condition.getPageNumber().intValue(), condition.getPageSize().intValue());
	}

	protected void initBinder(HttpServletRequest request, ServletRequestDataBinder binder) throws Exception {
		// The base binder setup runs first, and the shared property editors are registered on top
		// of it.
		super.initBinder(request, binder);
		AbstractPropertyEditorBind.initBinder(request, binder);
	}

	public void setQueryMethod(IQueryStringUtil queryMethod) {
		this.queryMethod = queryMethod;
	}

	public void setConferenceDao(ConferenceDao conferenceDao) {
		this.conferenceDao = conferenceDao;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
