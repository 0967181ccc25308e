/*
 * Exercises AuthApi end to end against Backend: registration, sign-in by password and by OTP, and
 * fetching the signed-in user. It also checks how a refusal reaches ResultHandler's error branch
 * and ApiErrors' message parsing. setUp takes the backend from Backend.shared() and builds a fresh
 * AuthApi from ApiClient. Each test uses a phone number of its own.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import backend.Backend;

import com.dorvavia.android.transz.transzapi.ApiResponse;
import com.dorvavia.android.transz.userauth.LoginResponse;
import com.dorvavia.android.transz.userauth.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

/** AuthApi through ApiClient, against the backend stand-in (transz.api.url points at it). */
@RunWith(RobolectricTestRunner.class)
public class AuthApiTest {
    private Backend backend;
    private AuthApi api;

    @Before
    public void setUp() throws Exception {
        backend = Backend.shared();
        api = ApiClient.createAuthApi();
    }

    /**
     * The first three constructor arguments are left null and the company name is fixed, so the
     * login response's company name is known in advance.
     */
    private static User user(String phone, String password) {
        return new User(null, null, null, "Asha", phone, password, "Asha Stores");
    }

    @Test
    public void registeredUserSignsInByPasswordAndByOtp() {
        Response<LoginResponse> registered = api.register(user("9000000101", "secret")).blockingGet();
        assertTrue(registered.isSuccessful());

        LoginResponse byPassword = api.loginWithPassword(user("9000000101", "secret")).blockingGet().body();
        assertNotNull(byPassword.getToken());
        assertEquals("Asha Stores", byPassword.getCompany().getName());

        assertTrue(api.loginWithOtp("9000000101").blockingGet().body().getSuccess());
        // The code requested through loginWithOtp is read back from the backend and parsed to an
        // int, the type verifyOtp takes; a non-numeric code would throw here.
        int otp = Integer.parseInt(backend.otpFor("9000000101"));
        LoginResponse byOtp = api.verifyOtp("fid-1", "9000000101", otp).blockingGet().body();
        assertEquals("fid-1", byOtp.getUser().getFid());

        Response<ApiResponse<User>> me = api.getUser("Bearer " + byOtp.getToken(),
                String.valueOf(byOtp.getUser().getId())).blockingGet();
        assertEquals("9000000101", me.body().getData().getPhone());
    }

    @Test
    public void refusalReachesTheErrorBranchWithTheBackendsMessage() {
        api.register(user("9000000102", "secret")).blockingGet();

        Response<LoginResponse> wrong = api.loginWithPassword(user("9000000102", "guess")).blockingGet();
        String[] message = new String[1];
        // For the 401 response handle runs the error lambda, whose return value, false, becomes
        // handled. The one-slot array lets the lambda hand the parsed message out.
        boolean handled = ResultHandler.handle(wrong, ok -> true, err -> {
            message[0] = ApiErrors.parse(err).getMessage();
            return false;
        });
        assertFalse(handled);
        assertEquals(401, wrong.code());
        assertEquals("Invalid phone number or password", message[0]);

        Response<ApiResponse<User>> noToken = api.getUser("Bearer stale", "1").blockingGet();
        assertEquals("Unauthenticated", ApiErrorsKt.errors(noToken).getMessage());
    }
}
