/*
 * Tests exercise the web controllers against Spring mock requests, checking binding, view choice
 * and paged-query caching. FormController and Actions extend the project base controllers with
 * minimal subclasses, and each test drives them through handleRequest alone. ListController
 * answers every query with a page sized from the bound condition, so the cached condition and its
 * token can be inspected. The session field is shared across the list calls of one test, because
 * the paging cache and the signed-in user both live in that session.
 */
package org.ralnovan.web.mvc;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;
import org.ralnovan.beans.utils.DateHelper;
import org.ralnovan.orm.Page;
import org.ralnovan.orm.support.PageSupport;
import org.ralnovan.web.filter.AuthenticationFilter;
import org.ralnovan.web.pagination.PaginationInfo;
import org.ralnovan.web.pagination.PaginationQueryController;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.ModelAndView;

public class ControllersTest {

	public static class Form extends PaginationInfo {
		private static final long serialVersionUID = 1L;
		private Date date;
		private BigDecimal amount;
		private MultipartFile file;
		private String name;
		public Date getDate() { return date; }
		public void setDate(Date date) { this.date = date; }
		public BigDecimal getAmount() { return amount; }
		public void setAmount(BigDecimal amount) { this.amount = amount; }
		public MultipartFile getFile() { return file; }
		public void setFile(MultipartFile file) { this.file = file; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}

	static class FormController extends RalnovanSimpleFormController {
		/**
		 * Holds the last command passed to onSubmit and stays null until a submission reaches it,
		 * which the GET test relies on.
		 */
		Form submitted;
		FormController() {
			setCommandClass(Form.class);
			setFormView("form");
			setSuccessView("done");
		}
		protected ModelAndView onSubmit(Object command) {
			submitted = (Form) command;
			return new ModelAndView(getSuccessView());
		}
	}

	@Test
	public void formControllerBindsDateNumberAndFile() throws Exception {
		FormController controller = new FormController();
		MockMultipartHttpServletRequest request = new MockMultipartHttpServletRequest();
		request.setMethod("POST");
		request.setParameter("date", "2024-03-05");
		request.setParameter("amount", "1234.5");
		MockMultipartFile file = new MockMultipartFile("file", "a.txt", null, "x".getBytes());
		request.addFile(file);
		assertEquals("done", controller.handleRequest(request, new MockHttpServletResponse()).getViewName());
		// The date-only string binds to midnight of that day, as the full-time format shows.
		assertEquals("2024-03-05 00:00:00", DateHelper.formatTime(controller.submitted.getDate()));
		assertEquals(new BigDecimal("1234.5"), controller.submitted.getAmount());
		// The multipart file is bound as the same object, not a copy.
		assertSame(file, controller.submitted.getFile());

		MockHttpServletRequest plain = new MockHttpServletRequest("POST", "/form.action");
		plain.setParameter("file", "not a file");
		// A new command is bound on each request, so this replaces the earlier submission; a plain
		// string parameter named file is not turned into a MultipartFile.
		controller.handleRequest(plain, new MockHttpServletResponse());
		assertNull(controller.submitted.getFile());
	}

	@Test
	public void bindingErrorIsAnExceptionAndNotShowFormSubmitsAGet() throws Exception {
		FormController controller = new FormController();
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/form.action");
		request.setParameter("amount", "abc");
		try {
			controller.handleRequest(request, new MockHttpServletResponse());
			fail();
		} catch (ServletException expected) {
			// The doubled backslash makes the expected prefix end in a literal backslash and n,
			// not a line break. The message must also name the failing field.
			assertTrue(expected.getMessage(), expected.getMessage().startsWith("数据绑定出现错误！\\n") && expected.getMessage().contains("amount"));
		}
		request = new MockHttpServletRequest("GET", "/form.action");
		// A GET shows the form view without calling onSubmit.
		assertEquals("form", controller.handleRequest(request, new MockHttpServletResponse()).getViewName());
		assertNull(controller.submitted);
		// With notShowForm set, the same GET is treated as a submission and goes straight to the
		// success view.
		controller.setNotShowForm(true);
		assertEquals("done", controller.handleRequest(request, new MockHttpServletResponse()).getViewName());
		assertNotNull(controller.submitted);
	}

