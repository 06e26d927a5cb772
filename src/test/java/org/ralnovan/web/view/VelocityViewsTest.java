/*
 * Tests the Velocity views, their resolver and the standalone helper against a template written to
 * a temporary directory. setUp runs once: it writes the template, registers a dictionary, builds a
 * context whose configurer loads templates from that directory, and passes the configurer to
 * VelocityHelper. Each test renders the same four fields separated by bars (date, number, current
 * user and a dictionary entry), so the expected text changes only where the user or the download
 * headers differ.
 */
package org.ralnovan.web.view;

import static org.junit.Assert.*;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.ralnovan.beans.dictionary.support.SystemDictionaryInstance;
import org.ralnovan.web.filter.AuthenticationFilter;
import org.ralnovan.web.view.velocity.DownloadVelocityView;
import org.ralnovan.web.view.velocity.DownloadVelocityViewResolver;
import org.ralnovan.web.view.velocity.RalnovanVelocityConfigurer;
import org.ralnovan.web.view.velocity.RalnovanVelocityView;
import org.ralnovan.web.view.velocity.VelocityHelper;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.StaticWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

public class VelocityViewsTest {
	private static StaticWebApplicationContext context;
	private static String templates;
	/**
	 * The $! form prints nothing when no user is present instead of the literal reference.
	 */
	private static final String PAGE = "$ralnovanMacroDateHelper.formatDate($day)|$ralnovanMacroNumberHelper.showNumber($n)|$!currentUser|$dicData.get('viewTest.places').get('1').name";

	@BeforeClass
	public static void setUp() throws Exception {
		File dir = Files.createTempDirectory("vm").toFile();
		Files.write(new File(dir, "page.vm").toPath(), PAGE.getBytes());
		SystemDictionaryInstance dic = new SystemDictionaryInstance();
		dic.setIdentifier("viewTest.places");
		dic.setData(Collections.singletonMap("1", "Beijing"));
		// The template later finds this dictionary through dicData under its identifier, and reads
		// .name to get "Beijing".
		dic.afterPropertiesSet();
		// Stored before context() is called, because context() passes it to the configurer as the
		// resource loader path.
		templates = dir.toURI().toString();
		context = context();
		context.registerSingleton("viewHelper", RalnovanViewHelper.class);
		context.refresh();
		// Gives the static render methods their engine; this must follow refresh so the configurer
		// already exists.
		new VelocityHelper().setVelocityConfig(context.getBean(RalnovanVelocityConfigurer.class));
	}

	private static StaticWebApplicationContext context() {
		StaticWebApplicationContext context = new StaticWebApplicationContext();
		context.setServletContext(new MockServletContext());
		context.registerSingleton("velocityConfig", RalnovanVelocityConfigurer.class,
				new MutablePropertyValues().add("resourceLoaderPath", templates));
		return context;
	}

	private static Map model() throws Exception {
		Map model = new HashMap();
		model.put("day", new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05"));
		// Rendered as 1,234.50 by the number helper, with grouping and two decimals.
		model.put("n", 1234.5);
		return model;
	}

	private static MockHttpServletRequest loggedIn() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		// Puts the context on the request so the view finds it, then signs in "alice" on the same
		// request.
		request.setAttribute(DispatcherServlet.WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
		AuthenticationFilter.doAuthentication(request, "alice");
		return request;
	}

	@Test
	public void viewRendersTemplateWithHelpersUserAndDictionaries() throws Exception {
		// The engine also loads a built-in template from the classpath, not only from the
		// temporary directory.
		assertNotNull(context.getBean(RalnovanVelocityConfigurer.class).getVelocityEngine()
				.getTemplate("org/ralnovan/web/view/velocity/ralnovan.vm"));
		RalnovanVelocityView view = new RalnovanVelocityView();
		view.setUrl("page.vm");
		view.setApplicationContext(context);
		MockHttpServletResponse response = new MockHttpServletResponse();
		view.render(model(), loggedIn(), response);
		assertEquals("2024-03-05|1,234.50|alice|Beijing", response.getContentAsString());

		// The second context has no viewHelper bean, yet the output is the same, so the helpers do
		// not depend on that bean.
		StaticWebApplicationContext noViewHelper = context();
		noViewHelper.refresh();
		view = new RalnovanVelocityView();
		view.setUrl("page.vm");
		view.setApplicationContext(noViewHelper);
		view.render(model(), loggedIn(), response = new MockHttpServletResponse());
		assertEquals("2024-03-05|1,234.50|alice|Beijing", response.getContentAsString());
	}

	@Test
	public void downloadNamesResolveToAnAttachmentView() throws Exception {
		DownloadVelocityViewResolver resolver = new DownloadVelocityViewResolver();
		resolver.setViewClass(DownloadVelocityView.class);
		resolver.setApplicationContext(context);
		// Names without the download: prefix resolve to null, so other resolvers in a chain can
		// try them.
		assertNull(resolver.resolveViewName("page.vm", Locale.CHINA));
		DownloadVelocityView view = (DownloadVelocityView) resolver.resolveViewName("download:page.vm", Locale.CHINA);
		MockHttpServletResponse response = new MockHttpServletResponse();
		view.render(model(), loggedIn(), response);
		// Without a filename in the model the header falls back to "noname".
		assertEquals("attachment; filename=\"noname\"", response.getHeader("Content-Disposition"));
		assertEquals("2024-03-05|1,234.50|alice|Beijing", response.getContentAsString());
		Map model = model();
		model.put(DownloadVelocityView.FILENAME_IDENTIFIER, " 报表.txt ");
		view.render(model, loggedIn(), response = new MockHttpServletResponse());
		// The filename is trimmed, encoded as GBK bytes and put in the header as ISO-8859-1
		// characters.
		assertEquals("attachment; filename=\"" + new String("报表.txt".getBytes("GBK"), "ISO-8859-1") + "\"", response.getHeader("Content-Disposition"));
	}

	@Test
	public void templateRendersToAWriterOutsideMvc() throws Exception {
		StringWriter writer = new StringWriter();
		VelocityHelper.renderTemplate(model(), "page.vm", writer);
		// With no request there is no user, so that field renders empty.
		assertEquals("2024-03-05|1,234.50||Beijing", writer.toString());
		VelocityHelper.renderTemplate(loggedIn(), model(), "page.vm", writer = new StringWriter());
		assertEquals("2024-03-05|1,234.50|alice|Beijing", writer.toString());
	}
}
