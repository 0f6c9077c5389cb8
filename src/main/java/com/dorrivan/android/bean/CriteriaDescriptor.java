/*
 * Groups query criteria into one object: a pagination descriptor, an array of sort descriptors, an
 * array of filter descriptors and a two-dimensional filter array, as carried by JobRequest and
 * JobResponse. All four fields start null, and the setters store arrays by reference without
 * copying, so later changes to a caller's array show up here.
 */
package com.dorrivan.android.bean;

import java.util.Arrays;

public class CriteriaDescriptor extends BaseBean {
	PaginationDescriptor paginationObj = null;
	
	SortDescriptor[] sortObj = null;
	
	FilterDescriptor[] filterObj = null;
	
	/**
	 * Has no initializer, unlike the fields above, but as a reference field it is still null until
	 * set.
	 */
	FilterDescriptor[][] orFilterObj;
	
	/**
	 * Arrays.toString prints elements one by one and prints "null" for a null array, so an unset
	 * sortObj or filterObj does not throw here.
	 */
	@Override
	public String toString() {
		return "CriteriaDescriptor [paginationObj=" + paginationObj
				+ ", sortObj=" + Arrays.toString(sortObj) + ", filterObj="
				+ Arrays.toString(filterObj) + "]";
	}

	public void setPaginationObj(PaginationDescriptor paginationObj) {
		this.paginationObj = paginationObj;
	}

	public PaginationDescriptor getPaginationObj() {
		return paginationObj;
	}

	public void setSortObj(SortDescriptor[] sortObj) {
		this.sortObj = sortObj;
	}

	public SortDescriptor[] getSortObj() {
		return sortObj;
	}

	public void setFilterObj(FilterDescriptor[] filterObj) {
		this.filterObj = filterObj;
	}

	public FilterDescriptor[] getFilterObj() {
		return filterObj;
	}

	public FilterDescriptor[][] getOrFilterObj() {
		return orFilterObj;
	}

	public void setOrFilterObj(FilterDescriptor[][] orFilterObj) {
		this.orFilterObj = orFilterObj;
	}
}
