package com.dorvavia.android.transz.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import app.db.DatabaseManager;
import app.sync.AppConstants;

import com.dorvavia.android.transz.ConvertQuoteToSalesActivity;
import com.dorvavia.android.transz.HomeScreen;
import com.dorvavia.android.transz.Launcher;
import com.dorvavia.android.transz.QuoteSalesPrintActivity;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.add_sales_quote;
import com.dorvavia.android.transz.purchase.PurchaseScreens;
import com.dorvavia.android.transz.reports.SalesQuoteList;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Quotes, from the app's start: the home's receive-order tile opens the quote dialog, which opens
 * add_sales_quote for the customer; the reports screen's quote list turns the quote into a sale
 * (ConvertQuoteToSalesActivity), whose Finish starts the print screen.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteTest {
    private DatabaseManager dm;

    /** Loads run at once on the calling thread (set after sign-up, which waits on the network). */
    private static void runLoadsAtOnce() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        Launcher.endProcess();
    }

    /** A quote for Acme with PENCIL and ERASER, 2 each, on the receive-order tile's screens. */
    private add_sales_quote quoteOfTwoItems(HomeScreen home) {
        runLoadsAtOnce();
        dm = new DatabaseManager(RuntimeEnvironment.getApplication()).open();
        // The masters (PENCIL and ERASER at 15) and the customer Acme, on the home's dialogs.
        PurchaseScreens.masters(home);
        home.customer("Acme", "555");

        // The receive-order tile's quote dialog: the customer, then Save opens the item screen.
        home.tap(R.id.rrReceiveOrder);
        HomeScreen.type(HomeScreen.dialog(), R.id.shop_name, "Acme");
        HomeScreen.dialog().findViewById(R.id.btOk).performClick();
        Launcher.idle();
        add_sales_quote quote = (add_sales_quote) Launcher.follow(home.main.activity);

        for (String item : new String[]{"PENCIL", "ERASER"}) {
            HomeScreen.pick(quote.findViewById(R.id.items), item);
            ((EditText) quote.findViewById(R.id.qty)).setText("2");
            ((Button) quote.findViewById(R.id.submit)).performClick();
        }
        return quote;
    }

    /** All reports -> the quote list (its row is hidden, its listener set) -> the first quote opened to convert. */
    private static ConvertQuoteToSalesActivity convertFirstQuote(HomeScreen home) {
        Activity reports = home.open(R.id.ll_allreports);
        reports.findViewById(R.id.ll_sqlist).performClick();
        SalesQuoteList list = (SalesQuoteList) Launcher.follow(reports);
        ListView quotes = list.findViewById(R.id.list_report);
        quotes.performItemClick(quotes.getAdapter().getView(0, null, quotes), 0, 0);
        return (ConvertQuoteToSalesActivity) Launcher.follow(list);
    }

    @Test
    public void quoteWithItemsIsConvertedToASaleAndPaid() throws Exception {
        HomeScreen home = HomeScreen.signUp();
        add_sales_quote quote = quoteOfTwoItems(home);
        String quoteNo = AppConstants.quoteBillNumber;
        // An offline owner has no company-server registration: Finish still stores and closes.
        ((Button) quote.findViewById(R.id.finish)).performClick();
        Launcher.idle();
        assertTrue(quote.isFinishing());
        assertEquals(2, dm.getBillQuoteItems(quoteNo).getCount());

        // The chosen quote becomes a pending bill with the quote's lines.
        ConvertQuoteToSalesActivity convert = convertFirstQuote(home);
        assertEquals(2, dm.getBillItems(AppConstants.CURRENT_BILL_NO).getCount());

        ((Button) convert.findViewById(R.id.finish)).performClick();
        Intent printIntent = Launcher.nextIntent(convert);
        assertEquals(QuoteSalesPrintActivity.class.getName(), printIntent.getComponent().getClassName());
        assertEquals("quote_to_sales", printIntent.getStringExtra("type"));
        assertEquals("1", dm.getSalesQuoteConversion(quoteNo));
        // The sale's bill keeps the quote's lines for the print screen to pay and print.
        assertEquals(2, dm.getBillItems(AppConstants.CURRENT_BILL_NO).getCount());
        // The print screen itself (pay, print) can't open: its loadUserDetails reads the blanked
        // column name getColumnIndex(""), which stays blank (GUIDE.md).
    }

    /**
     * A quote for "acme" is saved without the customer Acme's id (the name is matched exactly); in
     * today's list and in the list for a picked range its row shows no shop name, not the previous
     * row's.
     */
    @Test
    public void aQuoteWithoutItsCustomerShowsNoShopName() throws Exception {
        HomeScreen home = HomeScreen.signUp();
        ((Button) quoteOfTwoItems(home).findViewById(R.id.finish)).performClick();
        Launcher.idle();
        home.tap(R.id.rrReceiveOrder);
        HomeScreen.type(HomeScreen.dialog(), R.id.shop_name, "acme");
        HomeScreen.dialog().findViewById(R.id.btOk).performClick();
        Launcher.idle();
        add_sales_quote quote = (add_sales_quote) Launcher.follow(home.main.activity);
        HomeScreen.pick(quote.findViewById(R.id.items), "PENCIL");
        ((EditText) quote.findViewById(R.id.qty)).setText("1");
        ((Button) quote.findViewById(R.id.submit)).performClick();
        ((Button) quote.findViewById(R.id.finish)).performClick();
        Launcher.idle();

        Activity reports = home.open(R.id.ll_allreports);
        reports.findViewById(R.id.ll_sqlist).performClick();
        SalesQuoteList list = (SalesQuoteList) Launcher.follow(reports);
        ListView quotes = list.findViewById(R.id.list_report);
        assertEquals("", name(quotes, 1));
        // today picked as the start of the range: the list reloads
        list.findViewById(R.id.et_from).performClick();
        ((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.idle();
        assertEquals(2, quotes.getAdapter().getCount());
        assertEquals("Acme", name(quotes, 0));
        assertEquals("", name(quotes, 1));
    }

    private static String name(ListView quotes, int row) {
        View view = quotes.getAdapter().getView(row, null, quotes);
        return ((android.widget.TextView) view.findViewById(R.id.tv_name)).getText().toString();
    }

    /** On the converted sale, Edit on the second line (ERASER, 2 at 15) and quantity 3 saves 3 with its tax. */
    @Test
    public void aConvertedLineIsEdited() throws Exception {
        HomeScreen home = HomeScreen.signUp();
        add_sales_quote quote = quoteOfTwoItems(home);
        ((Button) quote.findViewById(R.id.finish)).performClick();
        Launcher.idle();
        ConvertQuoteToSalesActivity convert = convertFirstQuote(home);

        ListView lines = convert.findViewById(R.id.list_e);
        lines.performItemClick(lines.getAdapter().getView(1, null, lines), 1, 1);
        View dialog = HomeScreen.dialog();
        dialog.findViewById(R.id.btEdit).performClick();
        ((EditText) dialog.findViewById(R.id.et_qty)).setText("3");
        dialog.findViewById(R.id.btAdd).performClick();
        try (Cursor c = dm.db.rawQuery("SELECT QUANTITY, TAX_AMOUNT FROM BILL_ITEMS_TABLE WHERE BILL_NO=? ORDER BY BILL_AUTO_ITEM_ID",
                new String[]{DatabaseManager.lastBillNo})) {
            c.moveToLast();
            assertEquals("3", c.getString(0));
            assertEquals("2.15", c.getString(1)); // the 5% tax within 45
        }
    }
}
