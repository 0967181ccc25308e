package com.dorvavia.android.transz.salesperson;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.navigation.fragment.NavHostFragment;

import app.db.DatabaseManager;
import backend.Backend;

import com.dorvavia.android.transz.HomeFragment;
import com.dorvavia.android.transz.HomeScreen;
import com.dorvavia.android.transz.Launcher;
import com.dorvavia.android.transz.MainActivity;
import com.dorvavia.android.transz.MainScreen;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.service.Services;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A salesperson's way in from the launcher (after HomeScreen.signUp's pattern): the company made the
 * salesperson's cloud account (role salesperson, online, on the company's server) and the
 * company-server user. The salesperson picks Salesperson, signs in on the company-server login, then
 * on MainActivity's cloud login (which stores USER_TYPE from the role) and lands on the home screen.
 */
final class SalespersonHome {
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 100000));

    final MainActivity main;
    final long serverUserId;
    private final List<Object> issuedStocks = new ArrayList<>();

    private SalespersonHome(MainActivity main, long serverUserId) {
        this.main = main;
        this.serverUserId = serverUserId;
    }

    static SalespersonHome signIn() throws Exception {
        Backend backend = Backend.shared();
        String phone = String.valueOf(9200000000L + PHONES.incrementAndGet());
        Map<String, Object> company = backend.add("companies", Map.of("name", "Sam Stores"));
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("name", "Sam");
        user.put("phone", phone);
        user.put("password", "pw");
        user.put("role", "salesperson");
        user.put("company_id", company.get("id"));
        user.put("url", backend.url());
        user.put("is_online", 1L);
        user.put("is_demo", 0L);
        user.put("is_verified", 1L);
        user.put("access_period", 365L);
        user.put("to_date", "2099-12-31");
        backend.add("users", user);
        long serverUserId = backend.addServerUser("sam" + phone, "pw", "SM");

        // The launcher's Salesperson choice opens the company-server login (which registers the
        // server the bills sync to); MainActivity then shows the cloud sign-in.
        Activity userType = Launcher.launch(RuntimeEnvironment.getApplication());
        userType.findViewById(R.id.salesperson_radio_btn).performClick();
        userType.findViewById(R.id.next_btn).performClick();
        Activity server = Launcher.follow(userType);
        type(server.getWindow().getDecorView(), R.id.url_input_field, backend.url().substring("http://".length()));
        type(server.getWindow().getDecorView(), R.id.username_input_field, "sam" + phone);
        type(server.getWindow().getDecorView(), R.id.password_input_field, "pw");
        server.findViewById(R.id.login_btn).performClick();
        Launcher.await(server::isFinishing);

        MainScreen cloud = MainScreen.of(server);
        View login = cloud.shown().requireView();
        type(login, R.id.phone_input_field, phone);
        type(login, R.id.password_input_field, "pw");
        login.findViewById(R.id.sign_in_btn).performClick();
        Launcher.await(() -> cloud.destination() == R.id.homeFragment);
        return new SalespersonHome(cloud.activity, serverUserId);
    }

    HomeFragment home() {
        Launcher.idle();
        return (HomeFragment) ((NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.home_container))
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Taps a home tile and gives the intent it started. */
    Intent tap(int id) {
        home().requireView().findViewById(id).performClick();
        Launcher.idle();
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    /** The home's new bill for a walk-in customer: the walk-in box ticked, then Next. */
    Intent newWalkInBill() {
        tap(R.id.button2);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.checkBoxShop).performClick();
        dialog.findViewById(R.id.btOk).performClick();
        Launcher.idle();
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    /** The salesperson's cloud account on the company server (the one signIn made). */
    static Map<String, Object> user() throws Exception {
        List<Map<String, Object>> users = Backend.shared().records("users");
        return users.get(users.size() - 1);
    }

    /**
     * Issues a record to this salesperson (and company) on the company server, as its admin side
     * does ("taxes", "units", "items", "barcodestocks", "banks"); gives it with its server id.
     */
    Map<String, Object> issue(String collection, Object... pairs) throws Exception {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("user_id", user().get("id"));
        record.put("company_id", user().get("company_id"));
        for (int i = 0; i < pairs.length; i += 2) {
            record.put((String) pairs[i], pairs[i + 1]);
        }
        record = Backend.shared().add(collection, record);
        if (collection.equals("barcodestocks")) {
            issuedStocks.add(record.get("id"));
        }
        return record;
    }

    /**
     * The home's sync now, on a device with internet, downloads what was issued. The home's
     * background sync may have stored its sync time before the stock was issued: this waits for
     * every issued stock itself to land.
     */
    void syncIssued() {
        HomeScreen.internet();
        tap(R.id.ll_sync_data);
        Services.awaitFirstSync();
        DatabaseManager dm = new DatabaseManager(RuntimeEnvironment.getApplication()).open();
        Services.runUntil(30, () -> issuedStocks.stream().allMatch(id -> {
            android.database.Cursor stock = dm.db.rawQuery("SELECT STOCK_ID FROM STOCK_TABLE WHERE SERVER_ID=?",
                    new String[]{String.valueOf(id)});
            boolean landed = stock.getCount() > 0;
            stock.close();
            return landed;
        }));
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }
}
