/*
 * Typed reply envelope: the constructor sets response code 0, and the object holds the request
 * echoed back as TRequest, the result as TResponse, a CriteriaDescriptor and an ErrorObj. The type
 * parameters only fix getter and setter types at compile time; they are erased at runtime, so
 * nothing checks stored values beyond what the compiler sees.
 */
package com.dorrivan.android.bean;

public class JobResponse<TRequest, TResponse> extends JobBaseResponse {
	/**
	 * Reads the code through the base-class getter and prints the four fields with their own
	 * toString, so null fields print as "null".
	 */
	@Override
	public String toString() {
		return "JobResponse [responseCode=" + getResponseCode() + ", errorObj=" + errorObj + ", requestObj="
				+ requestObj + ", responseObj=" + responseObj + ", criteriaObj=" + criteriaObj + "]";
	}

	private ErrorObj errorObj;

	private TRequest requestObj;

	private TResponse responseObj;

	private CriteriaDescriptor criteriaObj;

	public JobResponse() {
		this.setResponseCode(0);
		this.responseObj = null;
		this.criteriaObj = null;
	}

	/**
	 * Typed like the setter, so callers need no cast.
	 */
	public TResponse getResponseObj() {
		return responseObj;
	}

	public void setResponseObj(TResponse responseObj) {
		this.responseObj = responseObj;
	}

	public CriteriaDescriptor getCriteriaObj() {
		return criteriaObj;
	}

	public void setCriteriaObj(CriteriaDescriptor criteriaObj) {
		this.criteriaObj = criteriaObj;
	}

	public ErrorObj getErrorObj() {
		return errorObj;
	}

	public void setErrorObj(ErrorObj errorObj) {
		this.errorObj = errorObj;
	}

	/**
	 * Same as getResponseObj: typed like the setter.
	 */
	public TRequest getRequestObj() {
		return requestObj;
	}

	public void setRequestObj(TRequest requestObj) {
		this.requestObj = requestObj;
	}

}
