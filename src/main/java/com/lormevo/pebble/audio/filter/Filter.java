package com.lormevo.pebble.audio.filter;

/**
 * Implementations change the passed array in place rather than returning a new one.
 */
public interface Filter {
    /**
     * Process a sample of double. This is the basic unit of the filter processing
     * functionality. 
     * 
     * @param signal samples, processed in place
     * @param samplesRead number of valid samples in signal
     */
	void process( double[] signal, int samplesRead );
}
