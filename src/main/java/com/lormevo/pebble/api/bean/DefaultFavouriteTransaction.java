/*
 * Bean-package name for the comms FavouriteTransaction class, adding no members of its own.
 */
package com.lormevo.pebble.api.bean;

public class DefaultFavouriteTransaction extends com.lormevo.pebble.api.comms.bean.FavouriteTransaction {

}
