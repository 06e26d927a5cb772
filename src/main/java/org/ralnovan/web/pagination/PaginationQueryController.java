/*
 * Runs a paged query on each submit. It resolves the condition (cached or freshly bound) and
 * attaches the current user. The subclass then fetches a Page and may add to the model. Finally
 * the condition is cached and the success view gets command, page and message.
 */
package org.ralnovan.web.pagination;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.ralnovan.orm.Page;
import org.ralnovan.web.filter.AuthenticationFilter;
import org.ralnovan.web.mvc.RalnovanSimpleFormController;

public abstract class PaginationQueryController extends RalnovanSimpleFormController{

	@Override
	public Boolean getNotShowForm() {
		// Every pagination controller answers true here, overriding the superclass.
		return true;
	}

	@Override
	protected final ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		PaginationInfo condition = PaginationHelper.getQueryCondition(
				request, (PaginationInfo) command);
		// Set on every submit, so a cached condition is given the user of the current request.
		condition.setCurrentUser(AuthenticationFilter.getAuthenticator(request));
		
		Map model= new HashMap();
		
		// Any entries the subclass puts in model under command, page or message are overwritten
		// below.
		Page page=this.selectQueryResult(request, response, condition,model);
		
		// 记录查询条件
		PaginationHelper.putQueryCondition(request, page,condition);

		// 返回命令
		model.put("command", condition);
		// 返回查询结果
		model.put("page", page);
		// 根据错误消息 转向相应页面
		model.put("message", request.getParameter("message"));
		return new ModelAndView(this.getSuccessView(), model);

	}

	protected abstract Page selectQueryResult(HttpServletRequest request,
			HttpServletResponse response, PaginationInfo condition,Map model) throws Exception;


}
