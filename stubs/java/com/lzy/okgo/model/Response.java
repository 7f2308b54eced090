// Stand-in for OkGo (not served): the outcome of a request, with the body the server sent, if any.
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
