/*
 * Serializable page of users; getNextUsers loads the next page, which is tracked by offset, limit
 * and total.
 */
package com.lormevo.pebble.api.bean;

import java.io.Serializable;
import java.util.List;

public interface UserList extends Serializable {

	List<User> getUsers();

	List<User> getNextUsers();

	int getCurrentOffset();

	int getCurrentLimit();

	int getTotalRecordCount();

}
