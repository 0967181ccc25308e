/*
 * Checks MobileUserApi's customer round trip. A user is registered through AuthApi to get a bearer
 * token and id, a customer is posted with createCustomers, and the same customer must come back
 * from getCustomers. The MobileUserApi is built on the backend's URL plus "/api/", as for a user's
 * own server.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import backend.Backend;

import com.dorvavia.android.transz.model.Customer;
import com.dorvavia.android.transz.transzapi.ApiResponse;
import com.dorvavia.android.transz.transzapi.Request;
import com.dorvavia.android.transz.userauth.LoginResponse;
import com.dorvavia.android.transz.userauth.User;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

/** MobileUserApi through ApiClient at the user's server URL + "/api/", against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MobileUserApiTest {

    @Test
    public void postedCustomerComesBackWithServerIdAndIsReadBack() throws Exception {
        Backend backend = Backend.shared();
        LoginResponse login = ApiClient.createAuthApi()
                .register(new User(null, null, null, "Ravi", "9000000201", "pw", "Ravi Traders"))
                .blockingGet().body();
        String token = "Bearer " + login.getToken();
        String userId = String.valueOf(login.getUser().getId());
        MobileUserApi api = ApiClient.createMobileUserApi(backend.url() + "/api/");

        // The customer goes out with a UUID of its own. The assertions below require the response
        // to add a server id and the registering user's id while keeping that UUID.
        Customer customer = new Customer("uuid-42", null, null, null, "Lakshmi Stores", "B2C",
                "9876543210", "Market Road", null, "150.0", "GST", null);
        Response<ApiResponse<List<Customer>>> created =
                api.createCustomers(token, new Request<>(Collections.singletonList(customer))).blockingGet();
        Customer stored = created.body().getData().get(0);
        assertNotNull(stored.getServerId());
        assertEquals("uuid-42", stored.getUuid());
        assertEquals(login.getUser().getId(), stored.getUserServerId());

        List<Customer> fetched = api.getCustomers(token, userId).blockingGet().body().getData();
        assertEquals(1, fetched.size());
        // The comparison uses Customer's equals, so the fetched record must match the stored one
        // as equals defines it, and it must be the new user's only customer.
        assertEquals(stored, fetched.get(0));
    }
}
