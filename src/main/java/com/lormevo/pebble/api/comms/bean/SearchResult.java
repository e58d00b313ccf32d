/*
 * Pairs a list of results with a record count as a serializable implementation of the api.bean
 * SearchResult interface. The count is stored apart from the list and never derived from it, so it
 * may differ from the list size or be null.
 */
package com.lormevo.pebble.api.comms.bean;

import java.io.Serializable;
import java.util.List;

public class SearchResult<T> implements com.lormevo.pebble.api.bean.SearchResult<T>, Serializable {

    private static final long serialVersionUID = 1L;

    private List<T> results;
    private Integer recordCount;

    public SearchResult() {
    }

    public SearchResult(List<T> results, Integer recordCount) {
        this.results = results;
        this.recordCount = recordCount;
    }

    @Override
    public List<T> getResults() {
        return results;
    }

    @Override
    public Integer getRecordCount() {
        return recordCount;
    }

    public void setResults(List<T> results) {
        this.results = results;
    }

    public void setRecordCount(Integer recordCount) {
        this.recordCount = recordCount;
    }
}
