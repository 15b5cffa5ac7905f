package in.edu.obdanor.field_executive;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void loginShows() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(activity.userId);
    }
}
