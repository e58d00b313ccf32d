package za.co.evbetix.paymentpebble.event.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import za.co.evbetix.paymentpebble.WorkflowActivity;
import za.co.evbetix.paymentpebble.statics.Debug;

/**
 * Watches the headset jack for the audio card reader. A plug with a microphone counts as a reader.
 * The delegate hears only changes, so the sticky broadcast delivered on registration reports a
 * reader that is already plugged in, and a repeated state is ignored.
 */
public class HeadsetBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "HeadsetBroadcastReceiver";

    private WorkflowActivity.CardReaderEventInterface delegate;
    private volatile boolean connected;

    public static IntentFilter getIntentFilter() {
        return new IntentFilter(Intent.ACTION_HEADSET_PLUG);
    }

    public void setDelegate(WorkflowActivity.CardReaderEventInterface delegate) {
        this.delegate = delegate;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            return;
        }
        boolean plugged = intent.getIntExtra("state", 0) == 1 && intent.getIntExtra("microphone", 0) == 1;
        Debug.logInfo(TAG, "onReceive: plugged = " + plugged + ", was connected = " + connected);
        if (plugged == connected) {
            return;
        }
        connected = plugged;
        if (delegate == null) {
            return;
        }
        if (plugged) {
            delegate.pebbleHasBeenInserted();
        } else {
            delegate.pebbleHasBeenRemoved();
        }
    }
}
