/*
 * Checks, on Robolectric, that toggling the transaction-reference settings row writes its new
 * state to the preferences file, not only to memory. The in-memory flag is cleared after the
 * action, so only a restore from the file can bring back true.
 */
package za.co.evbetix.paymentpebble.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import za.co.evbetix.paymentpebble.WorkflowActivity;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.base.AppDataHelper;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /** A tap on a settings row flips it, then runs its action (LayoutSettings); the app reads the preference back at start. */
    @Test
    public void aToggleRowChangesItsPreference() {
        AppData appData = AppData.getInstance();
        appData.workflowActivity = Robolectric.buildActivity(WorkflowActivity.class).get();
        AppDataHelper.initAppData(appData, RuntimeEnvironment.getApplication());
        // The known false start is what the flip and the later assertTrue are measured against.
        appData.isTransactionReferenceRequired.set(false);

        Setting row = new TransactionReferenceSetting();
        assertEquals(Setting.Type.TOGGLE, row.getType());
        row.setEnabled(!row.isEnabled());
        row.doAction();
        assertEquals("Enabled", row.getLabel());

        // Clearing the in-memory flag first makes the assertTrue below pass only if doAction wrote
        // true to the preferences file.
        appData.isTransactionReferenceRequired.set(false);
        AppDataHelper.restoreDataFromPreferencesFile(RuntimeEnvironment.getApplication());
        assertTrue(appData.isTransactionReferenceRequired.get());
    }
}
