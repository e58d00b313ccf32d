/*
 * A single shared Observable that passes AudioObservableData to its registered observers; addAudio
 * does nothing when no observer is registered.
 */
package com.lormevo.pebble.audio.observe;

import java.util.Observable;

public class AudioObservable extends Observable {
    public static final int STREAM_WRITER = 0;
    public static final int STREAM_READER = 1;

    private final static AudioObservable instance = new AudioObservable();
    
    private AudioObservable() {
        // don't instantiate - singleton pattern
    }
    
    public static AudioObservable getInstance() {
        return instance;
    }

    public boolean isObserving() {
        return ( this.countObservers() > 0 );
    }
    
    public void addAudio( AudioObservableData aod ) {
        if( countObservers() > 0 ) {
            // notifyObservers delivers nothing unless the object was first marked changed.
            setChanged();
            notifyObservers( aod );
        }
    }
}
