/*
 * Turns headset-jack broadcasts into reader insert and remove calls on a MiniJackEventInterface
 * delegate. It keeps no state, so every matching broadcast reaches the delegate, repeated ones
 * included.
 */
package za.co.evbetix.paymentpebble.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import za.co.evbetix.paymentpebble.WorkflowActivity;
import za.co.evbetix.paymentpebble.statics.Debug;

/**
 * Older headset-jack watcher, registered by WorkflowActivity for Intent.ACTION_HEADSET_PLUG. A plug
 * with a microphone counts as the reader being inserted.
 */
public class PebbleBroadCastReceiver extends BroadcastReceiver {

    private static final String TAG = "PebbleBroadCastReceiver";

    private WorkflowActivity.MiniJackEventInterface delegate;

    public void setDelegate(WorkflowActivity.MiniJackEventInterface delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing is reported until setDelegate has been called.
        if (delegate == null || !Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            return;
        }
        // Both extras must be 1; for example, state 1 with microphone 0 is reported as a removal.
        boolean plugged = intent.getIntExtra("state", 0) == 1 && intent.getIntExtra("microphone", 0) == 1;
        Debug.logInfo(TAG, "onReceive: plugged = " + plugged);
        if (plugged) {
            delegate.pebbleHasBeenInserted();
        } else {
            delegate.pebbleHasBeenRemoved();
        }
    }
}
