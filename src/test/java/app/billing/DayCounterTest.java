package app.billing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import app.sync.AppConstants;

/** The offline licence check counts the days to the expiry date LoginForAdminandEmployeeActivity reads. */
@RunWith(RobolectricTestRunner.class)
public class DayCounterTest {

    private static long daysTo(LocalDate expiry) {
        AppConstants.expiryDate = expiry.toString();
        return new DayCounter(RuntimeEnvironment.getApplication()).computeDays();
    }

    @Test
    public void countsWholeDaysToTheStoredExpiryDate() {
        assertEquals(10, daysTo(LocalDate.now().plusDays(10)));
        assertEquals(1, daysTo(LocalDate.now().plusDays(1)));
        // Expiring today leaves no day: the login treats it as expired.
        assertEquals(0, daysTo(LocalDate.now()));
    }
}