	public static class Actions extends RalnovanMultiActionController {
		public ModelAndView save(HttpServletRequest request, HttpServletResponse response) {
			return new ModelAndView(getSuccessView("save"));
		}
		/**
		 * Prefix that the multi-action controller puts before a method name when it builds a view
		 * name.
		 */
		protected String getViewPath() {
			return "pages/";
		}
	}

	@Test
	public void multiActionViewsByMethodAndUnknownMethodByName() throws Exception {
		Actions controller = new Actions();
		controller.setViewMap(Collections.singletonMap("save", "saved"));
		// POST /save.action calls save, and the view map turns the save key into "saved".
		assertEquals("saved", controller.handleRequest(new MockHttpServletRequest("POST", "/save.action"), new MockHttpServletResponse()).getViewName());
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/welcome.action");
		request.addParameter("a", new String[] { "1", "2" });
		ModelAndView mv = controller.handleRequest(request, new MockHttpServletResponse());
		// No welcome method exists, so the view name is the view path plus the name taken from the
		// URL.
		assertEquals("pages/welcome", mv.getViewName());
		// Request parameters are copied into the model with only their first value, so "a" maps to
		// "1", not to both values.
		assertEquals(Collections.singletonMap("a", "1"), mv.getModel());
	}

	static class ListController extends PaginationQueryController {
		ListController() {
			setCommandClass(Form.class);
			setSuccessView("list");
		}
		protected Page selectQueryResult(HttpServletRequest request, HttpServletResponse response, PaginationInfo condition, Map model) {
			// Builds a page from the condition's page size and page number; the first query has no
			// pageNumber parameter and still comes back as page 1.
			return new PageSupport(condition.getPageSize().intValue(), condition.getPageNumber().intValue(), 100);
		}
	}

	/**
	 * JUnit makes a new instance for each test, so each test starts with an empty session.
	 */
	private MockHttpSession session = new MockHttpSession();

	/**
	 * Parameters come as name/value pairs, e.g. list("name", "a") sets name=a.
	 */
	private Map list(String... params) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/list.action");
		request.setSession(session);
		for (int i = 0; i < params.length; i += 2)
			request.setParameter(params[i], params[i + 1]);
		// Spaces the queries apart in time, since the eviction check below needs every query to be
		// a distinct cache entry.
		Thread.sleep(2);
		return new ListController().handleRequest(request, new MockHttpServletResponse()).getModel();
	}

	@Test
	public void pagedQueryIsCachedUnderATokenAndReused() throws Exception {
		// The anonymous request only carries the shared session, so the user stored here is seen
		// by every later list call.
		AuthenticationFilter.doAuthentication(new MockHttpServletRequest() {{ setSession(session); }}, "alice");
		Map first = list("name", "a", "message", "hi");
		Form command = (Form) first.get("command");
		Page page = (Page) first.get("page");
		assertEquals("hi", first.get("message"));
		assertEquals(command.getToken(), page.getToken());
		assertEquals("alice", command.getCurrentUser());
		assertEquals(1, page.getPageNumber());

		// Passing the token reuses the cached condition: pageNumber and pageSize are applied, but
		// name stays "a" rather than taking "b".
		Map next = list("token", command.getToken().toString(), "pageNumber", "3", "pageSize", "5", "name", "b");
		assertSame(command, next.get("command"));
		assertEquals("a", command.getName());
		assertEquals(3, ((Page) next.get("page")).getPageNumber());
		assertEquals(5, ((Page) next.get("page")).getPageSize());

		String oldest = command.getToken().toString();
		for (int i = 0; i < 10; i++)
			list("name", "n" + i);
		assertNotSame(command, list("token", oldest).get("command"));
		// An unknown token gives a new, empty condition, and its name is null because only the
		// token was sent.
		assertEquals(null, ((Form) list("token", "123").get("command")).getName());
	}
}
