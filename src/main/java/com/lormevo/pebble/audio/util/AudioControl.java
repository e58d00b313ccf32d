/*
 * Manages the music stream while a device is connected, acting both as an audio focus listener and
 * as an observer of system settings. The connect notification requests focus, routes output as a
 * wired headset and, when the audio type has active volume, starts watching settings. The
 * disconnect notification reverses this and restores the volume seen at construction. volumeIndex
 * holds the target set through setVolumePercent, or -1 when there is none. onChange raises the
 * stream back to that target whenever the volume falls below it.
 */
package com.lormevo.pebble.audio.util;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;

import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.controller.CommsError;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;

public class AudioControl extends ContentObserver 
    implements AudioManager.OnAudioFocusChangeListener   {
    private final static Logger log = LogFactory.getLogger( AudioControl.class );

    private final Context      context;
    private final AudioManager audioManager;
    private final AudioType    audioType;
    private final int          maxVolumeIndex;
    /**
     * This is read in the constructor, so disconnecting restores the volume the stream had when
     * this object was built, not when the device connected.
     */
    private final int          startingVolumeIndex;
    private final StateManager stateManager;

    /**
     * The target that onChange restores; -1 means there is none, which holds before the first set,
     * while a set is running and after disconnecting. It is volatile so that writes show up in
     * onChange calls on other threads.
     */
    private volatile int volumeIndex = -1;

    public AudioControl( final Context context, final AudioType audioType ) {
        this( context, null, audioType );
    }
    
    public AudioControl( final Context      context, 
                         final StateManager stateManager, 
                         final AudioType    audioType ) {

        super( null );
        this.context = context;
        this.audioManager = (AudioManager)context.getSystemService( Context.AUDIO_SERVICE );
        this.stateManager = stateManager;
        this.audioType    = audioType;
        
        this.maxVolumeIndex = audioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
        this.startingVolumeIndex = audioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
    }

    public void notifyPebbleConnected() {
        // The result, granted or failed, is only logged; nothing else depends on it.
        final int res = audioManager.requestAudioFocus( this, 
                                                        AudioManager.STREAM_MUSIC, 
                                                        AudioManager.AUDIOFOCUS_GAIN );
        log.log( "Requested focus: {}", res );
        
        // route audio as a wired headset
        if( !audioManager.isWiredHeadsetOn() ) {
            audioManager.setWiredHeadsetOn( true );
        }
        audioManager.setMode( AudioManager.MODE_CURRENT );
        audioManager.setSpeakerphoneOn( false );
        audioManager.unloadSoundEffects();

        // listen for the volume to change
        if( audioType.activeVolume() ) {
            // Registers on the whole Settings.System tree, descendants included, so onChange runs
            // for any system setting change and then filters by comparing volume levels.
            context.getContentResolver().registerContentObserver( Settings.System.CONTENT_URI, 
                                                                  true, 
                                                                  this );
        }
    }

    public void notifyPebbleDisconnected() {
        // restore the volume the stream had before connecting
        volumeIndex = -1;
        // volumeIndex is cleared first so that a settings change caused by this restore is not
        // turned back into the old target; flags 0 change the volume without showing UI.
        audioManager.setStreamVolume( AudioManager.STREAM_MUSIC, 
                                       startingVolumeIndex, 
                                       0 /* flags */ );
        audioManager.setMode( AudioManager.MODE_NORMAL );

        if( audioType.activeVolume() ) {
            context.getContentResolver().unregisterContentObserver( this );
        }
        audioManager.abandonAudioFocus( this );
    }

    public int setVolumePercent( final int volumePercent ) {
        // With maxVolumeIndex 15 and 50 percent, 15 * 0.5 = 7.5 rounds to 8. Percentages outside 0
        // to 100 are not clamped here.
        final int volume = Math.round( maxVolumeIndex * ( (float)volumePercent/100.0f ) );
        
        log.log( "set volume to {}% which is {}/{}", volumePercent, volume, maxVolumeIndex);
        setVolume( volume );
        
        return volume;
    }

    private void setVolume( final int newVolumeindex ) {
        // Clearing the target makes onChange ignore the settings changes caused by this call; the
        // new target is stored only after the set, and after the active check when that runs.
        this.volumeIndex = -1;

        final int currentVolumeIndex = audioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
        log.log( "Volume before set {}", currentVolumeIndex );
        audioManager.setStreamVolume( AudioManager.STREAM_MUSIC, 
                                       newVolumeindex, 
                                       0/* flags */ );
        if( audioType.activeVolume() ) {
            this.activeVolumeCheck( newVolumeindex );
        }
        this.volumeIndex = newVolumeindex;

        final int updatedVolumeIndex = audioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
        log.log( "Volume after set {}", updatedVolumeIndex );
    }

    // keeps setting the volume until the stream reports at least the requested index
    private void activeVolumeCheck( final int newVolumeIndex ) {
        // Repeats until the stream reports at least newVolumeIndex, so a higher level also ends
        // the loop. Each round sets the volume and then busy-polls the stream on the calling
        // thread for up to 5000 ms.
        for( ;; ) {
            final int currentVolume = audioManager.getStreamVolume( AudioManager.STREAM_MUSIC );

            if( currentVolume >= newVolumeIndex ) {
                break;
            }

            log.log( "Current volume {}", currentVolume );
            audioManager.setStreamVolume( AudioManager.STREAM_MUSIC, 
                                           newVolumeIndex, 
                                           0 /* flags */ );

            final long start = System.currentTimeMillis();

            while( System.currentTimeMillis() - start < 5000 ) {
                if (audioManager.getStreamVolume( AudioManager.STREAM_MUSIC ) >= newVolumeIndex) {
                    log.log( "Volume is set" );
                    return;
                }
            }
            log.log( "Volume is NOT set" );
            // Without a StateManager the failure is only logged; with one, a VOLUME_NOT_ADJUSTED
            // error is raised. In both cases the outer loop then sets the volume again.
            if( stateManager == null ) {
                log.warn( "Could not set the volume..." );
                continue;
            }
            stateManager.alertCommsError( CommsError.VOLUME_NOT_ADJUSTED );
        }
    }

    @Override
    public void onChange( final boolean selfChange, final Uri uri ) {
        // Read once, as notifyPebbleDisconnected or setVolume may clear it meanwhile.
        final int target = volumeIndex;
        if( target == -1 ) {
            // no target volume while it is being set or after disconnecting
            return;
        }

        final int newVolumeIndex = audioManager.getStreamVolume( AudioManager.STREAM_MUSIC );

        // Only a drop below the target is corrected; a volume above the target is left as it is.
        if( newVolumeIndex < target ) {
            log.log( "Change in volume. Current volume is {}, should be {}/{}", 
                        newVolumeIndex, 
                        target, 
                        maxVolumeIndex);
            // setVolume clears volumeIndex while it works, so the settings changes it triggers are
            // skipped by the -1 check.
            setVolume( target );
        }
    }

    // forwards to the uri variant
    @Override
    public void onChange( final boolean selfChange ) {
        onChange( selfChange , Uri.EMPTY );    }

    @Override
    public boolean deliverSelfNotifications() {
        // With false, this observer does not receive change notifications that it triggers itself
        // through the content resolver.
        return false;
    }

    @Override
    public void onAudioFocusChange( final int focusChange ) {
        // Every focus change is only logged; losing focus neither pauses playback nor changes the
        // volume here.
        switch( focusChange ) {
            case AudioManager.AUDIOFOCUS_GAIN:
                log.log( "AudioFocusChange>>>AUDIOFOCUS_GAIN" );
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                log.log( "AudioFocusChange>>>AUDIOFOCUS_GAIN_TRANSIENT" );
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                log.log( "AudioFocusChange>>>AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK" );
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                log.log( "AudioFocusChange>>>AUDIOFOCUS_LOSS" );
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                log.log( "AudioFocusChange>>>AUDIOFOCUS_LOSS_TRANSIENT" );
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                log.log( "AudioFocusChange>>>AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK" );
                break;
            case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                log.log( "AudioFocusChange>>>AUDIOFOCUS_REQUEST_FAILED" );
                break;
            default:
                log.log( "AudioFocusChange>>>UNKNOWN: " + focusChange );
                break;
        }
    }
}
