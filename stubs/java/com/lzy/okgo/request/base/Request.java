// Stand-in for OkGo (not served): a request's address, headers and parameters.
package com.lzy.okgo.request.base;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    /**
     * Gives the map itself here; OkGo's getParams returns an HttpParams object.
     */
    public Map<String, String> getParams() {
        return params;
    }
}
