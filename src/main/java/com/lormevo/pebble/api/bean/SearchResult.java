/*
 * Typed result list with a boxed record count, which may therefore be null.
 */
package com.lormevo.pebble.api.bean;

import java.io.Serializable;
import java.util.List;

public interface SearchResult<T> extends Serializable {

	Integer getRecordCount();

	List<T> getResults();

}
