package com.lormevo.pebble.api.controller;

/**
 * The card reading interfaces of the device.
 */
public enum CardInterface {MAG, CONTACT, CONTACTLESS}
