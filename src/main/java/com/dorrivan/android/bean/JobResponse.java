package com.dorrivan.android.bean;

public class JobResponse<TRequest, TResponse> extends JobBaseResponse {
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
		// Starts at 0, as opposed to the -1 that JobErrorResponse sets.
		this.setResponseCode(0);
		this.responseObj = null;
		this.criteriaObj = null;
	}

	/**
	 * Returns Object rather than TResponse, so callers must cast, while the setter stays typed.
	 */
	public Object getResponseObj() {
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
	 * Same as getResponseObj: typed setter, untyped getter.
	 */
	public Object getRequestObj() {
		return requestObj;
	}

	public void setRequestObj(TRequest requestObj) {
		this.requestObj = requestObj;
	}

}
