/*
 * Serializable search parameter described by its name, description and value type.
 */
package com.lormevo.pebble.api.bean;

import java.io.Serializable;

public interface TransactionSearchParameter extends Serializable {

	String getName();

	String getDescription();

	Class getType();

}
