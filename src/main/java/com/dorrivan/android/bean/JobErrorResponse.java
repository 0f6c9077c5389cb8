/*
 * Error reply whose constructor sets response code -1 through the base class, where JobResponse
 * sets 0. It carries a message, the failed request as an untyped Object, and an ErrorObj that has
 * its own separate message field.
 */
package com.dorrivan.android.bean;

public class JobErrorResponse extends JobBaseResponse {
	private String errorMessage;
	
    private Object requestObj;
    
    private ErrorObj errorObj;
    
	public JobErrorResponse() {
		this.setResponseCode(-1);
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public Object getRequestObj() {
		return requestObj;
	}

	public void setRequestObj(Object requestObj) {
		this.requestObj = requestObj;
	}

	public ErrorObj getErrorObj() {
		return errorObj;
	}

	public void setErrorObj(ErrorObj errorObj) {
		this.errorObj = errorObj;
	}
}
