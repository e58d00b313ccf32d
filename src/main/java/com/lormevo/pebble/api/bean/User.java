/*
 * Serializable merchant user account: UUID, username, status, email, cell number and permission
 * role.
 */
package com.lormevo.pebble.api.bean;

import java.io.Serializable;

public interface User extends Serializable {

	String getUuid();

	String getUsername();

	String getStatus();

	String getEmail();

	String getCellNumber();

	String getPermissionRole();

}
