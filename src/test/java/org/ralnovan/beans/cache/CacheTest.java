/*
 * Tests the cache helper. A named connector supplies its object and a refresh reloads it. A second
 * registration under the same name is refused. A dispatched refresh is also sent as an HTTP GET to
 * each configured cluster app. A refresh request is received through the cache controller.
 */
package org.ralnovan.beans.cache;

import static org.junit.Assert.*;

import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.ralnovan.beans.cache.controller.CacheController;
import org.ralnovan.beans.cache.service.support.CacheConfig;
import org.ralnovan.beans.cache.service.support.CacheHelperSupport;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class CacheTest {

	/**
	 * Each load returns the name plus a running count, so the suffix shows how many loads have
	 * happened.
	 */
	static class CountingConnector implements ICacheConnector {
		int loads;
		public Object loadCacheObject(String objName) {
			return objName + ":" + (++loads);
		}
	}

	@Test
	public void registerLoadsRefreshReloadsAndSecondRegistrationIsRefused() {
		// The shared instance keeps its registrations across tests, so each test uses its own
		// name.
		CacheHelper cache = CacheHelper.getInstance();
		cache.registerConnector("cacheTest.a", new CountingConnector());
		assertEquals("cacheTest.a:1", cache.getCacheObject("cacheTest.a"));
		try {
			cache.registerConnector("cacheTest.a", new CountingConnector());
			fail();
		} catch (RuntimeException expected) {
		}
		// The refused registration left the first connector and its loaded value in place.
		assertEquals("cacheTest.a:1", cache.getAllCache().get("cacheTest.a"));
		cache.dispatchRefreshEvent("cacheTest.a");
		((CacheHelperSupport) cache).doRefreshEvent("cacheTest.unknown");
		assertEquals("cacheTest.a:2", cache.getCacheObject("cacheTest.a"));
		assertNull(cache.getCacheObject("cacheTest.unknown"));
	}

	@Test
	public void dispatchTellsTheClusterAppsOverHttp() throws Exception {
		final BlockingQueue<String> requests = new ArrayBlockingQueue<String>(5);
		// Port 0 lets the system pick a free port, which is read back below to build the cluster
		// URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			}
		});
		server.start();
		try {
			// The list is static, so the finally block resets it to null to keep later tests out
			// of cluster mode.
			new CacheConfig().setClusterAppList(new String[] { "http://127.0.0.1:" + server.getAddress().getPort() + "/other" });
			CacheHelper cache = new CacheHelperSupport();
			cache.registerConnector("cacheTest.b", new CountingConnector());
			cache.dispatchRefreshEvent("cacheTest.b");
			assertEquals("cacheTest.b:2", cache.getCacheObject("cacheTest.b"));
			// Waits up to ten seconds for the handler to record the request, then checks the
			// method, path and objName.
			assertEquals("GET /other/ralnovan/cacheRefresh.action?objName=cacheTest.b", requests.poll(10, TimeUnit.SECONDS));
		} finally {
			new CacheConfig().setClusterAppList(null);
			server.stop(0);
		}
	}

	@Test
	public void refreshRequestReloadsTheNamedObject() throws Exception {
		CacheHelperSupport cache = new CacheHelperSupport();
		cache.registerConnector("cacheTest.c", new CountingConnector());
		CacheController controller = new CacheController();
		controller.setListener(cache);
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/ralnovan/cacheRefresh.action");
		// Without objName the request reloads nothing, so the count stays at 1.
		assertNull(controller.handleRequest(request, new MockHttpServletResponse()));
		assertEquals("cacheTest.c:1", cache.getCacheObject("cacheTest.c"));
		request.setParameter("objName", "cacheTest.c");
		assertNull(controller.handleRequest(request, new MockHttpServletResponse()));
		assertEquals("cacheTest.c:2", cache.getCacheObject("cacheTest.c"));
	}
}
