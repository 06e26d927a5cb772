/*
 * Handles an export request by choosing a command object, attaching the current user to it and
 * handing it with the response to the injected builder, which writes the spreadsheet straight to
 * the response. The object from RalnovanCommandHelper wins; the bound form command is used only
 * when the helper returns null.
 */
package org.ralnovan.excel.exporter.controller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.servlet.ModelAndView;
import org.ralnovan.excel.exporter.service.IExcelBuilder;
import org.ralnovan.web.filter.AuthenticationFilter;
import org.ralnovan.web.mvc.RalnovanCommand;
import org.ralnovan.web.mvc.RalnovanCommandHelper;
import org.ralnovan.web.mvc.RalnovanSimpleFormController;

public class ExcelExportController extends RalnovanSimpleFormController {

	/**
	 * Injected through setExcelBuilder; onSubmit calls it without a null check, so it must be set
	 * before any request arrives.
	 */
	private IExcelBuilder excelBuilder;
	
	public ExcelExportController() {
		super();
	}

	protected ModelAndView onSubmit(
		HttpServletRequest request, 
		HttpServletResponse response, 
		Object command, 
		BindException errors) throws Exception {
		RalnovanCommand obj = (RalnovanCommand)RalnovanCommandHelper.getRalnovanCommand(request);

	    if (obj == null) obj = (RalnovanCommand) command;
	    obj.setCurrentUser(AuthenticationFilter.getAuthenticator(request));
	    
	    excelBuilder.makeExcel(response, obj);
	    // Null tells Spring MVC no view is rendered, since the builder has already written the
	    // response body.
	    return null;
	}
	
    protected void initBinder(HttpServletRequest request, ServletRequestDataBinder binder) throws Exception {
        super.initBinder(request, binder);
    }

    protected boolean isFormSubmission(HttpServletRequest request) {
        // Every request, GET included, counts as a submission, so each one goes through onSubmit
        // instead of showing a form.
        return true;
    }

	public IExcelBuilder getExcelBuilder() {
		return excelBuilder;
	}

	public void setExcelBuilder(IExcelBuilder excelBuilder) {
		this.excelBuilder = excelBuilder;
	}

}
