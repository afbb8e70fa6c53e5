package com.torrerel.enterprise.utils;

import java.util.List;

/**
 * Page numbers of a list loaded page by page. Pages count from 1: a refresh asks for page 1,
 * loading more asks for the page after the rows already held.
 */
public class Pager {
    public final int pageSize;
    public final int size;

    public Pager(int pageSize) {
        this.pageSize = pageSize;
        this.size = pageSize;
    }

    /** 1 on refresh or with no rows yet; otherwise rows / pageSize + 1, e.g. 24 rows of 12 give 3. */
    public int getPage(List<?> loaded, boolean refresh) {
        if (refresh || loaded == null || loaded.isEmpty()) {
            return 1;
        }
        return loaded.size() / pageSize + 1;
    }

    public int getPageIndex(List<?> loaded, boolean refresh) {
        return getPage(loaded, refresh);
    }

    public int getPageNumber(List<?> loaded, boolean refresh) {
        return getPage(loaded, refresh);
    }
}
