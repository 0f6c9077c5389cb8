/*
 * Request envelope holding an untyped payload, a CriteriaDescriptor and an anti-CSRF id, with
 * plain getters and setters for each.
 */
package com.dorrivan.android.bean;

public class JobRequest extends BaseBean {
	private Object requestObj;
	
	private CriteriaDescriptor criteriaObj;
		
	private String antiCSRFId;
	
	/**
	 * The only constructor, so Java generates no no-argument one; any of the three values may be
	 * passed as null and replaced later through the setters.
	 */
	public JobRequest(Object requestObj, CriteriaDescriptor criteriaObj,
			String antiCSRFId) {
		this.requestObj = requestObj;
		this.criteriaObj = criteriaObj;
		this.antiCSRFId = antiCSRFId;
	}

	public void setRequestObj(Object requestObj) {
		this.requestObj = requestObj;
	}

	public Object getRequestObj() {
		return requestObj;
	}

	public void setCriteriaObj(CriteriaDescriptor criteriaObj) {
		this.criteriaObj = criteriaObj;
	}

	public CriteriaDescriptor getCriteriaObj() {
		return criteriaObj;
	}

	public void setAntiCSRFId(String antiCSRFId) {
		this.antiCSRFId = antiCSRFId;
	}

	public String getAntiCSRFId() {
		return antiCSRFId;
	}	
}
