/*
 * Checks under Robolectric that the app's strings resolve through the application context and that
 * ids in com.lormevo.gui.R name the resources packed into the app.
 */
package za.co.evbetix.paymentpebble;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildSetupTest {

    @Test
    public void appAndGuiResourcesResolveThroughTheApplication() {
        // Resolves the app's own R id to its expected English text.
        assertEquals("Cancel", RuntimeEnvironment.getApplication().getString(R.string.Cancel));
        // com.lormevo.gui.R is fixed in the source: its ids must name the packed resources.
        assertEquals("layout_generic", RuntimeEnvironment.getApplication().getResources()
                .getResourceEntryName(com.lormevo.gui.R.layout.layout_generic));
    }
}
