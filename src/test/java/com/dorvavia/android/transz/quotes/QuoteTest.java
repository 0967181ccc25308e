package com.dorvavia.android.transz.quotes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import app.db.DatabaseHelper;
import app.db.DatabaseManager;
import app.sync.AppConstants;
import app.util.AndroidKeyStoreStandIn;

import backend.Backend;

import com.dorvavia.android.transz.ConvertQuoteToSalesActivity;
import com.dorvavia.android.transz.QuoteSalesPrintActivity;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.add_sales_quote;
import com.dorvavia.android.transz.model.Item;
import com.dorvavia.android.transz.model.MeasuringUnit;
import com.dorvavia.android.transz.reports.SalesQuoteList;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Quotes: a quote for a customer with items (add_sales_quote, as the home screen's quote dialog
 * opens it), then converted from the quote list into a sale handed to the print screen.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteTest {
    private DatabaseManager dm;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreStandIn.install();
        // A helper left open by an earlier test in this process would still point at its file.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setInitMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        dm = new DatabaseManager(RuntimeEnvironment.getApplication()).open();
        dm.insertTax("5", "1");
        dm.insertUnit(new MeasuringUnit(1L, null, null, "pcs", 1, 0));
        dm.saveItemWithStock(new Item(7L, null, null, "Rice", 20, null, null, 40.0, 50.0, 1L, 1L,
                "", "", 0, "", null, null, 20, 20, 0, 0, 0, 0));
        dm.insertCustomer("R", "Acme", "Ann", "555", "", "", "", "0", 1, "IGST", "acme-uuid", 0);
        // An account registered against the stand-in backend, as sign-in leaves it.
        dm.registerUser(1L, Backend.shared().url(), "owner", "secret", "555", "1", "S");
        app.util.EncryptedPreferencesKt.createEncryptedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("LANGUAGE", "ENGLISH").commit();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void quoteWithItemsIsConvertedToASaleAndPaid() {
        // HomeFragment's quote dialog: the quote header, then the item screen for the customer.
        String quoteNo = dm.getNextSalesQuoteNo();
        dm.insertSalesQuote("2026-12-20", quoteNo, "Acme");
        AppConstants.quoteBillNumber = quoteNo;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), add_sales_quote.class);
        intent.putExtra("SHOP_NAME", "Acme");
        add_sales_quote quote = Robolectric.buildActivity(add_sales_quote.class, intent).setup().get();

        AutoCompleteTextView items = quote.findViewById(R.id.items);
        items.setText("Rice");
        ListView choices = new ListView(quote);
        choices.setAdapter(new ArrayAdapter<>(quote, R.layout.item, Collections.singletonList("Rice")));
        items.getOnItemClickListener().onItemClick(choices, null, 0, 0);
        ((EditText) quote.findViewById(R.id.qty)).setText("2");
        ((Button) quote.findViewById(R.id.submit)).performClick();
        ((Button) quote.findViewById(R.id.finish)).performClick();
        idle();
        assertEquals(1, dm.GetBillQuoteitems2(quoteNo).getCount());

        // The quote list turns the chosen quote into a pending bill with the quote's lines.
        SalesQuoteList list = Robolectric.buildActivity(SalesQuoteList.class).setup().get();
        ListView quotes = list.findViewById(R.id.list_report);
        View row = quotes.getAdapter().getView(0, null, quotes);
        quotes.performItemClick(row, 0, 0);
        Intent convertIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(ConvertQuoteToSalesActivity.class.getName(), convertIntent.getComponent().getClassName());
        String billNo = AppConstants.CURRENT_BILL_NO;
        assertEquals(1, dm.getBillItems(billNo).getCount());

        ConvertQuoteToSalesActivity convert = Robolectric.buildActivity(ConvertQuoteToSalesActivity.class, convertIntent).setup().get();
        ((Button) convert.findViewById(R.id.finish)).performClick();
        Intent printIntent = shadowOf(convert).getNextStartedActivity();
        assertEquals(QuoteSalesPrintActivity.class.getName(), printIntent.getComponent().getClassName());
        assertEquals("quote_to_sales", printIntent.getStringExtra("type"));
        assertEquals("1", dm.getSalesQuoteConversion(quoteNo));
        // The sale's bill keeps the quote's line for the print screen to pay and print.
        assertEquals(1, dm.getBillItems(AppConstants.CURRENT_BILL_NO).getCount());
    }
}
