// Stand-in for xUtils 2's RequestParams (the library is not served): headers and query parameters.
package com.lidroid.xutils.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    public final Map<String, String> headers = new LinkedHashMap<String, String>();
    public final Map<String, String> query = new LinkedHashMap<String, String>();

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addQueryStringParameter(String name, String value) {
        query.put(name, value == null ? "" : value);
    }
}
