package com.lormevo.pebble;

/**
 * Enumeration of the different orientations available for the Pebble display
 *
 * @see Prompt
 */
public enum DisplayOrientation {

    /**
     * Top orientation
     */
    TOP((short) 1),
    /**
     * Orientation the other way round than top orientation
     */
    BOTTOM((short) 2),
    /**
     * Left orientation
     */
    LEFT((short) 3),
    /**
     * Right orientation
     */
    RIGHT((short) 4);

    /**
     * Wire code sent in the command; codes run from 1 to 4, so 0 matches no orientation.
     */
    private final short orientation;

    DisplayOrientation(short orientation) {
        this.orientation = orientation;
    }

    /**
     * Search for the DisplayOrientation enum corresponding to the code given
     *
     * @param orientation code for the DisplayOrientation
     * @return {@link DisplayOrientation} enum corresponding to the code given
     * @throws IllegalArgumentException code not found for the DisplayOrientation
     */
    public static DisplayOrientation find(short orientation) throws IllegalArgumentException {
        // Any code outside 1 to 4 throws IllegalArgumentException rather than returning null.
        for (DisplayOrientation model : DisplayOrientation.values()) {
            if (model.getOrientation() == orientation) return model;
        }

        throw new IllegalArgumentException("PebbleParamOrientation not found: " + orientation);
    }

    /**
     * Returns the code representing the orientation for the command
     *
     * @return code representing the orientation for the command
     */
    public short getOrientation() {
        return orientation;
    }
}
