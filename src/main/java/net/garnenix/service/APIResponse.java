/*
 * Holds the outcome of one API call: a success flag, message, raw response text, request and any
 * login server change, with empty, false defaults set by the constructor.
 */
package net.garnenix.service;

public class APIResponse {
	public boolean status;
	public String message;
	public String response;
	public String request;
	public boolean loginServerChange;
	public String loginServerURL;

	public APIResponse() {
		this.status = false;
		this.message = "";
		this.response = "";
		this.request = "";
		this.loginServerChange = false;
		this.loginServerURL = "";
	}
	
	public String parseErrorCode() {
		String code = null;
		try {
			// Adding 7, the length of "<error>", skips past the opening tag; a missing closing tag
			// makes substring throw, so null is returned.
			int x1 = this.response.indexOf("<error>")+7;
			int x2 = this.response.indexOf("</error>");
			code = this.response.substring(x1, x2);
		}
		catch (Exception ex) {
		}
		return code;
	} 
}
