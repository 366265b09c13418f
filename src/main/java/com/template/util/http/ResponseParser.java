package com.template.util.http;

/**
 * the abstract super parser for response convert to RESULT type.
 *
 * @param <RESULT> final result type.
 */
public interface ResponseParser<RESPONSE, RESULT> {

	/**
	 * RequestManager.get and post call this to turn the raw response into the caller's type.
	 */
	public RESULT parse(RESPONSE response);

}
