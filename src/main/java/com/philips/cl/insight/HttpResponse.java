package com.philips.cl.insight;

/**
 * The status code and text body of one HTTP exchange. statusCode is -4 (HttpHelper.NO_ANSWER) and
 * body null when no answer came.
 */
public class HttpResponse {
	public int statusCode = HttpHelper.NO_ANSWER;
	public String body = null;

	public int getStatusCode() {
		return statusCode;
	}

	public String getBody() {
		return body;
	}
}
