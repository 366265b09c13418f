/*
 * Adds nothing to HttpResult; ReportVideoResult extends it.
 */
package com.template.util.share;

import com.template.util.http.HttpResult;

public class BasicRestResponse extends HttpResult {
}
