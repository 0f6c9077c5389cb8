/*
 * Paging state made of rows per page, current page and total item count, all int and 0 until set.
 * The setters accept any int, negatives included, and check no value against another.
 */
package com.dorrivan.android.bean;

public class PaginationDescriptor extends BaseBean {
	/**
	 * Lists all three values, so a log line shows the whole paging state.
	 */
	@Override
	public String toString() {
		return "PaginationDescriptor [rowCountPerPage=" + rowCountPerPage
				+ ", currentPage=" + currentPage + ", totalItemsCount="
				+ totalItemsCount + "]";
	}

	private int rowCountPerPage;
	
	private int currentPage;
	
	private int totalItemsCount;

	public void setRowCountPerPage(int rowCountPerPage) {
		this.rowCountPerPage = rowCountPerPage;
	}

	public int getRowCountPerPage() {
		return rowCountPerPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setTotalItemsCount(int totalItemsCount) {
		this.totalItemsCount = totalItemsCount;
	}

	public int getTotalItemsCount() {
		return totalItemsCount;
	}
}
