/*
 * Holds one request's settings and is handed to AQuery.ajax, which reads them on a background
 * thread and then calls callback on the main thread. The setters return this so a request can be
 * built in one chain.
 */
package com.belraria.framework.commonlogic.model;

import com.belraria.framework.network.androidquery.callback.AjaxStatus;

import java.util.Map;

/** A request (url, params, method 0 GET / 1 POST) and the code that receives its reply. */
public abstract class BeeCallback<T> {
    private String url;
    private Map<String, ?> params;
    private int method;
    /**
     * Stored as given and only handed back by getDelegate.
     */
    private Object delegate;

    public BeeCallback<T> url(String url) {
        this.url = url;
        return this;
    }

    /** Replies are always parsed as JSONObject. */
    public BeeCallback<T> type(Class<T> type) {
        return this;
    }

    public BeeCallback<T> params(Map<String, ?> params) {
        this.params = params;
        return this;
    }

    public BeeCallback<T> method(int method) {
        this.method = method;
        return this;
    }

    public BeeCallback<T> delegate(Object delegate) {
        this.delegate = delegate;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, ?> getParams() {
        return params;
    }

    public int getMethod() {
        return method;
    }

    public Object getDelegate() {
        return delegate;
    }

    /**
     * Receives the URL actually requested, the parsed reply or null when the request or parsing
     * failed, and the status telling which of these happened.
     */
    public abstract void callback(String url, T object, AjaxStatus status);
}
