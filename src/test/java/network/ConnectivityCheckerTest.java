/*
 * Runs ConnectivityChecker against the in-process Backend. First, with the probe URL that
 * Backend.shared sets to its /generate_204, which answers 204, the check reports true. Pointed
 * instead at a path that answers 404, and then at a socket that accepts connections but never
 * replies, it reports false. The active network is given the INTERNET capability before any check,
 * and the probe property's earlier value is restored in finally.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import backend.Backend;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The internet check: the probe (pointed at the stand-in by transz.probe.url) must answer 204. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityCheckerTest {

    /**
     * Polls up to 500 rounds of 10 ms, about 5 seconds, idling the main looper each round so a
     * result posted there gets delivered. If nothing arrives, results.get(0) throws
     * IndexOutOfBoundsException and the test fails.
     */
    private static Boolean check(Context context) throws InterruptedException {
        List<Boolean> results = new ArrayList<>();
        // The checker reports through results::add, so the list collects whatever value it hands
        // back.
        new ConnectivityChecker(new AppExecutors(), context).checkConnectivity(results::add);
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.get(0);
    }

    @Test
    public void onlineWhenTheProbeAnswers204AndNotWhenAPageAnswersInstead() throws Exception {
        Backend backend = Backend.shared();
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);

        assertEquals(true, check(context));

        String probe = System.getProperty(ConnectivityChecker.PROBE_URL_PROPERTY);
        // Backend answers a GET under /api/ that has nothing stored with a 404 and a JSON error,
        // not a 204.
        System.setProperty(ConnectivityChecker.PROBE_URL_PROPERTY, backend.url() + "/api/nothing-here");
        try {
            assertEquals(false, check(context));
            // A probe server that takes the connection but never answers (a stalled network).
            try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                // Port 0 gives a free loopback port, and a backlog of 1 is enough because the
                // socket is never accepted from. The connection is queued but no bytes come back,
                // so the check has to give up and report false within the 5-second wait in check.
                System.setProperty(ConnectivityChecker.PROBE_URL_PROPERTY,
                        "http://127.0.0.1:" + stalled.getLocalPort() + "/generate_204");
                assertEquals(false, check(context));
            }
        } finally {
            // Puts back the URL Backend.shared set, so later checks in the same process see the
            // working probe.
            System.setProperty(ConnectivityChecker.PROBE_URL_PROPERTY, probe);
        }
    }
}
