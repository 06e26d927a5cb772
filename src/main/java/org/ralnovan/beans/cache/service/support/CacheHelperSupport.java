/*
 * Keeps cached objects by name in two static synchronized maps, one for loaded values and one for
 * the connectors that load them, and serves both the CacheHelper API and ICacheEventListener.
 * registerConnector stores a connector once per name and loads its value at once, and
 * doRefreshEvent reloads that value through the stored connector. dispatchRefreshEvent reloads the
 * local value, then, when CacheConfig lists cluster apps, starts a thread that asks each app's
 * CacheController to reload too.
 */
package org.ralnovan.beans.cache.service.support;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.ralnovan.beans.cache.CacheHelper;
import org.ralnovan.beans.cache.ICacheConnector;
import org.ralnovan.beans.cache.service.ICacheEventListener;

/**
 * 缓存助手的实现
 * 
 */
public class CacheHelperSupport extends CacheHelper implements ICacheEventListener {

    /**
     * 被缓存对象的集合
     */
    private static Map<String, Object> cacheMap = Collections.synchronizedMap(new HashMap<String, Object>());
    /**
     * 对象连接器的集合
     */
    private static Map<String, ICacheConnector> connectorMap = Collections.synchronizedMap(new HashMap<String, ICacheConnector>());

    public CacheHelperSupport() {
        // Each new instance becomes the one CacheHelper.getInstance returns; because the maps are
        // static, every instance shares the same cached data.
        super.setMe(this);
    }

    /**
     * 注册连接器并装载需要被缓存的对象
     * @param clsName 标识
     * @param connector 连接器
     */
    @Override
    public void registerConnector(String clsName, ICacheConnector connector) {
        // A second registration under the same name throws before anything is stored, so the first
        // connector stays in place.
        if (connectorMap.containsKey(clsName)) {
            throw new RuntimeException("『" + clsName + "』的连接对象已经存在，不能重复添加。");
        }
        // The connector is stored before the load runs, so if loadCacheObject throws, the name
        // stays registered with no cached value and cannot be registered again.
        connectorMap.put(clsName, connector);

        // 通过连接装载对象数据
        cacheMap.put(clsName, connector.loadCacheObject(clsName));
    }

    /**
     *返回全部被缓存的对象
     * @return 
     */
    @Override
    public Map getAllCache() {
        // This is the live synchronized map itself, so callers see later refreshes.
        return cacheMap;
    }

    /**
     * 返回某个被缓存的对象
     * @param clsName 对象标识
     * @return 
     */
    @Override
    public Object getCacheObject(String clsName) {
        // Returns null for a name that was never registered, or whose connector loaded null.
        return cacheMap.get(clsName);
    }

    /**
     * 缓存内容刷新方法
     * @param clsName 对象标识
     */
    @Override
    public void doRefreshEvent(String clsName) {
        ICacheConnector connector = connectorMap.get(clsName);
        // Unknown names are ignored; for a known name, the cached value is replaced whole by
        // whatever the connector returns.
        if (connector != null) {
            cacheMap.put(clsName, connector.loadCacheObject(clsName));
        }
    }

    @Override
    public void dispatchRefreshEvent(String clsName) {
        // The local reload runs first on the calling thread; the remote notices are sent
        // asynchronously, so this method returns before the other apps refresh.
        doRefreshEvent(clsName);

        // 通知集群中的其他应用刷新
        if (null != CacheConfig.getClusterAppList() && CacheConfig.getClusterAppList().length > 0) {
            Thread t = new Thread(new RefreshThread(clsName));
            t.start();
        }
    }

    /**
     * Sends the refresh for one name; run makes one request per cluster app, in list order.
     */
    private class RefreshThread implements Runnable {

        private String objName = "";

        RefreshThread(String objName) {
            this.objName = objName;
        }

        public void run() {
            for (String app : CacheConfig.getClusterAppList()) {
                URL u;
                try {
                    // Each app value is a base URL. The request goes to
                    // <app>/ralnovan/cacheRefresh.action with the objName parameter that
                    // CacheController.cacheRefresh reads.
                    u = new URL(String.format("%s%s?%s=%s", app, "/ralnovan/cacheRefresh.action", "objName", objName));
                    final HttpURLConnection urlconn = (HttpURLConnection) u.openConnection();
                    urlconn.setDoOutput(true);
                    urlconn.setDoInput(true);
                    // A reply slower than 5000 ms raises an exception, which the catch prints
                    // before it moves to the next app.
                    urlconn.setReadTimeout(5000);
                    urlconn.setRequestMethod("GET");
                    urlconn.setRequestProperty("Connection", "Keep-Alive");

                    urlconn.connect();

                    // getResponseCode sends the request and waits for the reply. The code is only
                    // printed, and the connection is released.
                    System.out.println(urlconn.getResponseCode());
                    urlconn.disconnect();
                } catch (Exception e) {
                    // A failure on one app is printed and does not stop the requests to the
                    // remaining apps.
                    System.out.println(e.getLocalizedMessage());
                }
            }
        }

    }

    /**
     * Manual check that sends one refresh request for a fixed name to a local app, then prints the
     * status code or the error message.
     */
    public static void main(String[] args) {
        try {

            final String app = "http://localhost:8080/app";
            final String clsName = "dicConferencePlace";

            URL u = new URL(String.format("%s%s?%s=%s", app, "/ralnovan/cacheRefresh.action", "objName", clsName));
            final HttpURLConnection urlconn = (HttpURLConnection) u.openConnection();
            urlconn.setDoOutput(true);
            urlconn.setDoInput(true);
            urlconn.setRequestMethod("GET");
            urlconn.setRequestProperty("Connection", "Keep-Alive");

            urlconn.connect();

            System.out.println(urlconn.getResponseCode());
        } catch (Exception e) {
            System.out.println(e.getLocalizedMessage());
        }
    }
}
