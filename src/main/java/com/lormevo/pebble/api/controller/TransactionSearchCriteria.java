/*
 * Collects transaction search filters and paging for a TransactionSearchCriteriaController
 * submission; callers get the live map and share its state.
 */
package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.api.bean.TransactionSearchParameter;

import java.util.HashMap;
import java.util.Map;

/**
 * Transaction search criteria. Values are kept as strings keyed by parameter name; offset and
 * limit stay null until set.
 */
public class TransactionSearchCriteria {
    /**
     * A HashMap, so adding the same parameter again overwrites its earlier value, and the order in
     * toString is not fixed.
     */
    private final Map<String, String> searchCriteria = new HashMap<String, String>();
    private Integer offset;
    private Integer limit;

    public void addSearchParameter(TransactionSearchParameter parameter, String value) {
        searchCriteria.put(parameter.getName(), value);
    }

    public void addSearchParameter(TransactionSearchParameter parameter, boolean value) {
        // Booleans are stored as the text "true" or "false" through String.valueOf.
        searchCriteria.put(parameter.getName(), String.valueOf(value));
    }

    public Map<String, String> getSearchCriteria() {
        // Returns the live map, not a copy, so changes made by the caller show up here.
        return searchCriteria;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        // Autoboxed from int, so once set it cannot go back to null through this setter.
        this.offset = offset;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public String toString() {
        return "TransactionSearchCriteria[searchCriteria=" + searchCriteria + ";offset=" + offset + ";limit=" + limit + "]";
    }
}
