/*
 * Adds nothing to BasicRestResponse or HttpResult.
 */
package com.template.util.share;

public class ReportVideoResult extends BasicRestResponse {

}
