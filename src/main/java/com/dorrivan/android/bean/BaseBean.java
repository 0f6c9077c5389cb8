/*
 * Empty root type that CriteriaDescriptor, JobRequest and PaginationDescriptor extend.
 */
package com.dorrivan.android.bean;

public class BaseBean {
}
