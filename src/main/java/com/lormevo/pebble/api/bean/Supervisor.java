/*
 * Serializable supervisor entry: a name and its salt string.
 */
package com.lormevo.pebble.api.bean;

import java.io.Serializable;

public interface Supervisor extends Serializable {

	String getSupervisorName();

	String getSalt();

}
