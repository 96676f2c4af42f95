/*
 * Routes OkHttp traffic through the proxy that InstrumentationUtils.getHttpProxy supplies, either
 * by building new clients and builders with that proxy already set or by adjusting an existing
 * client just before use. applyProxySettings and newCall make the same decision. A client with no
 * routing of its own gets the current proxy. A client still carrying the proxy of
 * InstrumentationUtils.getLastAddress, at a time when ProxyManager reports no address, has that
 * proxy removed. Changes are made on a copy from newBuilder, so the caller's client object keeps
 * its settings.
 */
package com.albetor.sdk.instrumentation;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.albetor.sdk.proxy.Address;
import com.albetor.sdk.proxy.ProxyManager;

import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.List;

public class OkHttp3Instrumentation {

    /**
     * Returns the given client unchanged when no rule applies, including for null; otherwise
     * returns a modified copy built with newBuilder, which shares the original's connection pool
     * and dispatcher.
     */
    private static OkHttpClient applyProxySettings(OkHttpClient client) {
        if (null != client) {
            Proxy proxy = client.proxy();
            ProxySelector proxySelector = client.proxySelector();
            // A proxy is injected only when the client has no proxy (or NO_PROXY) and no selector
            // of its own: OkHttp fills in the system default one. Routing the caller set up is
            // never overridden here.
            if ((null == proxy || proxy.equals(Proxy.NO_PROXY)) && (null == proxySelector || proxySelector == ProxySelector.getDefault())) {
                Proxy httpProxy = InstrumentationUtils.getHttpProxy();
                // With no proxy available, the client is returned as it is and its requests go
                // direct.
                if (null != httpProxy) {
                    return client.newBuilder().proxy(httpProxy).build();
                }
            } else {
                // The client has a proxy or a custom selector. The only case handled is a leftover
                // one: a last address exists but ProxyManager now returns none, so that address's
                // proxy should stop being used.
                Address lastAddress = InstrumentationUtils.getLastAddress();
                Address address = ProxyManager.getInstance().getAddress();
                if (null != lastAddress && null == address) {
                    Proxy httpProxy = lastAddress.getHttpProxy();
                    if (null == proxy) {
                        if (null != proxySelector) {
                            boolean needSystem = false;
                            // The selector is asked for the proxies of one fixed http URI. If any
                            // of them equals the stale proxy, the whole selector is swapped for
                            // the system default, and the loop stops at the first match.
                            List<Proxy> proxies = proxySelector.select(URI.create("http://www.baidu.com/"));
                            for (Proxy _p : proxies) {
                                if (_p.equals(httpProxy)) {
                                    needSystem = true;
                                    break;
                                }
                            }
                            if (needSystem) {
                                // copy the client, replace proxy as system
                                return client.newBuilder().proxySelector(ProxySelector.getDefault()).build();
                            }
                        }
                    } else {
                        // copy the client, clear the proxy value
                        if (proxy.equals(httpProxy)) {
                            // With the explicit proxy set to null, OkHttp falls back to the
                            // client's proxy selector for routing.
                            return client.newBuilder().proxy((Proxy) null).build();
                        }
                    }
                }
            }
        }
        return client;
    }

    /**
     * Applies the same rules as applyProxySettings to the local variable, then creates the call on
     * whichever client resulted. The call carries the adjusted routing while the caller's client
     * object is left as it was.
     */
    public static Call newCall(OkHttpClient client, Request request) {
        if (null != client) {
            Proxy proxy = client.proxy();
            ProxySelector proxySelector = client.proxySelector();
            if ((null == proxy || proxy.equals(Proxy.NO_PROXY)) && (null == proxySelector || proxySelector == ProxySelector.getDefault())) {
                Proxy httpProxy = InstrumentationUtils.getHttpProxy();
                if (null != httpProxy) {
                    client = client.newBuilder().proxy(httpProxy).build();
                }
            } else {
                Address lastAddress = InstrumentationUtils.getLastAddress();
                Address address = ProxyManager.getInstance().getAddress();
                if (null != lastAddress && null == address) {
                    Proxy httpProxy = lastAddress.getHttpProxy();
                    if (null == proxy) {
                        if (null != proxySelector) {
                            boolean needSystem = false;
                            List<Proxy> proxies = proxySelector.select(URI.create("http://www.baidu.com/"));
                            for (Proxy _p : proxies) {
                                if (_p.equals(httpProxy)) {
                                    needSystem = true;
                                    break;
                                }
                            }
                            if (needSystem) {
                                // copy the client, replace proxy as system
                                client = client.newBuilder().proxySelector(ProxySelector.getDefault()).build();
                            }
                        }
                    } else {
                        // copy the client, clear the proxy value
                        if (proxy.equals(httpProxy)) {
                            client = client.newBuilder().proxy((Proxy) null).build();
                        }
                    }
                }
            }
        }
        return client.newCall(request);
    }


    /**
     * A fresh client with default settings plus the proxy available at construction time. Later
     * proxy changes reach it only through newCall or applyProxySettings.
     */
    public static OkHttpClient newOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        Proxy proxy = InstrumentationUtils.getHttpProxy();
        if (null != proxy) {
            builder.proxy(proxy);
        }
        return builder.build();
    }

    /**
     * Same as newOkHttpClient but returns the builder. A later proxy() call by the caller replaces
     * the proxy set here.
     */
    public static OkHttpClient.Builder newOkHttpClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        Proxy proxy = InstrumentationUtils.getHttpProxy();
        if (null != proxy) {
            builder.proxy(proxy);
        }
        return builder;
    }

}
