package gmep.obdtools.gpstachonitro;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAndSpeedTest extends AppTestBase {

    @Test
    public void startShowsTheThreeTabsAndAFixShowsItsSpeed() throws Exception {
        start();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("speed", tabs.getTabAt(0).getText().toString());
        assertEquals("history", tabs.getTabAt(1).getText().toString());
        assertEquals("challengers", tabs.getTabAt(2).getText().toString());

        fix(50.0, 8.0, 25f, 0);
        assertEquals("90", ((TextView) activity.findViewById(R.id.editText1)).getText().toString());

        selectMenu(R.id.action_mph);
        fix(50.0, 8.0, 25f, 2000);
        assertEquals("56", ((TextView) activity.findViewById(R.id.editText1)).getText().toString());
    }
}
