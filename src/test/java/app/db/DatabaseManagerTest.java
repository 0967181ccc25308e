package app.db;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util.AndroidKeyStoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseManagerTest {
    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
    }

    @Test
    public void opensDatabase() {
        DatabaseManager dm = new DatabaseManager(RuntimeEnvironment.getApplication()).open();
        assertTrue(dm.db.isOpen());
    }
}
