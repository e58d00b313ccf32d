/*
 * Checks three things. Values put through the app's preferences object read back from a new
 * SecurePreferences opened on the same file name and key name. Another key name reads nothing. The
 * stored file shows neither the plain key name nor the plain value.
 */
package za.co.evbetix.paymentpebble.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.base.AppDataHelper;

@RunWith(RobolectricTestRunner.class)
public class SecurePreferencesTest {

    @Test
    public void givesBackWhatWasStoredWhileTheFileHoldsNoPlainValue() {
        Context context = RuntimeEnvironment.getApplication();
        AppData appData = AppData.getInstance();
        AppDataHelper.initAppData(appData, context);
        appData.preferences.put("tcrVersion", "tcr2");
        appData.preferences.put("gps", "true");
        // Putting null after a value is what removes gps, so only tcrVersion should stay in the
        // file.
        appData.preferences.put("gps", null);

        // What the app starts with next time: the same file and key name.
        SecurePreferences again = new SecurePreferences(context, "LormeVoApp-preferences", "SECURE_PREFERENCES_KEY", true);
        assertEquals("tcr2", again.getString("tcrVersion"));
        assertNull("a null value removes the key", again.getString("gps"));
        assertNull("another key name reads nothing",
                new SecurePreferences(context, "LormeVoApp-preferences", "OTHER_KEY", true).getString("tcrVersion"));

        SharedPreferences file = context.getSharedPreferences("LormeVoApp-preferences", Context.MODE_PRIVATE);
        // The count of one holds only if the removed gps leaves nothing behind. The loop then
        // looks for the plain key name and value inside the entry that is left.
        assertEquals(1, file.getAll().size());
        for (java.util.Map.Entry<String, ?> entry : file.getAll().entrySet()) {
            assertFalse(entry.getKey().contains("tcrVersion"));
            assertFalse(String.valueOf(entry.getValue()).contains("tcr2"));
        }
    }
}
