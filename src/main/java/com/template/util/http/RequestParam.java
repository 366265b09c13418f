package com.template.util.http;

import java.util.List;
import java.util.Map;

/**
 * The parameters of a request: sent in the query string of a GET, as form fields of a POST.
 */
public interface RequestParam {

    Map<String, String> getUrlParams();

    /**
     * Parameters that repeat, one value per occurrence.
     */
    Map<String, List<String>> getUrlParamsWithArray();

    /**
     * The URL-encoded query string of all parameters, "" when there are none.
     */
    String getParamString();

    CacheController getCacheController();
}
