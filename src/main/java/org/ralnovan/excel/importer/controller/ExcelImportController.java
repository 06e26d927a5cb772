/*
 * Handles the spreadsheet upload form: the configured helper turns the uploaded file into command
 * objects and the configured service saves them. Both write problems into the same model map,
 * which the controller checks after each step. A non-blank error sends the user back to the form
 * view with the command; otherwise the request redirects to the success view. The customModel
 * entries and the success view URL are added to every model it returns.
 */
package org.ralnovan.excel.importer.controller;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.ralnovan.excel.importer.command.ExcelImportInfo;
import org.ralnovan.excel.importer.service.IExcelImportHelper;
import org.ralnovan.excel.importer.service.IExcelImportService;
import org.ralnovan.web.filter.AuthenticationFilter;
import org.ralnovan.web.mvc.RalnovanSimpleFormController;
import org.ralnovan.web.view.GBRedirectView;

public class ExcelImportController extends RalnovanSimpleFormController {
	private IExcelImportHelper excelImportHelper;

	private IExcelImportService excelImportService;
	/**
	 * Shared by every request and copied into each model after the token, so a same-named entry
	 * replaces the token but is itself replaced by nextUrl and command.
	 */
	private Map customModel=new HashMap();
	
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		ExcelImportInfo info=(ExcelImportInfo)command;
		Map model=new HashMap();
		model.put("token", request.getParameter("token"));
		info.setCurrentUser(AuthenticationFilter.getAuthenticator(request));
		List dataList=excelImportHelper.getCommandList(info.getUploadFile().getInputStream(),model);
		String message=(String)model.get(IExcelImportHelper.messageModelName);
		if(message!=null && message.trim().length()>0){
			model.putAll(customModel);
			model.put("nextUrl", super.getSuccessView());
			model.put("command", info);
			return new ModelAndView(super.getFormView(), model);
		}
		if(dataList!=null){
			model.putAll(customModel);
			model.put("nextUrl", super.getSuccessView());
			excelImportService.saveExcelImportData(request, info,dataList,model);
		}
		
		// Read again because the service writes into the same model; only this key sends the user
		// back to the form, and a null list with no message skips saving and still redirects.
		message=(String)model.get(IExcelImportHelper.messageModelName);
		if(message!=null && message.trim().length()>0){
			model.put("command", info);
			return new ModelAndView(super.getFormView(), model);
		}
		return new ModelAndView(new GBRedirectView(super.getSuccessView()), model);
	}
	protected Map referenceData(HttpServletRequest request) throws Exception {
		Map model=new HashMap();
		model.put("token", request.getParameter("token"));
		model.putAll(customModel);
		model.put("nextUrl", super.getSuccessView());
		return model;
	}
	public void setExcelImportHelper(IExcelImportHelper excelImportHelper) {
		this.excelImportHelper = excelImportHelper;
	}
	public IExcelImportService getExcelImportService() {
		return excelImportService;
	}
	public void setExcelImportService(IExcelImportService excelImportService) {
		this.excelImportService = excelImportService;
	}
	public Map getCustomModel() {
		return customModel;
	}
	public void setCustomModel(Map customModel) {
		this.customModel = customModel;
	}
}
