/*
 * Formats dates to strings and parses them back with one shared SimpleDateFormat. SimpleDateFormat
 * is not safe for concurrent use, so each conversion holds the single permit of a shared
 * semaphore. A null argument, an interrupt while waiting for the permit, or a parse failure gives
 * null instead of an exception.
 */
package com.lormevo.pebble.api.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Semaphore;

/**
 * General utility methods.
 */
public class DateUtil {
    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    private final static SimpleDateFormat dateFormat    = new SimpleDateFormat( DEFAULT_DATE_FORMAT );
    /**
     * There is one permit, so only one thread uses dateFormat at a time; each successful acquire
     * is paired with a release in a finally block.
     */
    private final static Semaphore        available     = new Semaphore( 1 );

    private DateUtil() {
        // don't instantiate
    }

    public static String getDateTimeString( final Date d ) {
        if( d == null ) {
            return null;
        }

        String datetimeString = null;
        try {
            available.acquire();
        } catch( final InterruptedException ex ) {
            // no permit was taken, so none is released
            return datetimeString;
        }
        try {
            datetimeString = dateFormat.format( d );
        } finally {
            available.release();
        }
        return datetimeString;
    }

    public static Date getDateTime( final String dateTimeString ) {
        if( dateTimeString == null ) {
            return null;
        }

        Date newDate = null;
        try {
            available.acquire();
        } catch( final InterruptedException e ) {
            // no permit was taken, so none is released
            return newDate;
        }
        try {
            // Text that does not match DEFAULT_DATE_FORMAT leaves newDate null.
            newDate = dateFormat.parse( dateTimeString );
        } catch( final ParseException e ) {
            // ignore
        } finally {
            available.release();
        }
        return newDate;
    }

    public static String getDateTimeString() {
        return getDateTimeString( new Date() );
    }

}
