// Stands in for the service framework's Pagination: the size and number (from 1) of the page that
// a paged query of BizDAO returns.
package com.ailk.common.data.impl;

public class Pagination {

    private int pageSize;

    private int current;

    public Pagination(int pageSize, int current) {
        this.pageSize = pageSize;
        this.current = current;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getCurrent() {
        return current;
    }
}
