/*
 * Drives the home dashboard of a billing app. It binds the dashboard views, routes every tap
 * through one onClick to a dialog or an activity, and writes customers, items, units, taxes,
 * brands, suppliers, stock and bills through a shared DatabaseManager. onViewCreated runs setup in
 * a fixed order: preferences and their defaults, the database, API clients, view models,
 * receivers, and then the LiveData observers for printer state, sync progress and the logged-in
 * user. Each dialog method inflates its own layout and stores its widgets in fields that its save
 * or next handler later reads, so a handler works on whichever dialog last filled those fields.
 * Background reads use RxJava chains kept in one CompositeDisposable, which onDestroy disposes
 * along with the receivers and the sync service.
 */
package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import timber.log.Timber;
import es.dmoral.toasty.Toasty;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.model.Customer;
import com.dorvavia.android.transz.model.Item;
import com.dorvavia.android.transz.model.MeasuringUnit;
import com.dorvavia.android.transz.model.Supplier;
import com.dorvavia.android.transz.model.Tax;
import com.dorvavia.android.transz.purchase.AddPurchaseItemsActivity;
import com.dorvavia.android.transz.reports.ReportsActivity;
import com.dorvavia.android.transz.sales.AddBarcodeItemsToBill;
import com.dorvavia.android.transz.sales.AddItemsToBill;
import com.dorvavia.android.transz.service.SyncBackgroundService;
import com.dorvavia.android.transz.service.background_service;
import com.dorvavia.android.transz.service.ftp_service;
import com.dorvavia.android.transz.userauth.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.net.ftp.FTPClient;

import app.sync.AppConstants;
import app.sync.HomeNavDirections;
import app.sync.SyncStatus;
import app.sync.PrinterViewModel;
import app.sync.SyncManager;
import app.sync.SyncTable;
import app.sync.SyncViewModel;
import app.sync.FullSyncViewModel;

import app.util.AppPreferences;
import app.util.CharacterInputFilters;
import app.util.ConnectionState;
import app.util.ConnectionStateKt;
import app.util.Result;

import network.AppExecutors;
import network.ConnectivityChecker;

import app.databinding.AboutDialogBinding;
import app.databinding.SyncDialogBinding;

import api.ApiClient;
import api.AuthApi;
import api.MobileUserApi;

import adapters.StringListAdapter;
import app.db.DatabaseManager;

/**
 * Turns off the lint check on cursor column indexes for the whole class, because cursor reads here
 * pass getColumnIndex results straight into getString. The fragment is also its own click
 * listener: bindViews registers it on every dashboard view, and onClick tells the views apart by
 * identity.
 */
@SuppressLint("Range")
public class HomeFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Created and opened in onViewCreated and set to null in onDestroy. Almost every dialog
     * handler reads or writes through it, and many of those calls run on the main thread.
     */
    private DatabaseManager database;
    /**
     * Both come from AppPreferences in onViewCreated. The one editor is reused for every write in
     * this class, and each batch of puts ends with apply, so reads through prefs see a new value
     * at once while the disk write happens later.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Looked up in onStart and used only to open the demo-expired or subscription-expired screens.
     */
    private NavController navController;

    /**
     * Local broadcast wiring. The printer pair is registered in onViewCreated and the sync pair in
     * registerSyncReceiver; onDestroy unregisters both receivers.
     */
    private LocalBroadcastManager printerBroadcaster;
    private BroadcastReceiver printerReceiver;
    private LocalBroadcastManager syncBroadcaster;
    private BroadcastReceiver syncReceiver;
    /**
     * The first session user, loaded in onViewCreated. onResume checks its end date each time the
     * screen comes back.
     */
    private User currentUser;

    /**
     * Built once in onViewCreated and passed to every SyncManager this class creates.
     */
    private AuthApi authApi;
    /**
     * Stays null until a server URL is known, either from the URL preference at startup or from an
     * online user in onUserChanged. An offline user sets it back to null.
     */
    private MobileUserApi mobileUserApi = null;
    /**
     * Both ids are filled in onViewCreated before createMainViewModel passes them to the
     * FullSyncViewModel factory.
     */
    private String userId = "";
    private String organizationId = "";
    /**
     * Rebuilt in onViewCreated as this prefix followed by the stored AUTH_TOKEN. It is passed to
     * every server create call made after a save.
     */
    private String bearerToken = "Bearer ";
    private PrinterViewModel printerViewModel;
    /**
     * Activity-scoped. It pushes newly saved items, suppliers, taxes, units, stock entries and
     * customers to the server when the account is online.
     */
    private SyncViewModel serverViewModel;
    /**
     * A ConnectivityChecker, whatever its name suggests. The sync-now tap asks it for connectivity
     * before the sync dialog opens.
     */
    private ConnectivityChecker syncManager;
    /**
     * The sync dialog and its binding are built once in onViewCreated and reused for every
     * sync-now tap. showSyncDialog resets the progress views before each show.
     */
    private SyncDialogBinding syncBinding;
    /**
     * Activity-scoped and obtained through createMainViewModel. It exposes the per-table sync
     * status map and the user LiveData that onViewCreated observes.
     */
    private FullSyncViewModel mainViewModel;
    private AlertDialog syncDialog;
    // The tables the sync started from the sync screen has already restarted after a failure.
    private final Set<SyncTable> restartedTables = new HashSet<>();
    /**
     * Holds every Rx subscription started here. onDestroy disposes it, and any chain added after
     * that is disposed straight away.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Captured once when the fragment is built, so the bill-date pickers open at that moment's
     * date, not at the date the dialog is shown.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Kept so that stopSyncService stops the same service startSyncService started. It stays null
     * until the delayed start has run.
     */
    private Intent syncServiceIntent;

    /**
     * These dialogs are fields because listeners set up elsewhere, such as button and show
     * listeners, must dismiss them after a successful save.
     */
    private AlertDialog infoDialog, customerDialog, addStockDialog;
    private AlertDialog unitDialog, packageDialog, brandDialog, itemDialog, supplierDialog;

    private RelativeLayout customerLayout, supplierLayout, taxLayout, purchaseLayout, unitLayout, addStockLayout, ftpLayout;
    private RelativeLayout itemLayout, receiveOrderLayout;
    private LinearLayout listLayout, masterLayout, transactionLayout, syncDataLayout, allReportsLayout;
    private LinearLayout downloadLayout, uploadServiceLayout, downloadServiceLayout, shareLayout;
    private LinearLayout ftpServiceLayout, backupLayout, ftpApiLayout, ftpMenuLayout;
    private LinearLayout dailyLayout, infoLayout, timerLayout, syncLayout, shareDbLayout, syncNowLayout;
    private LinearLayout packageFieldsLayout, unitFieldsLayout;
    private LinearLayout pdfLayout, gstTypeLayout;
    private LinearLayoutCompat subscriptionLayout;
    private HorizontalScrollView svbutton;

    private EditText shopNameNormalField;
    private EditText billNumberField;
    private EditText billDateField;
    private EditText receiptNoField;
    private EditText openStockField;

    /**
     * walkInCheckBox is rebound by each bill dialog. Its listener sets walkInFlag, and the bill
     * handlers branch on that flag.
     */
    private CheckBox apiCheckBox, ftpCheckBox, walkInCheckBox;

    private TextView customerLabel, supplierLabel, taxLabel, purchaseLabel, unitLabel, addUnitLabel, brandLabel;
    private TextView itemLabel, syncLabel, userStatusLabel, downloadLabel, syncDatabaseLabel;
    private TextView packageLabel, addPackageLabel, backupLabel, dailyLabel, measureLabel;
    private TextView downloadServiceLabel, statusLabel, syncTimeLabel, ftpApiLabel, shareLabel;
    private TextView addContentsLabel, receiveOrderLabel;

    private MaterialTextView subscriptionMessage;
    private MaterialButton primaryButton, posButton, contactUsButton;
    private FTPClient ftpClient;
    private ImageView customerIcon, supplierIcon, purchaseIcon, unitIcon, packageIcon, brandIcon, itemIcon, taxIcon;
    private ImageView ftpIcon, addStockIcon, addCustomerIcon, receiveOrderIcon;
    private EditText folderNameField;
    private Button ftpOkButton, ftpCloseButton, ftpCancelButton, addBrandButton;
    /**
     * Tap counter for the FTP service row. onClick opens the upload dialog on the third tap and
     * then resets the counter to 1.
     */
    private int count = 1;
    private String syncMode;

    private AutoCompleteTextView shopNameField, brandNameField, phoneField, itemNameField, entryNameField;
    private MaterialAutoCompleteTextView itemGroupField;
    private TextInputEditText supplierAddressField, supplierContactField, supplierRemarksField, vatNoField, supplierOldBalanceField;
    private TextInputEditText ownerNameField, gstNoField, customerContactField, customerAddressField, remarksField,
            openBalanceField, customerArabicNameField;
    private TextInputLayout gstNoLayout, customerContactLayout, customerAddressLayout, remarksLayout, openBalanceLayout,
            customerArabicNameLayout;
    private Spinner gstTypeSpinner;

    private Spinner unitSpinner, taxSpinner, measureSpinner, packageSpinner;
    private EditText packageNameField, packageQtyField;
    private TextInputEditText unitNameField, unitQtyField;
    private TextInputLayout packageNameLayout, packageQtyLayout, unitNameLayout, unitQtyLayout;
    private TextInputEditText itemArabicNameField, hsnCodeField, alternativeNameField, printNameField;
    private TextInputEditText salesRateField, quantityField, purchaseRateField;
    private TextInputLayout alternativeNameLayout, itemArabicNameLayout, brandInputLayout, brandNameLayout,
            printNameLayout, hsnCodeLayout;
    private TextInputLayout purchaseRateLayout, rateLayout, quantityLayout;

    private EditText ftpAddressField, ftpUserField, ftpPasswordField, timeIntervalField, ftpRootField, ftpPathField;

    private DatePickerDialog deliveryDatePickerDialog;

    /**
     * Suggestion arrays for the autocomplete fields. customerNames is also what the text watchers
     * test for the "invalid" error; until fetchCustomerNames delivers, the watchers test against
     * the array's previous contents.
     */
    private String[] itemNames;
    private String[] customerNames;
    private String[] phoneNumbers;
    private String[] supplierNames;
    private String[] unitNames;
    private String[] taxNames;
    private String[] brandNames;
    /**
     * Ids of the item picked in the stock dialog, as returned by getItemStockIds. saveStock passes
     * element 1 then element 0 to insertStockInReport, and element 0 then element 1 to
     * restoreStock. It is reset to null after a successful save.
     */
    private String[] selectedStockItem;

    private ArrayAdapter<String> stringAdapter;
    private ArrayAdapter<String> phoneAdapter;

    /**
     * Resolved in saveItem from the unit and tax cursors. When a cursor has several rows, the last
     * row wins.
     */
    private String unitId;
    private String taxId;
    /**
     * Set by the spinner listeners. saveItem rejects the item while either value still holds the
     * placeholder entry.
     */
    private String selectedUnit;
    private String selectedTax;

    /**
     * "YES" while a bill dialog's walk-in box is checked and "NO" otherwise. onNextClicked and
     * saveBill branch on it, and any other value makes them do nothing.
     */
    private String walkInFlag = "NO";
    /**
     * Passed to the bill screen as customer_type. It becomes "new" after onNextClicked finds
     * neither the name nor the phone, and "old" otherwise.
     */
    private String customerType = "old";
    /**
     * The GST split chosen in the customer dialogs' spinners. onViewCreated sets it to IGST when
     * GST is off, and saveCustomer resets it to SGST after a save.
     */
    private String taxType = "SGST";
    /**
     * Item group for the next saved item. showAddItemDialog resets name and id to the "none"
     * group, and onItemGroupSelected replaces both.
     */
    private String selectedGroupName = "none";
    private long selectedGroupId;

    /**
     * Receives the registered contacts on the main thread and installs a new adapter, so the
     * suggestions reflect the database as it was when the bill dialog opened.
     */
    private void setPhoneNumberOptions(String[] phone) {
        phoneNumbers = phone;
        phoneAdapter = new ArrayAdapter<>(requireContext(), R.layout.item, phoneNumbers);
        phoneField.setAdapter(phoneAdapter);
    }

    /**
     * The view argument is unused; the signature only has to fit a click-listener lambda.
     */
    private static void showBillDatePicker(DatePickerDialog dialog, View view) {
        dialog.show();
    }

    private static void logPhoneNumbersError(Throwable e) {
        Timber.e(e, "getAllPhoneNumbers: error: ");
    }

    /**
     * Fills the phone field after a customer is picked. It runs on the main thread as the
     * subscriber in onShopNameSelected.
     */
    private void setPhoneField(String s) {
        phoneField.setText(s);
    }

    /**
     * Shows the name of the first session user in the status bar.
     */
    private void showUserName(User user) {
        userStatusLabel.setText(user.getName());
    }

    private static void logCustomerSelectionError(Throwable e) {
        Timber.e(e, "add_customer_to_bill_alert_dialog: error: ");
    }

    private static void logUserDetailsError(Throwable e) {
        Timber.e(e, "getUserDetails: error: ");
    }

    /**
     * Stores the picked name in the one-element array shared with onNextClicked; a non-empty value
     * there shows the name was picked from the suggestions rather than typed. Observable.just
     * takes a value that is already computed, so the contact query runs right here. The chain then
     * drops a null contact through Optional and delivers a found one on the main thread.
     */
    private void onShopNameSelected(String[] selectedName, AdapterView<?> parent, View view, int position, long id) {
        selectedName[0] = parent.getItemAtPosition(position).toString();
        disposables.add(
                Observable
                        .just(Optional.ofNullable(database.getCustomerContact(String.valueOf(parent.getItemAtPosition(position)))))
                        .subscribeOn(Schedulers.io())
                        .filter(Optional::isPresent)
                        .map(Optional::get)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::setPhoneField,
                                HomeFragment::logCustomerSelectionError
                        )
        );
    }

    /**
     * Closing through this button is the only way out, because showBackupDialog makes the dialog
     * non-cancelable.
     */
    private static void dismissBackupDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private void setShopNameText(String s) {
        shopNameField.setText(s);
    }

    /**
     * An empty folder name keeps the dialog open with an error. Otherwise the copy is made and the
     * dialog closes whether the copy worked or not, since exportDatabaseToSdcard reports its own
     * result in a toast.
     */
    private void saveFolderAndDismiss(AlertDialog dialog, View view) {
        if (folderNameField.getText().toString().isEmpty()) {
            folderNameField.setError("enter folder name");
        } else {
            exportDatabaseToSdcard(folderNameField.getText().toString());
            dialog.dismiss();
        }
    }

    private static void logPhoneSelectionError(Throwable e) {
        Timber.e(e, "add_customer_to_bill_alert_dialog: error: ");
    }

    /**
     * Checks address, user and password in that order and flags only the first empty one. Root and
     * interval are saved as typed, even when they are empty.
     */
    private void onSaveFtpClick(View view) {
        if (ftpAddressField.getText().toString().isEmpty()) {
            ftpAddressField.setError("enter ftp address");
        } else if (ftpUserField.getText().toString().isEmpty()) {
            ftpUserField.setError("enter ftp username");
        } else if (ftpPasswordField.getText().toString().isEmpty()) {
            ftpPasswordField.setError("enter ftp password");
        } else {
            String result = database.saveFtpSettings(
                    ftpAddressField.getText().toString(),
                    ftpUserField.getText().toString(),
                    ftpPasswordField.getText().toString(),
                    ftpRootField.getText().toString(),
                    timeIntervalField.getText().toString()
            );
            Timber.d("ftp: %s", result);
            // saveFtpSettings answers "exists" when settings were already stored, so the same save
            // is reported as an update.
            if (result.equals("exists")) {
                Toasty.success(requireContext(), "updated", 0).show();
            } else {
                Toasty.success(requireContext(), "successfully saved", 0).show();
            }
            // Clearing every field leaves the dialog open and empty, ready for another entry.
            timeIntervalField.setText("");
            ftpAddressField.setText("");
            ftpPasswordField.setText("");
            ftpUserField.setText("");
            ftpRootField.setText("");
        }
    }

    /**
     * The reverse of onShopNameSelected. A picked phone number looks up the shop name and fills
     * the name field; a null name leaves the field as it is.
     */
    private void onPhoneSelected(AdapterView<?> parent, View view, int position, long id) {
        disposables.add(
                Observable
                        .just(Optional.ofNullable(database.getShopname(String.valueOf(parent.getItemAtPosition(position)))))
                        .subscribeOn(Schedulers.io())
                        .filter(Optional::isPresent)
                        .map(Optional::get)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::setShopNameText,
                                HomeFragment::logPhoneSelectionError
                        )
        );
    }

    private static void dismissFtpDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Walk-in mode swaps the customer autocomplete for a free-text field, fills it with a fixed
     * placeholder for the current language, and hides the add-customer icon. Unchecking the box
     * restores both.
     */
    private void onWalkInToggled(CompoundButton compoundButton, boolean b) {
        if (walkInCheckBox.isChecked()) {
            shopNameNormalField.setVisibility(View.VISIBLE);
            if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                shopNameNormalField.setText("WALK_IN");
            } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                shopNameNormalField.setText("\u0627\u062f\u062e\u0644");
            }
            shopNameField.setVisibility(View.GONE);
            addCustomerIcon.setVisibility(View.GONE);
            walkInFlag = "YES";
        } else {
            shopNameNormalField.setVisibility(View.GONE);
            shopNameField.setVisibility(View.VISIBLE);
            addCustomerIcon.setVisibility(View.VISIBLE);
            walkInFlag = "NO";
        }
    }

    /**
     * Only a working connection opens the sync dialog. Otherwise a Snackbar with duration 0, which
     * is the long duration, reports the missing connection.
     */
    private void onConnectionChecked(boolean isConnected) {
        if (isConnected) {
            showSyncDialog();
        } else {
            Snackbar
                    .make(requireView(), "No Internet Connection", 0)
                    .show();
        }
    }

    /**
     * Opens the add-customer dialog and closes the bill dialog, so the user must reopen the bill
     * dialog after saving the customer.
     */
    private void openAddCustomerAndDismiss(AlertDialog dialog, View view) {
        showAddCustomerDialog();
        dialog.dismiss();
    }

    /**
     * Only Result.Success values change the label. An unlisted state returns before
     * setPrinterStatus, so the last status stays on screen.
     */
    private void onPrinterStatusChanged(Result<ConnectionState> result) {
        if (result instanceof Result.Success) {
            int textColorId;
            String printerStatus;
            switch (((Result.Success<ConnectionState>) result).getValue()) {
                case CONNECTING:
                    textColorId = requireContext().getColor(R.color.bluetooth_disconnect);
                    printerStatus = "Printer - CONNECTING ...";
                    break;
                case CONNECTED:
                    textColorId = requireContext().getColor(R.color.green_dark);
                    printerStatus = "Printer - CONNECTED";
                    break;
                case DISCONNECTED:
                    textColorId = requireContext().getColor(R.color.bluetooth_disconnect);
                    printerStatus = "Printer - DISCONNECTED";
                    break;
                default:
                    return;
            }
            setPrinterStatus(printerStatus, textColorId);
        }
    }

    /**
     * Next button of the bill dialog. In walk-in mode it creates a walk-in customer and a bill and
     * opens the item screen. Otherwise it checks the picked customer, creates a retail customer
     * when neither the name nor the phone is known, and hands over to proceedToBillAndDismiss.
     */
    private void onNextClicked(AlertDialog dialog, String[] selectedName, View view) {
        if (walkInFlag.equals("YES")) {
            if (shopNameNormalField.getText().toString().isEmpty()) {
                if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    shopNameNormalField.setError(getString(R.string.EnterShopNameEnglish));
                } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    shopNameNormalField.setError(getString(R.string.EnterShopName_Arabic));
                }
            } else {
                // The sales prefix becomes part of the stored bill number; it is empty when none
                // is configured.
                String prefix = prefs.getString("SALES_PREFIX", "");
                long customerId;
                // With GST on, the walk-in customer is recorded with SGST; otherwise it is
                // recorded with IGST.
                if (prefs.getBoolean("ENABLE_GST", false)) {
                    customerId = database.addWalkInCustomer(shopNameNormalField.getText().toString().trim(), "null", "null",
                            "null", "null", "null", "null", 1, "SGST", 1);
                } else {
                    customerId = database.addWalkInCustomer(shopNameNormalField.getText().toString().trim(), "null", "null",
                            "null", "null", "null", "null", 1, "IGST", 1);
                }

                // An id of 0 means the name is already taken. Only a toast reports this, and the
                // bill below is still created.
                if (customerId == 0L) {
                    Toast.makeText(requireContext(), "Customer Name already present", 0).show();
                }

                // insertBillDetails returns the bill number. The number is shown in a toast and
                // stored in AppConstants.currentBillNo before the item screen starts.
                String billNumber = database.insertBillDetails(
                        receiptNoField.getText().toString(),
                        shopNameNormalField.getText().toString().trim(),
                        prefix,
                        String.valueOf(customerId),
                        "false",
                        "W"
                );

                Toasty.info(requireContext(), billNumber, 0).show();

                Intent intent;
                // The barcode screen depends on the role: salespersons get the class from the
                // salesperson package, and everyone else gets the sales one.
                if (prefs.getBoolean("ENABLE_BARCODE_SYSTEM", false)) {
                    intent = new Intent(requireContext(), prefs.getString("USER_TYPE", "admin").equals("salesperson")
                    ? com.dorvavia.android.transz.salesperson.AddBarcodeItemsToBill.class : AddBarcodeItemsToBill.class);
                } else {
                    intent = new Intent(requireContext(), AddItemsToBill.class);
                }

                intent.putExtra("SHOP_NAME", shopNameNormalField.getText().toString());
                intent.putExtra("bill_type", "bill");
                intent.putExtra("pos", "no");
                AppConstants.currentBillNo = billNumber;
                startActivity(intent);
                // Resetting the flag makes the next dialog start in normal mode.
                walkInFlag = "NO";
                dialog.dismiss();
            }
        } else if (walkInFlag.equals("NO")) {
            if (shopNameField.getText().toString().isEmpty()) {
                if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    shopNameField.setError(getString(R.string.EnterShopNameEnglish));
                } else if (Arrays.asList(customerNames).contains(shopNameField.getText().toString())
                        && prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    shopNameField.setError(getString(R.string.EnterShopName_Arabic));
                }
            } else if (selectedName[0].isEmpty()) {
                shopNameField.setError("Select customer name");
            } else {
                // A customer counts as known when the trimmed name matches, or when a phone was
                // given and the trimmed phone matches.
                boolean nameExists = database.customerExists(shopNameField.getText().toString().trim());
                boolean phoneExists = false;
                if (!phoneField.getText().toString().isEmpty()) {
                    phoneExists = database.customerExistsByPhone(phoneField.getText().toString().trim());
                }
                if (!nameExists && !phoneExists) {

                    // The customer is marked new for the bill screen even if the insert below does
                    // not happen.
                    customerType = "new";

                    // The insert needs the tax-type row to agree with the GST setting. GST on with
                    // the row visible uses the chosen taxType; GST off with the row hidden uses
                    // IGST. With GST on and the row still hidden, neither branch runs; the block
                    // below then reveals the row, so a second Next press does the insert.
                    if (prefs.getBoolean("ENABLE_GST", false) && gstTypeLayout.getVisibility() == View.VISIBLE) {
                        long customerId = database.insertCustomer("R", shopNameField.getText().toString().trim(), "null",
                                phoneField.getText().toString().trim(), "", "", "", null, 0, taxType,
                                UUID.randomUUID().toString(), 1);
                        // insertCustomer returns -1 for a duplicate. After a real insert, the
                        // retail id is read back by name to confirm the row before the bill is
                        // created.
                        if (customerId == -1L) {
                            Toasty.error(requireContext(), "Customer Already Present", 0).show();
                        } else if (database.getRetailCustomerId(shopNameField.getText().toString().trim()) <= 0) {
                            Toasty.error(requireContext(), "Value Doesn't Exist", 0).show();
                        } else {
                            proceedToBillAndDismiss(dialog);
                        }
                    } else if (!prefs.getBoolean("ENABLE_GST", false) && gstTypeLayout.getVisibility() == View.GONE) {
                        Timber.d("add_customer_to_bill_alert_dialog: no gst");
                        long customerId = database.insertCustomer("R", shopNameField.getText().toString().trim(), "null",
                                phoneField.getText().toString().trim(), "", "", "", null, 0, "IGST",
                                UUID.randomUUID().toString(), 1);
                        if (customerId == -1L) {
                            Toasty.error(requireContext(), "Customer Already Present", 0).show();
                        } else if (database.getRetailCustomerId(shopNameField.getText().toString().trim()) <= 0) {
                            Toasty.error(requireContext(), "Value Doesn't Exist", 0).show();
                        } else {
                            proceedToBillAndDismiss(dialog);
                        }
                    }
                    // This runs on every pass with GST on, including a successful one, so the
                    // tax-type row stays visible for later presses.
                    if (prefs.getBoolean("ENABLE_GST", false)) {
                        Toast.makeText(requireContext(), "Select tax type", 0).show();
                        gstTypeLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Known customers skip the insert, but the retail id looked up by the typed
                    // name must still be positive before the bill starts.
                    customerType = "old";
                    if (database.getRetailCustomerId(shopNameField.getText().toString().trim()) > 0) {
                        proceedToBillAndDismiss(dialog);
                    } else {
                        Toasty.error(requireContext(), "Value Doesn't Exist", 0).show();
                    }
                }
            }
        }
    }

    /**
     * Stream filter that onSyncResultsChanged uses to pick out failed tables.
     */
    private static boolean isSyncFailure(Map.Entry<SyncTable, SyncStatus> entry) {
        return entry.getValue().equals(SyncStatus.FAILURE);
    }

    private static void dismissCustomerToBillDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * ENABLE_SALES_BILL selects the path that takes a bill number and date typed by the user.
     * Either path returns false on a validation error, which keeps the dialog open for correction.
     */
    private void proceedToBillAndDismiss(AlertDialog dialog) {
        boolean proceedAllowed = prefs.getBoolean("ENABLE_SALES_BILL", false)
                ? createSalesBillWithNumber() : createSalesBill();

        if (proceedAllowed) {
            dialog.dismiss();
        }
    }

    /**
     * Restarts one table. It is called at most once per table per sync dialog, because
     * onSyncResultsChanged filters through restartedTables.
     */
    private void retrySync(SyncTable syncType) {
        mainViewModel.startSync(syncType);
    }

    /**
     * Asks the view model to stop syncing and closes the dialog. The cancel button is the only
     * exit, since the dialog is built non-cancelable.
     */
    private void stopSyncAndDismiss(View view) {
        mainViewModel.stopSync();
        syncDialog.dismiss();
    }

    /**
     * Reuses the add-unit layout with only the package fields shown. When no units exist, it opens
     * the add-unit dialog instead, because a package needs a measuring unit from the spinner.
     */
    private void showAddPackageDialog() {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.add_unit, null);
        unitFieldsLayout = view.findViewById(R.id.llUnitLayout);
        unitFieldsLayout.setVisibility(View.GONE);
        packageFieldsLayout = view.findViewById(R.id.llPackageName);
        packageFieldsLayout.setVisibility(View.VISIBLE);
        packageNameField = view.findViewById(R.id.etPackageName);
        packageQtyField = view.findViewById(R.id.etPackageQty);
        measureSpinner = view.findViewById(R.id.spMeasureUnit);
        addPackageLabel = view.findViewById(R.id.txtAddPackage);
        packageNameLayout = view.findViewById(R.id.txtInPackageName);
        packageQtyLayout = view.findViewById(R.id.txtInQty);
        measureLabel = view.findViewById(R.id.txtMeasure);
        unitNames = database.getUnitNames();
        ArrayList<String> unitList = new ArrayList<>();
        if (unitNames.length > 0) {
            unitList.addAll(Arrays.asList(unitNames));
        }

        // The buttons get null listeners here and real ones in setupPackageDialogButtons, because
        // AlertDialog's default button handling closes the dialog even on invalid input.
        AlertDialog.Builder builder = null;
        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            addPackageLabel.setText(R.string.Add_Package_Name_English);
            packageNameLayout.setHint(getString(R.string.Package_Name_English));
            packageQtyLayout.setHint(getString(R.string.QuantityEnglish));
            measureLabel.setText(R.string.Measure_Unit_English);
            builder = new AlertDialog.Builder(requireContext());
            builder.setPositiveButton(R.string.alertAddEnglish, null);
            builder.setNegativeButton(R.string.AlertCancelEnglish, null);
        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            addPackageLabel.setText(R.string.Add_Package_Name_Arabic);
            packageNameLayout.setHint(getString(R.string.Package_Name_Arabic));
            packageQtyLayout.setHint(getString(R.string.QuantityArabic));
            measureLabel.setText(R.string.Measure_Unit_Arabic);
            builder = new AlertDialog.Builder(requireContext());
            builder.setPositiveButton(R.string.alertAddArabic, null);
            builder.setNegativeButton(R.string.AlertCancelArabic, null);
        }

        // create() runs before builder.setView, so the dialog does not get the view from the
        // builder; setView on the dialog itself attaches it.
        if (builder != null) {
            packageDialog = builder.create();
            builder.setView(view);
            packageDialog.setView(view);
        }

        if (unitList.size() > 0) {
            StringListAdapter adapter = new StringListAdapter(requireContext(), unitList);
            measureSpinner.setAdapter(adapter);
            measureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The picked unit goes both to selectedUnit and to AppConstants.packageUnit,
                    // which saveNewPackage passes to insertPackage. The log call assigns the same
                    // value again.
                    selectedUnit = parent.getItemAtPosition(position).toString();
                    AppConstants.packageUnit = parent.getItemAtPosition(position).toString();
                    Timber.d("constant: %s", AppConstants.packageUnit = selectedUnit);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // The button listeners can only be replaced once the dialog is shown, because
            // getButton returns the buttons only after show has created them.
            packageDialog.setOnShowListener(this::setupPackageDialogButtons);
            packageDialog.show();
        } else {
            showAddUnitDialog();
        }
    }

    /**
     * Stream predicate for the completion test in onSyncResultsChanged.
     */
    private static boolean isSyncSuccess(SyncStatus jobState) {
        return jobState.equals(SyncStatus.SUCCESS);
    }

    /**
     * Called after a brand is added so the suggestion list includes it.
     */
    private void loadBrandList() {
        brandNames = database.getBrandNames();
        stringAdapter = new ArrayAdapter<>(requireContext(), R.layout.item, brandNames);
        brandNameField.setAdapter(stringAdapter);
    }

    /**
     * Fills the receipt-number field with the next bill number. The value is computed when just()
     * is called and delivered on the main thread.
     */
    private void loadReceiptNumber() {
        disposables.add(
                Observable
                        .just(database.nextBillNo())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::setReceiptNumber,
                                HomeFragment::logReceiptNumberError
                        )
        );
    }

    /**
     * Posted with a delay after completion, so the user sees the completed state before the dialog
     * closes.
     */
    private void dismissSyncDialog() {
        syncDialog.dismiss();
    }

    /**
     * The folder field is preset with a default name for the current language. The dialog cannot
     * be dismissed by back or outside taps, so its two buttons are the only exits.
     */
    private void showBackupDialog() {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.backup_layout, null);

        folderNameField = view.findViewById(R.id.et_folder);
        ftpOkButton = view.findViewById(R.id.btOkServer);
        ftpCloseButton = view.findViewById(R.id.btClose);

        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            folderNameField.setText(R.string.folder_name_E);
            ftpOkButton.setText(R.string.ok_E);
            ftpCloseButton.setText(R.string.cancel_E);
        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            folderNameField.setText(R.string.folder_name_A);
            ftpOkButton.setText(R.string.ok_A);
            ftpCloseButton.setText(R.string.cancel_A);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        builder.setView(view);
        dialog.setView(view);

        ftpCloseButton.setOnClickListener(view1 -> dismissBackupDialog(dialog, view1));

        ftpOkButton.setOnClickListener(view1 -> saveFolderAndDismiss(dialog, view1));

        dialog.show();
    }

    /**
     * Shows the expiry banner only in the last ten days, from 10 down to 1, using the singular
     * unit for 1 and the demo wording for demo users. It returns true only for a positive day
     * count, so the end day itself (0 days) already counts as expired. Example: an end date 3 days
     * ahead shows "3 days" and returns true; an end date of today hides the banner and returns
     * false.
     */
    private boolean checkSubscription(User user) {
        long daysLeft = daysUntilExpiry(user);

        if (daysLeft > 0 && daysLeft <= 10) {
            String unit = daysLeft == 1 ? "day" : "days";
            String tag = user.isDemo() == 1 ? "demo" : "subscription";
            subscriptionMessage.setText(getString(R.string.subscription_home_msg, daysLeft, unit, tag));
            subscriptionLayout.setVisibility(View.VISIBLE);
        } else {
            subscriptionLayout.setVisibility(View.GONE);
        }

        return isPositive(daysLeft);
    }

    /**
     * Reacts to each new per-table status map from the sync view model. When no table is still
     * running and at least one has failed, each failed table is restarted once. Otherwise, if
     * every table succeeded, the dialog switches to its completed view, stores the sync time, and
     * closes a second later.
     */
    private void onSyncResultsChanged(Map<SyncTable, SyncStatus> result) {
        Timber.d("onCreateView: progress: result: %s", result.toString());
        if (!result.containsValue(SyncStatus.STARTED) && result.containsValue(SyncStatus.FAILURE)) {
            Timber.d("onCreateView: progress if");

            // restartedTables.add returns false for a table already restarted in this dialog
            // session, so the filter lets each table retry only once; showSyncDialog clears the
            // set. Example: USERS fails and is retried; if it fails again, the second failure is
            // filtered out and nothing restarts.
            result
                    .entrySet()
                    .stream()
                    .filter(HomeFragment::isSyncFailure)
                    .map(Map.Entry::getKey)
                    .filter(restartedTables::add)
                    .forEach(this::retrySync);

            Timber.d("onCreateView: progress if end");
        } else {
            Timber.d("onCreateView: progress else");
            // allMatch is true for an empty stream, so an empty status map also counts as
            // completed.
            boolean syncCompleted = result
                    .values()
                    .stream()
                    .allMatch(HomeFragment::isSyncSuccess);

            Timber.d("onViewCreated: syncCompleted: %s", syncCompleted);

            if (syncCompleted) {
                Timber.d("onCreateView: sync Completed");
                syncBinding.progressBar.setVisibility(View.GONE);
                syncBinding.progressText.setVisibility(View.GONE);
                syncBinding.cancelButton.setVisibility(View.GONE);
                syncBinding.completedLayout.setVisibility(View.VISIBLE);

                // save last sync date and time to shared preferences
                prefsEditor.putString(
                        "SYNC_DATE_TIME",
                        LocalDateTime
                                .now(ZoneId.of("Asia/Kolkata"))
                                .format(DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm:ss a"))
                );
                prefsEditor.apply();
                // The label reads the value back through prefs, which apply has already updated in
                // memory. The stored time uses the Asia/Kolkata zone and a day-month-year pattern
                // with a 12-hour clock and AM/PM.
                syncTimeLabel.setText(prefs.getString("SYNC_DATE_TIME", ""));

                // A Handler built without arguments uses the current thread's looper, which is the
                // main thread here because LiveData observers run there.
                new Handler().postDelayed(this::dismissSyncDialog, 1000L);

                Timber.d("onCreateView: progress else end");
            }
        }
    }

    /**
     * Edits the stored FTP settings. The save button checks and writes them through
     * onSaveFtpClick, and the cancel button is the only other exit.
     */
    private void showFtpDialog() {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.ftp_api, null);

        ftpClient = new FTPClient();

        ftpCheckBox = view.findViewById(R.id.rbFTP);
        apiCheckBox = view.findViewById(R.id.rbAPI);
        ftpApiLayout = view.findViewById(R.id.llFtpApi);
        timerLayout = view.findViewById(R.id.llTimer);
        ftpAddressField = view.findViewById(R.id.etFtpAddress);
        timeIntervalField = view.findViewById(R.id.etTimeInterval);
        ftpUserField = view.findViewById(R.id.etFtpUserName);
        ftpPasswordField = view.findViewById(R.id.etFtpPss);
        ftpOkButton = view.findViewById(R.id.btOkServer);
        ftpCancelButton = view.findViewById(R.id.btCancel);
        ftpPathField = view.findViewById(R.id.etPath);
        ftpRootField = view.findViewById(R.id.etRoot);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        builder.setView(view);
        dialog.setView(view);

        ftpOkButton.setOnClickListener(this::onSaveFtpClick);

        ftpCancelButton.setOnClickListener(view1 -> dismissFtpDialog(dialog, view1));

        dialog.show();
    }

    /**
     * Applies the user that the view model reports. It picks the dashboard layout by role, records
     * the role and the central-bill flag, sends expired accounts to the matching expiry screen,
     * and builds a SyncManager whose server API depends on whether the user is online. The single
     * apply at the end commits all the puts together.
     */
    private void onUserChanged(User user) {
        if (user.getRole().equals("salesperson")) {
            showRestrictedLayout();
        } else {
            showAdminLayout();
        }
        prefsEditor.putString("USER_TYPE", user.getRole());
        prefsEditor.putInt("IS_CENTRAL_BILL", user.isCentralBill());
        boolean subscriptionActive = checkSubscription(user);
        if (!subscriptionActive) {
            if (user.isDemo() == 1) {
                navController.navigate(HomeNavDirections.actionDemoExpired());
            } else {
                navController.navigate(HomeNavDirections.actionSubscriptionExpired());
            }
        }
        mainViewModel.setUserType(user.getRole());
        // Offline users get a SyncManager with no server API, and sync is switched off.
        if (user.isOnline() == 0) {
            mobileUserApi = null;
            prefsEditor.putString("USER_ACCOUNT_TYPE", "offline");
            mainViewModel.setSyncRepository(new SyncManager(database, authApi, mobileUserApi, Schedulers.computation()));
            mainViewModel.setSyncEnabled(false);
        } else {
            prefsEditor.putString("URL", user.getUrl());
            prefsEditor.putString("USER_ACCOUNT_TYPE", "online");
            // Online users get a server API at their URL plus "/api/", also handed to the server
            // view model. A full sync starts only while the subscription is active.
            mobileUserApi = ApiClient.createMobileUserApi(user.getUrl() + "/api/");
            mainViewModel.setSyncRepository(new SyncManager(database, authApi, mobileUserApi, Schedulers.computation()));
            serverViewModel.setApi(mobileUserApi);
            mainViewModel.setSyncEnabled(true);
            if (subscriptionActive) {
                mainViewModel.startSync(SyncTable.ALL);
            }
        }
        prefsEditor.apply();
    }

    /**
     * Brand picker whose Next button adds the typed brand and refreshes the suggestions.
     */
    private void showSelectBrandDialog() {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.add_brand, null);
        brandNameField = view.findViewById(R.id.brand_name);
        brandNames = database.getBrandNames();
        stringAdapter = new ArrayAdapter<>(requireContext(), R.layout.item, brandNames);
        brandNameField.setAdapter(stringAdapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            builder.setTitle(R.string.Select_a_customer_English);
        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            builder.setTitle(R.string.Select_a_customer_Arabic);
        }
        builder.setView(view);
        // The dialog returned by this create() is not the one shown. builder.show() below creates
        // a fresh dialog that already has the view.
        builder.create().setView(view);
        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            builder.setNeutralButton("Next", this::addBrandEnglish);
        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            builder.setNeutralButton("\u0627\u0644\u062a\u0627\u0644\u0649", this::addBrandArabic);
        }
        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            builder.setNegativeButton(R.string.CancelEnglish, HomeFragment::onBrandCancelEnglish);
        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            builder.setNegativeButton(R.string.CancelArabic, HomeFragment::onBrandCancelArabic);
        }
        builder.show();
    }

    /**
     * Loads the PDF library license from a raw resource. The onClick caller only logs an
     * IOException.
     */
    private void loadPdfLicense() throws IOException {
        license.LicenseLoader.loadLicenseFile(requireContext().getResources().openRawResource(R.raw.itext_license));
    }

    /**
     * addBrand answers "VALUE EXISTS" for a duplicate name, and any other answer refreshes the
     * suggestion list. The Arabic variant below does the same.
     */
    private void addBrandEnglish(DialogInterface dialog, int which) {
        if (database.addBrand(brandNameField.getText().toString()).equals("VALUE EXISTS")) {
            Toasty.error(requireContext(), "value exists", 0).show();
        } else {
            loadBrandList();
        }
    }

    /**
     * Upload dialog with the connection fields disabled and filled from the first stored FTP
     * settings row, or left empty when none is stored. The OK button starts uploadDatabase.
     */
    private void showFtpUploadDialog() {
        LayoutInflater inflater = LayoutInflater.from(requireContext());
        String address = null;
        View view = inflater.inflate(R.layout.ftp_api, null);
        ftpClient = new FTPClient();
        ftpCheckBox = view.findViewById(R.id.rbFTP);
        apiCheckBox = view.findViewById(R.id.rbAPI);
        ftpApiLayout = view.findViewById(R.id.llFtpApi);
        timerLayout = view.findViewById(R.id.llTimer);
        ftpAddressField = view.findViewById(R.id.etFtpAddress);
        timeIntervalField = view.findViewById(R.id.etTimeInterval);
        ftpUserField = view.findViewById(R.id.etFtpUserName);
        ftpPasswordField = view.findViewById(R.id.etFtpPss);
        ftpAddressField.setEnabled(false);
        ftpUserField.setEnabled(false);
        ftpPasswordField.setEnabled(false);
        ftpOkButton = view.findViewById(R.id.btOkServer);
        ftpCancelButton = view.findViewById(R.id.btCancel);
        ftpPathField = view.findViewById(R.id.etPath);
        ftpRootField = view.findViewById(R.id.etRoot);
        Cursor cursor = database.getFtpSettings();
        String userName;
        String password;
        // Only the first row is read. With no rows, all three values stay null, and setText with
        // null shows an empty field.
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            address = cursor.getString(cursor.getColumnIndex("FTP_ADDRESS"));
            userName = cursor.getString(cursor.getColumnIndex("FTP_USERNAME"));
            password = cursor.getString(cursor.getColumnIndex("FTP_PASSWORD"));
        } else {
            password = null;
            userName = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        AlertDialog dialog = builder.create();
        builder.setView(view);
        dialog.setView(view);
        ftpAddressField.setText(address);
        ftpUserField.setText(userName);
        ftpPasswordField.setText(password);
        ftpOkButton.setOnClickListener(view1 -> uploadDatabase(dialog, view1));
        ftpCancelButton.setOnClickListener(view1 -> dismissFtpUploadDialog(dialog, view1));
        dialog.show();
    }

    /**
     * One-tap POS sale. It gets the next bill number, creates a walk-in customer and bill inside
     * map on the io scheduler, then opens the bill screen on the main thread. Errors are only
     * logged.
     */
    private void startPosSale() {
        String prefix = prefs.getString("SALES_PREFIX", "");
        disposables.add(
                Observable
                        .just(database.nextBillNo())
                        .subscribeOn(Schedulers.io())
                        .map(receiptNumber -> createWalkInBill(prefix, receiptNumber))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::openPosBill,
                                HomeFragment::logPosError
                        )
        );
    }

    private void addBrandArabic(DialogInterface dialog, int which) {
        if (database.addBrand(brandNameField.getText().toString()).equals("VALUE EXISTS")) {
            Toasty.error(requireContext(), "value exists", 0).show();
        } else {
            loadBrandList();
        }
    }

    /**
     * Sync-mode dialog; the checkbox states decide which services saveSyncSettings starts. The FTP
     * block starts hidden and is revealed, with default connection values, when the FTP box is
     * checked in the layout or by the user.
     */
    private void showFtpApiDialog() {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.ftp_api, null);
        ftpCheckBox = view.findViewById(R.id.rbFTP);
        apiCheckBox = view.findViewById(R.id.rbAPI);
        ftpApiLayout = view.findViewById(R.id.llFtpApi);
        timerLayout = view.findViewById(R.id.llTimer);
        ftpAddressField = view.findViewById(R.id.etFtpAddress);
        timeIntervalField = view.findViewById(R.id.etTimeInterval);
        ftpUserField = view.findViewById(R.id.etFtpUserName);
        ftpPasswordField = view.findViewById(R.id.etFtpPss);
        ftpOkButton = view.findViewById(R.id.btOkServer);
        ftpApiLayout.setVisibility(View.GONE);
        ftpPathField = view.findViewById(R.id.etPath);
        ftpRootField = view.findViewById(R.id.etRoot);

        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            ftpCheckBox.setText(R.string.FTPEnable_english);
            apiCheckBox.setText(R.string.API_Sync_Enable_english);
            ftpOkButton.setText(R.string.ok_E);
            ftpAddressField.setHint(R.string.ftp_address_E);
            ftpUserField.setHint(R.string.ftp_user_name_E);
            ftpPasswordField.setHint(R.string.Password_E);
            ftpPathField.setHint(R.string.Path_E);
            ftpRootField.setHint(R.string.Root_E);
            timeIntervalField.setHint(R.string.time_interval_E);
        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            ftpCheckBox.setText(R.string.FTPEnable_arabic);
            apiCheckBox.setText(R.string.API_Sync_Enable_arabic);
            ftpOkButton.setText(R.string.ok_A);
            ftpAddressField.setHint(R.string.ftp_address_A);
            ftpUserField.setHint(R.string.ftp_user_name_A);
            ftpPasswordField.setHint(R.string.Password_A);
            ftpPathField.setHint(R.string.Path_A);
            ftpRootField.setHint(R.string.Root_A);
            timeIntervalField.setHint(R.string.time_interval_A);
        }

        ftpCheckBox.setOnClickListener(this::onFtpCheckBoxClicked);
        apiCheckBox.setOnClickListener(this::onApiCheckBoxClicked);

        // These checks read the states the layout was inflated with, because no listener has fired
        // yet.
        if (ftpCheckBox.isChecked()) {
            syncMode = "FTP";
            ftpAddressField.setText(requireContext().getString(R.string.ftp));
            ftpUserField.setText(R.string.userNameFTP);
            ftpPasswordField.setText(R.string.passwordFTP);
            ftpApiLayout.setVisibility(View.VISIBLE);
        }
        if (apiCheckBox.isChecked()) {
            syncMode = "API";
            ftpApiLayout.setVisibility(View.GONE);
        }

        // Here the view is set before create(), so the dialog gets it without a second setView.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setView(view);
        AlertDialog dialog = builder.create();
        ftpOkButton.setOnClickListener(view1 -> saveSyncSettings(dialog, view1));
        dialog.show();
    }

    /**
     * Plain bill path used when ENABLE_SALES_BILL is off. The bill number comes from the receipt
     * field, and the customer must resolve to a positive retail id. It returns true only after the
     * bill screen has started, which lets the caller close its dialog.
     */
    private boolean createSalesBill() {
        if (shopNameField.getText().toString().isEmpty()) {
            if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                shopNameField.setError(getString(R.string.EnterShopNameEnglish));
            } else if (!Arrays.asList(customerNames).contains(shopNameField.getText().toString())) {
                shopNameField.setError("invalid");
            } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                shopNameField.setError(getString(R.string.EnterShopName_Arabic));
            }
        } else if (database.getRetailCustomerId(shopNameField.getText().toString().trim()) > 0) {
            String prefix = prefs.getString("SALES_PREFIX", "");
            // createInvoice returns the stored bill number, which becomes the current bill for the
            // item screen.
            String billNumber = database.createInvoice(
                    receiptNoField.getText().toString().trim(),
                    shopNameField.getText().toString().trim(),
                    prefix
            );
            Intent intent;
            if (prefs.getBoolean("ENABLE_BARCODE_SYSTEM", false)) {
                intent = new Intent(requireContext(), prefs.getString("USER_TYPE", "admin").equals("salesperson")
                    ? com.dorvavia.android.transz.salesperson.AddBarcodeItemsToBill.class : AddBarcodeItemsToBill.class);
            } else {
                intent = new Intent(requireContext(), AddItemsToBill.class);
            }
            // The extras tell the item screen the shop, the phone, whether the customer was just
            // created, and that this is a normal bill rather than a POS sale.
            intent.putExtra("SHOP_NAME", shopNameField.getText().toString().trim());
            intent.putExtra("pos", "no");
            intent.putExtra("mobile_num", phoneField.getText().toString().trim());
            intent.putExtra("customer_type", customerType);
            intent.putExtra("bill_type", "bill");
            AppConstants.currentBillNo = billNumber;
            startActivity(intent);
            return true;
        } else {
            Toasty.error(requireContext(), "Value Doesn't Exist", 0).show();
        }
        return false;
    }

    private static void onBrandCancelEnglish(DialogInterface dialog, int which) {
    }

    /**
     * Starts the background sync service with TIME_INTERVAL set to the string "5". onViewCreated
     * posts this call with a one-second delay.
     */
    private void startSyncService() {
        syncServiceIntent = new Intent(requireActivity(), SyncBackgroundService.class);
        syncServiceIntent.putExtra("TIME_INTERVAL", "5");
        requireActivity().startService(syncServiceIntent);
    }

    /**
     * Quote path when ENABLE_QUOTE_BILL is off. It uses the receipt field as the quote number
     * along with the picked delivery date, then opens the quote screen with the new number in
     * AppConstants.quoteBillNumber. It returns true only when that screen starts.
     */
    private boolean createSalesQuote(String deliveryDate) {
        Timber.d("createSalesQuote: enter");
        if (shopNameField.getText().toString().isEmpty()) {
            if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                shopNameField.setError(getString(R.string.EnterShopNameEnglish));
            } else if (!Arrays.asList(customerNames).contains(shopNameField.getText().toString())) {
                shopNameField.setError("invalid");
            } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                shopNameField.setError(getString(R.string.EnterShopName_Arabic));
            }
        } else if (database.getRetailCustomerId(shopNameField.getText().toString().trim()) > 0) {
            String quoteNumber = database.insertSalesQuote(
                    deliveryDate,
                    receiptNoField.getText().toString().trim(),
                    shopNameField.getText().toString().trim()
            );
            Intent intent = new Intent(requireContext(), add_sales_quote.class);
            intent.putExtra("SHOP_NAME", shopNameField.getText().toString().trim());
            AppConstants.quoteBillNumber = quoteNumber;
            startActivity(intent);
            return true;
        } else {
            Toasty.error(requireContext(), "Value Doesn't Exist", 0).show();
        }
        return false;
    }

    private static void onBrandCancelArabic(DialogInterface dialog, int which) {
    }

    /**
     * Runs on every view creation, so the stored language is set back to English before any label
     * is set.
     */
    private void setEnglishLanguage() {
        prefsEditor.putString("LANGUAGE", "ENGLISH");
        prefsEditor.apply();
        applyEnglishLabels();
    }

    /**
     * Quote path with a number and date typed by the user. Checks run in this order: customer
     * name, bill number, bill date, an existing quote with the same number, then a positive retail
     * customer id. The first failure sets an error and returns false.
     */
    private boolean createSalesQuoteWithBillNumber(String deliveryDate) {
        Timber.d("createSalesQuoteWithBillNum: enter");
        if (shopNameField.getText().toString().isEmpty()) {
            if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                shopNameField.setError(getString(R.string.EnterShopNameEnglish));
            } else if (!Arrays.asList(customerNames).contains(shopNameField.getText().toString())) {
                shopNameField.setError("invalid");
            } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                shopNameField.setError(getString(R.string.EnterShopName_Arabic));
            }
        } else if (billNumberField.getText().toString().isEmpty()) {
            if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                billNumberField.setError("Enter Bill Number");
            } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                billNumberField.setError(getString(R.string.EnterShopName_Arabic));
            }
        } else if (billDateField.getText().toString().isEmpty()) {
            if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                billDateField.setError("Enter Bill Date");
            } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                billNumberField.setError(getString(R.string.EnterShopName_Arabic));
            }
        } else if (database.hasSalesQuote(billNumberField.getText().toString().trim())) {
            billNumberField.setError("Bill already exists");
        } else if (database.getRetailCustomerId(shopNameField.getText().toString().trim()) > 0) {
            String quoteNumber = database.insertSalesQuote(
                    deliveryDate,
                    billNumberField.getText().toString().trim(),
                    shopNameField.getText().toString().trim(),
                    billDateField.getText().toString().trim()
            );
            Intent intent = new Intent(requireContext(), add_sales_quote.class);
            intent.putExtra("SHOP_NAME", shopNameField.getText().toString().trim());
            AppConstants.quoteBillNumber = quoteNumber;
            startActivity(intent);
            return true;
        } else {
            Toasty.error(requireContext(), "Value Doesn't Exist", 0).show();
        }
        return false;
    }

    /**
     * Uploads the database file over FTP on a new thread when a connection is reported. The dialog
     * closes at once; the result arrives later as a toast posted to the main looper using the
     * application context, which stays valid even after the fragment is gone.
     */
    private void uploadDatabase(AlertDialog dialog, View view) {
        if (isInternetAvailable(requireContext())) {
            final Context appContext = requireContext().getApplicationContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean success = false;
                    try {
                        try {
                            // Port 21 is the standard FTP control port. Passive mode lets the
                            // client open the data connection, and file type 2 is binary, so the
                            // database bytes are sent unchanged.
                            ftpClient.connect(ftpAddressField.getText().toString(), 21);
                            ftpClient.login(ftpUserField.getText().toString(), ftpPasswordField.getText().toString());
                            ftpClient.enterLocalPassiveMode();
                            ftpClient.setFileType(2);
                            File file = new File("/data/data/billing.example.transz/databases/Transz.DB");
                            // With an empty interval field, the remote file is named Transz.DB;
                            // otherwise it is the field's text followed by .DB.
                            String remoteName = timeIntervalField.getText().toString().isEmpty() ? "Transz.DB"
                                    : timeIntervalField.getText().toString() + ".DB";
                            boolean uploaded;
                            // try-with-resources closes the local stream even when storeFile
                            // throws.
                            try (InputStream stream = new FileInputStream(file)) {
                                System.out.println("Start uploading first file");
                                uploaded = ftpClient.storeFile(remoteName, stream);
                            }
                            if (uploaded) {
                                success = true;
                                System.out.println("The first file is uploaded successfully.");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (ftpClient.isConnected()) {
                                    ftpClient.logout();
                                    ftpClient.disconnect();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // success is copied into a final local so that the posted lambda can capture
                    // it.
                    final boolean done = success;
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (done) {
                            Toasty.success(appContext, "uploaded successfully", 0).show();
                        } else {
                            Toasty.error(appContext, "upload failed", 0).show();
                        }
                    });
                }
            }).start();
            dialog.dismiss();
        } else {
            Toasty.error(requireContext(), "internet is not available", 0).show();
        }
    }

    /**
     * Gives both status labels the same background so the printer and user labels match.
     */
    private void setPrinterStatus(String status, int color) {
        statusLabel.setText(status);
        statusLabel.setBackgroundColor(color);
        userStatusLabel.setBackgroundColor(color);
    }

    /**
     * Bill path when ENABLE_SALES_BILL is on. Checks run in this order: customer name, bill
     * number, bill date, an existing bill with that number, then a positive retail id. Only then
     * does insertBill store the typed number and date with the sales prefix and open the item
     * screen.
     */
    private boolean createSalesBillWithNumber() {
        if (shopNameField.getText().toString().isEmpty()) {
            if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                shopNameField.setError(getString(R.string.EnterShopNameEnglish));
            } else if (!Arrays.asList(customerNames).contains(shopNameField.getText().toString().trim())) {
                shopNameField.setError("invalid");
            } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                shopNameField.setError(getString(R.string.EnterShopName_Arabic));
            }
        } else if (billNumberField.getText().toString().isEmpty()) {
            if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                billNumberField.setError("Enter Bill Number");
            } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                billNumberField.setError(getString(R.string.EnterShopName_Arabic));
            }
        } else if (billDateField.getText().toString().isEmpty()) {
            if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                billDateField.setError("Enter Bill Date");
            } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                billNumberField.setError(getString(R.string.EnterShopName_Arabic));
            }
        } else if (database.hasBill(billNumberField.getText().toString().trim())) {
            billNumberField.setError("Bill Number already present");
        } else if (database.getRetailCustomerId(shopNameField.getText().toString().trim()) > 0) {
            String prefix = prefs.getString("SALES_PREFIX", "");
            String billNumber = database.insertBill(
                    billNumberField.getText().toString().trim(),
                    shopNameField.getText().toString().trim(),
                    prefix,
                    billDateField.getText().toString().trim()
            );
            Intent intent;
            if (prefs.getBoolean("ENABLE_BARCODE_SYSTEM", false)) {
                intent = new Intent(requireContext(), prefs.getString("USER_TYPE", "admin").equals("salesperson")
                    ? com.dorvavia.android.transz.salesperson.AddBarcodeItemsToBill.class : AddBarcodeItemsToBill.class);
            } else {
                intent = new Intent(requireContext(), AddItemsToBill.class);
            }
            intent.putExtra("SHOP_NAME", shopNameField.getText().toString().trim());
            intent.putExtra("pos", "no");
            intent.putExtra("mobile_num", phoneField.getText().toString().trim());
            intent.putExtra("customer_type", customerType);
            intent.putExtra("bill_type", "bill");
            AppConstants.currentBillNo = billNumber;
            startActivity(intent);
            return true;
        } else {
            Toasty.error(requireContext(), "Value Doesn't Exist", 0).show();
        }
        return false;
    }

    private static void dismissFtpUploadDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Any earlier receiver is unregistered first, so calling this again leaves exactly one
     * receiver listening.
     */
    private void registerSyncReceiver() {
        if (syncReceiver != null) {
            syncBroadcaster.unregisterReceiver(syncReceiver);
        }
        syncReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every extra is optional and handled on its own. A synced status refreshes the
                // time label; a message and a visibility flag update the subscription banner; the
                // expiry screen opens only when expire_screen is true and is_demo is present.
                if (intent != null && intent.getAction().equals("com.dorvavia.android.transz.SYNC_DATA_ACTION")) {
                    if (intent.hasExtra("status") && intent.getStringExtra("status").equals("synced")) {
                        syncTimeLabel.setText(prefs.getString("SYNC_DATE_TIME", ""));
                    }
                    if (intent.hasExtra("subscription_msg")) {
                        subscriptionMessage.setText(intent.getStringExtra("subscription_msg"));
                    }
                    if (intent.hasExtra("msg_visibility")) {
                        if (intent.getBooleanExtra("msg_visibility", false)) {
                            subscriptionLayout.setVisibility(View.VISIBLE);
                        } else {
                            subscriptionLayout.setVisibility(View.GONE);
                        }
                    }
                    if (intent.hasExtra("expire_screen")) {
                        boolean expired = intent.getBooleanExtra("expire_screen", false);
                        if (intent.hasExtra("is_demo")) {
                            boolean isDemo = intent.getBooleanExtra("is_demo", false);
                            if (expired) {
                                navController.navigate(isDemo ? HomeNavDirections.actionDemoExpired()
                                        : HomeNavDirections.actionSubscriptionExpired());
                            }
                        }
                    }
                }
            }
        };
        syncBroadcaster = LocalBroadcastManager.getInstance(requireContext());
        syncBroadcaster.registerReceiver(
                syncReceiver,
                new IntentFilter("com.dorvavia.android.transz.SYNC_DATA_ACTION")
        );
    }

    /**
     * Unchecking the API box reveals the FTP block and fills in the default address, user,
     * password and root.
     */
    private void onApiCheckBoxClicked(View view) {
        if (((CheckBox) view).isChecked()) {
            ftpApiLayout.setVisibility(View.GONE);
        } else {
            ftpApiLayout.setVisibility(View.VISIBLE);
            ftpAddressField.setText(requireContext().getString(R.string.ftp));
            ftpUserField.setText(R.string.userNameFTP);
            ftpPasswordField.setText(R.string.passwordFTP);
            ftpRootField.setText("/");
        }
    }

    /**
     * Copies the live database to the root of external storage as Transz.DB and offers it through
     * a share chooser, using a FileProvider URI with read permission. If storage is not writable
     * or the copy throws, it reports that no database is available and stops.
     */
    private void exportDatabaseByEmail() {
        File backupFile = null;
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            if (sd.canWrite()) {
                String currentDBPath = AppConstants.currentDbPath;
                Timber.d("current_path: %s", currentDBPath);
                File currentDB = new File(data, currentDBPath);
                backupFile = new File(sd, "Transz.DB");
                Timber.d("current_db: %s", String.valueOf(currentDB));
                if (currentDB.exists()) {
                    Timber.d("if_stmt: %s", "yes");
                    // try-with-resources closes both channels; transferFrom copies the whole file
                    // starting at position 0.
                    try (FileChannel src = new FileInputStream(currentDB).getChannel();
                         FileChannel dst = new FileOutputStream(backupFile).getChannel()) {
                        dst.transferFrom(src, 0L, src.size());
                    }
                } else {
                    Timber.d("if_stmt: %s", "no");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            backupFile = null;
        }
        if (backupFile == null || !backupFile.exists()) {
            Toasty.error(requireContext(), "database not available", 0).show();
            return;
        }
        Intent emailIntent = new Intent("android.intent.action.SEND");
        emailIntent.setType("*/*");
        emailIntent.putExtra("android.intent.extra.EMAIL", new String[]{"to_your_email_address@gmail.com"});
        new Random();
        // The URI authority is the package name plus ".fileprovider", which has to match the
        // provider declared for the app.
        emailIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(
                requireContext(),
                requireActivity().getApplicationContext().getPackageName() + ".fileprovider",
                backupFile));
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(emailIntent, "Export database"));
    }

    /**
     * Copies the database to external storage under a name made of the folder text, today's date
     * and the current time run together, ending in .DB. A toast reports success or failure.
     */
    void exportDatabaseToSdcard(String folderName) {
        File data = Environment.getDataDirectory();
        String backupDBPath = "/sdcard/" + folderName + currentDate() + currentTime() + ".DB";
        File currentDB = new File(data, "/data/billing.example.transz/databases/Transz.DB");
        File backupDB = new File(backupDBPath);
        try (FileChannel src = new FileInputStream(currentDB).getChannel();
             FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
            dst.transferFrom(src, 0L, src.size());
            Toast.makeText(requireContext(), "DB Exported!", 1).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(requireContext(), "DB Export failed", 1).show();
        }
    }

    /**
     * Starts the services for the checked modes. Both checked: all five fields are required, and
     * both the FTP and API services start. Only API: the interval is required. Only FTP: all five
     * fields are required. Neither: nothing starts. A missing field returns without an error
     * message and keeps the dialog open; every other case closes it.
     */
    private void saveSyncSettings(AlertDialog dialog, View view) {
        if (ftpCheckBox.isChecked() && apiCheckBox.isChecked()) {
            if (ftpAddressField.getText().toString().isEmpty() || ftpUserField.getText().toString().isEmpty()
                    || ftpPasswordField.getText().toString().isEmpty() || ftpRootField.getText().toString().isEmpty()
                    || timeIntervalField.getText().toString().isEmpty()) {
                return;
            }
            Intent ftpIntent = new Intent(requireContext(), ftp_service.class);
            ftpIntent.putExtra("HOST", ftpAddressField.getText().toString());
            ftpIntent.putExtra("U_NAME", ftpUserField.getText().toString());
            ftpIntent.putExtra("PSW", ftpPasswordField.getText().toString());
            ftpIntent.putExtra("TIME_INTERVAL", timeIntervalField.getText().toString());
            ftpIntent.putExtra("ROOT", ftpRootField.getText().toString());
            AppConstants.ftpTimeInterval = timeIntervalField.getText().toString();
            requireContext().startService(ftpIntent);
            Intent apiIntent = new Intent(requireContext(), background_service.class);
            apiIntent.putExtra("FTPTIME", timeIntervalField.getText().toString());
            apiIntent.putExtra("TIME_INTERVAL", timeIntervalField.getText().toString());
            requireContext().startService(apiIntent);
            ftpApiLayout.setVisibility(View.VISIBLE);
        } else if (!ftpCheckBox.isChecked()) {
            if (apiCheckBox.isChecked()) {
                if (timeIntervalField.getText().toString().isEmpty()) {
                    return;
                }
                Intent apiIntent = new Intent(requireContext(), background_service.class);
                apiIntent.putExtra("FTPTIME", timeIntervalField.getText().toString());
                apiIntent.putExtra("TIME_INTERVAL", timeIntervalField.getText().toString());
                requireContext().startService(apiIntent);
            }
        } else {
            if (ftpAddressField.getText().toString().isEmpty() || ftpUserField.getText().toString().isEmpty()
                    || ftpPasswordField.getText().toString().isEmpty() || ftpRootField.getText().toString().isEmpty()
                    || timeIntervalField.getText().toString().isEmpty()) {
                return;
            }
            Intent ftpIntent = new Intent(requireContext(), ftp_service.class);
            ftpIntent.putExtra("HOST", ftpAddressField.getText().toString());
            ftpIntent.putExtra("U_NAME", ftpUserField.getText().toString());
            ftpIntent.putExtra("PSW", ftpPasswordField.getText().toString());
            ftpIntent.putExtra("TIME_INTERVAL", timeIntervalField.getText().toString());
            ftpIntent.putExtra("ROOT", ftpRootField.getText().toString());
            AppConstants.ftpTimeInterval = timeIntervalField.getText().toString();
            requireContext().startService(ftpIntent);
            ftpApiLayout.setVisibility(View.VISIBLE);
        }
        dialog.dismiss();
    }

    /**
     * Fills the tax spinner with a placeholder followed by the stored tax values, then reselects
     * the last saved choice. Each pick is written to TAX_VALUE and AppConstants.selectedTax, which
     * saveItem uses to look up the tax id.
     */
    private void loadTaxSpinner() {
        taxNames = database.getTaxValues();
        ArrayList<String> taxList = new ArrayList<>();
        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            taxList.add(getString(R.string.TAXEnglish));
        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            taxList.add(getString(R.string.TAXArabic));
        }
        if (taxNames.length > 0) {
            taxList.addAll(Arrays.asList(taxNames));
        }
        StringListAdapter adapter = new StringListAdapter(requireContext(), taxList);
        taxSpinner.setAdapter(adapter);
        // The fallback is the English placeholder, so with nothing saved the placeholder stays
        // selected.
        String savedTax = prefs.getString("TAX_VALUE", getString(R.string.TAXEnglish));
        if (savedTax != null) {
            taxSpinner.setSelection(taxList.indexOf(savedTax));
        }
        taxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedTax = parent.getItemAtPosition(position).toString();
                prefsEditor.putString("TAX_VALUE", selectedTax);
                prefsEditor.apply();
                AppConstants.selectedTax = selectedTax;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Checking FTP reveals the block and fills in defaults, replacing whatever the fields held.
     */
    private void onFtpCheckBoxClicked(View view) {
        if (((CheckBox) view).isChecked()) {
            ftpApiLayout.setVisibility(View.VISIBLE);
            ftpAddressField.setText(requireContext().getString(R.string.ftp));
            ftpUserField.setText(R.string.userNameFTP);
            ftpPasswordField.setText(R.string.passwordFTP);
            ftpRootField.setText("/");
        } else {
            ftpApiLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as loadTaxSpinner, for units: placeholder first, the last choice restored from
     * UNIT_VALUE, and each pick stored in selectedUnit and AppConstants.selectedUnit.
     */
    private void loadUnitSpinner() {
        unitNames = database.getUnitNames();
        ArrayList<String> unitList = new ArrayList<>();
        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            unitList.add(getString(R.string.UNITEnglish));
        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            unitList.add(getString(R.string.UNITArabic));
        }
        if (unitNames.length > 0) {
            unitList.addAll(Arrays.asList(unitNames));
        }
        StringListAdapter adapter = new StringListAdapter(requireContext(), unitList);
        unitSpinner.setAdapter(adapter);
        String savedUnit = prefs.getString("UNIT_VALUE", getString(R.string.UNITEnglish));
        if (savedUnit != null) {
            unitSpinner.setSelection(unitList.indexOf(savedUnit));
        }
        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedUnit = parent.getItemAtPosition(position).toString();
                prefsEditor.putString("UNIT_VALUE", selectedUnit);
                prefsEditor.apply();
                System.out.println("ValueSelected" + selectedUnit);
                AppConstants.selectedUnit = selectedUnit;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Save button of the new-brand dialog. An empty name sets an error and keeps the dialog open;
     * any other name closes it after reporting whether the brand already existed.
     */
    private void saveBrand(View view) {
        if (entryNameField.getText().toString().isEmpty()) {
            if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                entryNameField.setError(getString(R.string.EnterBrandNameEnglish));
            } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                entryNameField.setError(getString(R.string.EnterBrandNameArabic));
            }
        } else {
            String result = database.addBrand(entryNameField.getText().toString());
            if ("VALUE EXISTS".equals(result)) {
                Toasty.error(requireContext(), "VALUE EXISTS", 0).show();
            } else {
                Toasty.success(requireContext(), "successfully saved", 0).show();
            }
            brandDialog.dismiss();
        }
    }

    /**
     * Builds the add-item form: the group is reset to "none", group names load in the background,
     * item and brand suggestions are set, and the unit and tax spinners are bound here. onClick
     * fills those spinners right after this returns, so they must be bound first.
     */
    private void showAddItemDialog() {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.add_item_alertdialog, null);
        itemNameField = view.findViewById(R.id.name);
        brandNameField = view.findViewById(R.id.brand_name);
        addBrandButton = view.findViewById(R.id.bt_add_item);
        brandNameLayout = view.findViewById(R.id.txtInBrandName);
        Button cancelButton = view.findViewById(R.id.btCancel);
        Button saveButton = view.findViewById(R.id.btOk);
        itemArabicNameLayout = view.findViewById(R.id.arabic_name_input_layout);
        itemArabicNameField = view.findViewById(R.id.arabic_name_input_field);
        rateLayout = view.findViewById(R.id.rate_input_layout);
        salesRateField = view.findViewById(R.id.rate);
        purchaseRateLayout = view.findViewById(R.id.purchase_rate_input_layout);
        purchaseRateField = view.findViewById(R.id.purchase_rate);
        openStockField = view.findViewById(R.id.openStock);
        quantityLayout = view.findViewById(R.id.qty_input_layout);
        quantityField = view.findViewById(R.id.qty);
        printNameLayout = view.findViewById(R.id.print_name_input_layout);
        printNameField = view.findViewById(R.id.print_name);
        alternativeNameLayout = view.findViewById(R.id.alternative_name_input_layout);
        alternativeNameField = view.findViewById(R.id.alternative_name);
        hsnCodeLayout = view.findViewById(R.id.hsn_code_input_layout);
        hsnCodeField = view.findViewById(R.id.hsn_code);
        unitSpinner = view.findViewById(R.id.spUnit);
        unitSpinner.setVisibility(View.VISIBLE);
        taxSpinner = view.findViewById(R.id.spTax);
        itemGroupField = view.findViewById(R.id.item_group_input_field);
        selectedGroupName = "none";
        // The id of the "none" group is the default until the user picks another group.
        // onViewCreated creates that group for users who are not salespersons.
        selectedGroupId = database.helper.getItemGroupIdByName("none");
        disposables.add(
                Observable
                        .just(database.helper.getItemGroupNames())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::setItemGroups,
                                HomeFragment::logItemGroupsError
                        )
        );
        itemGroupField.setOnItemClickListener(this::onItemGroupSelected);
        packageSpinner = view.findViewById(R.id.spPackage);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            itemNameField.setHint(R.string.ItemNameEnglish);
            brandNameLayout.setHint(getString(R.string.BrandNameEnglish));
            quantityField.setHint(R.string.QuantityEnglish);
            builder.setTitle(R.string.AddItem_English);
            cancelButton.setText(R.string.CancelEnglish);
            saveButton.setText(R.string.SaveEnglish);
        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            itemNameField.setHint(R.string.ItemNameArabic);
            brandNameLayout.setHint(getString(R.string.BrandNameArabic));
            purchaseRateField.setHint(R.string.Purchase_Rate_Arabic);
            salesRateField.setHint(R.string.Sales_Rate_Arabic);
            quantityField.setHint(R.string.QuantityArabic);
            printNameField.setHint(R.string.PrintNameArabic);
            alternativeNameField.setHint(R.string.AlterNativeName_Arabic);
            builder.setTitle(R.string.AddItem_Arabic);
            cancelButton.setText(R.string.CancelArabic);
            saveButton.setText(R.string.SaveArabic);
        }
        // itemNames is reused: first for the item-name suggestions, then overwritten with brand
        // names for the brand field.
        itemNames = database.getItemNames();
        stringAdapter = new ArrayAdapter<>(requireContext(), R.layout.item, itemNames);
        itemNameField.setAdapter(stringAdapter);
        itemNames = database.getBrandNames();
        stringAdapter = new ArrayAdapter<>(requireContext(), R.layout.item, itemNames);
        brandNameField.setAdapter(stringAdapter);
        itemDialog = builder.create();
        builder.setView(view);
        itemDialog.setView(view);
        addBrandButton.setOnClickListener(this::openBrandDialogAndDismiss);
        cancelButton.setOnClickListener(this::cancelItemDialog);
        // Typing a purchase rate clears the error that saveItem sets when the purchase rate is
        // above the sales rate.
        purchaseRateField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                purchaseRateLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        saveButton.setOnClickListener(this::onSaveItemClick);
        itemDialog.show();
    }

    /**
     * Synchronous counterpart of loadReceiptNumber, used by the quote dialog.
     */
    private void setReceiptNumberFromDatabase() {
        receiptNoField.setText(database.nextBillNo());
    }

    private void dismissBrandDialog(View view) {
        brandDialog.dismiss();
    }

    /**
     * Quote dialog for receiving orders. The delivery date defaults to today and, like the bill
     * date, can only be changed through a date picker, because input type 0 blocks typing.
     * ENABLE_QUOTE_BILL shows the manual number and date fields that
     * createSalesQuoteWithBillNumber needs; the walk-in box is hidden here.
     */
    private void showQuoteBillDialog() {
        LayoutInflater inflater = LayoutInflater.from(requireContext());
        View view = inflater.inflate(R.layout.add_quote_bill, null);
        shopNameField = view.findViewById(R.id.shop_name);
        billNumberField = view.findViewById(R.id.bill_number_input);
        TextInputLayout deliveryDateLayout = view.findViewById(R.id.datel);
        EditText deliveryDateField = view.findViewById(R.id.delivery_date);
        TextInputLayout billNumLayout = view.findViewById(R.id.bill_num_input_layout);
        billDateField = view.findViewById(R.id.bill_date_input);
        Button cancelButton = view.findViewById(R.id.btCancel);
        Button saveButton = view.findViewById(R.id.btOk);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        deliveryDateField.setText(currentDate());
        deliveryDateField.setInputType(0);
        deliveryDateLayout.setVisibility(View.VISIBLE);
        deliveryDateField.setOnClickListener(this::showDeliveryDatePicker);
        billDateField.setInputType(0);
        DatePickerDialog billDatePickerDialog = new DatePickerDialog(inflater.getContext(),
                (picker, year, month, day) -> onQuoteBillDateSet(dateFormat, picker, year, month, day),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        billDateField.setOnClickListener(view1 -> showQuoteBillDatePicker(billDatePickerDialog, view1));
        if (prefs.getBoolean("ENABLE_QUOTE_BILL", false)) {
            billNumLayout.setVisibility(View.VISIBLE);
            billDateField.setVisibility(View.VISIBLE);
        } else {
            billNumLayout.setVisibility(View.GONE);
            billDateField.setVisibility(View.GONE);
        }
        Calendar now = Calendar.getInstance();
        deliveryDatePickerDialog = new DatePickerDialog(requireContext(),
                (picker, year, month, day) -> onDeliveryDateSet(deliveryDateField, dateFormat, picker, year, month, day),
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        receiptNoField = view.findViewById(R.id.et_receipt_no);
        addCustomerIcon = view.findViewById(R.id.add_custom_fromShop);
        shopNameNormalField = view.findViewById(R.id.etShopNameNormal);
        walkInCheckBox = view.findViewById(R.id.checkBoxShop);
        walkInCheckBox.setVisibility(View.GONE);
        setReceiptNumberFromDatabase();
        customerNames = database.getRetailCustomerNames();
        stringAdapter = new ArrayAdapter<>(requireContext(), R.layout.item, customerNames);
        shopNameField.setAdapter(stringAdapter);
        // Flags any non-empty text that is not exactly one of the loaded customer names.
        shopNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (shopNameField.getText().toString().isEmpty()
                        || Arrays.asList(customerNames).contains(shopNameField.getText().toString())) {
                    shopNameField.setError(null);
                } else {
                    shopNameField.setError("invalid");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            shopNameField.setHint(R.string.ShopNameEnglish);
            builder.setTitle(R.string.SelectShopNameEnglish);
            shopNameNormalField.setHint(R.string.ShopnameEnglish);
            cancelButton.setText(R.string.CancelEnglish);
            saveButton.setText(R.string.SaveEnglish);
            walkInCheckBox.setText("walk-in");
        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            shopNameField.setHint(R.string.ShopNameArabic);
            shopNameNormalField.setHint(R.string.ShopnameArabic);
            builder.setTitle(R.string.SelectShopNameArabic);
            cancelButton.setText(R.string.CancelArabic);
            saveButton.setText(R.string.SaveArabic);
            walkInCheckBox.setText("\u0627\u062f\u062e\u0644");
        }
        walkInCheckBox.setOnCheckedChangeListener(this::onQuoteWalkInToggled);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        addCustomerIcon.setOnClickListener(view1 -> openAddCustomerFromQuote(dialog, view1));
        saveButton.setOnClickListener(view1 -> saveBill(dialog, deliveryDateField, view1));
        cancelButton.setOnClickListener(view1 -> dismissQuoteBillDialog(dialog, view1));
        dialog.show();
    }

    /**
     * Loads retail customer names for the bill dialog. setCustomerNames then replaces both the
     * array used by the text watchers and the adapter.
     */
    private void fetchCustomerNames() {
        disposables.add(
                Observable
                        .just(database.getRetailCustomerNames())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::setCustomerNames,
                                HomeFragment::logCustomerLoadError
                        )
        );
    }

    /**
     * -1 and -2 are the positive and negative button ids. getButton returns them only after the
     * dialog is shown, which is why this runs as the show listener.
     */
    private void setupBrandDialogButtons(DialogInterface dialog) {
        // the buttons are replaced so that an invalid entry does not close the dialog
        brandDialog.getButton(-1).setOnClickListener(this::saveBrand);
        brandDialog.getButton(-2).setOnClickListener(this::dismissBrandDialog);
    }

    /**
     * Loads registered contacts for the phone suggestions in the bill dialog.
     */
    private void fetchPhoneNumbers() {
        disposables.add(
                Observable
                        .just(database.getRegisteredContacts())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::setPhoneNumberOptions,
                                HomeFragment::logPhoneNumbersError
                        )
        );
    }

    /**
     * The dialog stays open when saveCustomer returns false, so its error or message stays
     * visible.
     */
    private void saveCustomerAndDismiss(View view) {
        if (saveCustomer()) {
            customerDialog.dismiss();
        }
    }

    /**
     * Add-tax dialog. Typing clears the field's error, and saveTax decides whether the dialog
     * closes.
     */
    private void showAddTaxDialog() {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.add_tax, null);
        TextView titleLabel = view.findViewById(R.id.txtAddTax);
        TextInputLayout taxTypeLayout = view.findViewById(R.id.tax_type_input_layout);
        TextInputLayout taxInputLayout = view.findViewById(R.id.tax_input_layout);
        TextInputEditText taxInputField = view.findViewById(R.id.tax_input_field);
        Button cancelButton = view.findViewById(R.id.btTaxCancel);
        Button saveButton = view.findViewById(R.id.btTaxOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        AlertDialog dialog = builder.create();
        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            titleLabel.setText(R.string.AddTaxEnglish);
            taxTypeLayout.setHint(getString(R.string.TaxTypeEnglish));
            taxInputLayout.setHint(getString(R.string.TaxEnglish));
            cancelButton.setText(R.string.CancelEnglish);
            saveButton.setText(R.string.SaveEnglish);
        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            titleLabel.setText(R.string.AddTaxArabic);
            taxTypeLayout.setHint(getString(R.string.TaxTypeArabic));
            taxInputLayout.setHint(getString(R.string.TaxArabic));
            cancelButton.setText(R.string.CancelArabic);
            saveButton.setText(R.string.SaveArabic);
        }
        cancelButton.setOnClickListener(view1 -> dismissTaxDialog(dialog, view1));
        taxInputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                taxInputLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        saveButton.setOnClickListener(view1 -> saveTax(taxInputField, taxInputLayout, dialog, view1));
        builder.setView(view);
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Cancel clears every customer field before closing, so the shared field references hold no
     * leftover text.
     */
    private void clearCustomerFields(View view) {
        shopNameField.setText("");
        customerArabicNameField.setText("");
        ownerNameField.setText("");
        customerContactField.setText("");
        gstNoField.setText("");
        customerAddressField.setText("");
        remarksField.setText("");
        openBalanceField.setText("");
        customerDialog.dismiss();
    }

    /**
     * Unit dialog built from the unit half of the add_unit layout. The quantity field filters out
     * leading zeros, and saveUnit treats a quantity above 1 as a package. Labels are set only for
     * English.
     */
    private void showAddUnitDialog() {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.add_unit, null);
        unitFieldsLayout = view.findViewById(R.id.llUnitLayout);
        unitFieldsLayout.setVisibility(View.VISIBLE);
        addUnitLabel = view.findViewById(R.id.txtAddUnit);
        unitNameField = view.findViewById(R.id.unit_name_input_field);
        unitNameLayout = view.findViewById(R.id.unit_name_input_layout);
        unitQtyField = view.findViewById(R.id.unit_qty_input_field);
        unitQtyLayout = view.findViewById(R.id.unit_qty_input_layout);
        unitQtyField.setFilters(CharacterInputFilters.leadingZeroFilter());
        packageFieldsLayout = view.findViewById(R.id.llPackageName);
        packageFieldsLayout.setVisibility(View.GONE);
        Button cancelButton = view.findViewById(R.id.btUnitCancel);
        Button saveButton = view.findViewById(R.id.btUnitOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setView(view);
        unitDialog = builder.create();
        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            addUnitLabel.setText(R.string.add_unit_title);
            unitNameLayout.setHint(getString(R.string.unit_pack_hint));
            saveButton.setText(R.string.alrtSave_english);
            cancelButton.setText(R.string.alertCancel_english);
        }
        saveButton.setOnClickListener(this::saveUnit);
        cancelButton.setOnClickListener(this::dismissUnitDialog);
        unitDialog.show();
    }

    /**
     * Runs on the main thread with the group names loaded in showAddItemDialog.
     */
    private void setItemGroups(List<String> groups) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.list_item, groups);
        itemGroupField.setAdapter(adapter);
    }

    /**
     * Full dashboard for roles other than salesperson. The new layout params give the bottom bar
     * wrap-content width and full height, and they replace any centering rule added by
     * showRestrictedLayout.
     */
    private void showAdminLayout() {
        itemLayout.setVisibility(View.VISIBLE);
        supplierLayout.setVisibility(View.VISIBLE);
        purchaseLayout.setVisibility(View.VISIBLE);
        taxLayout.setVisibility(View.VISIBLE);
        unitLayout.setVisibility(View.VISIBLE);
        addStockLayout.setVisibility(View.VISIBLE);
        receiveOrderLayout.setVisibility(View.GONE);
        customerLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        svbutton.setLayoutParams(params);
    }

    /**
     * Shows the first session user's name in the status bar; nothing happens when there is no such
     * user.
     */
    private void loadUserDetails() {
        disposables.add(
                Observable
                        .just(Optional.ofNullable(database.session.getFirstUser()))
                        .subscribeOn(Schedulers.io())
                        .filter(Optional::isPresent)
                        .map(Optional::get)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::showUserName,
                                HomeFragment::logUserDetailsError
                        )
        );
    }

    private static void logItemGroupsError(Throwable e) {
        Timber.e(e, "showAddItemAlertDialog: error: ");
    }

    /**
     * Returns false as soon as one permission is not granted, 0 being PERMISSION_GRANTED. Below
     * API 23, or with a null context or permission list, it returns true without checking.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
            for (String permission : permissions) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The assignment happens inside the log argument. This subscriber runs on the io scheduler
     * because the chain has no observeOn.
     */
    private void setSelectedGroupId(Long groupId) {
        Timber.d("showAddItemAlertDialog: selectedGroupId: %s", selectedGroupId = groupId);
    }

    /**
     * Layout used at startup for users other than salespersons. It leaves the stock and customer
     * rows as the layout defines them.
     */
    private void showSimpleLayout() {
        itemLayout.setVisibility(View.VISIBLE);
        supplierLayout.setVisibility(View.VISIBLE);
        purchaseLayout.setVisibility(View.VISIBLE);
        taxLayout.setVisibility(View.VISIBLE);
        unitLayout.setVisibility(View.VISIBLE);
        receiveOrderLayout.setVisibility(View.GONE);
    }

    /**
     * Binds the dashboard views and registers this fragment as their click listener; onClick
     * compares the clicked view against these fields.
     */
    private void bindViews(View view) {
        infoLayout = view.findViewById(R.id.ll_info);
        subscriptionLayout = view.findViewById(R.id.subscription_msg_layout);
        subscriptionMessage = view.findViewById(R.id.subscription_msg);
        contactUsButton = view.findViewById(R.id.contact_us_btn);
        pdfLayout = view.findViewById(R.id.ll_pdf);
        syncNowLayout = view.findViewById(R.id.ll_sync_data);
        syncTimeLabel = view.findViewById(R.id.txt_sync_data_time);
        transactionLayout = view.findViewById(R.id.ll_transaction);
        masterLayout = view.findViewById(R.id.ll_master);
        listLayout = view.findViewById(R.id.ll_list);
        allReportsLayout = view.findViewById(R.id.ll_allreports);
        downloadLayout = view.findViewById(R.id.ll_download);
        downloadServiceLayout = view.findViewById(R.id.ll_downloadservice);
        dailyLayout = view.findViewById(R.id.ll_Daily);
        syncDataLayout = view.findViewById(R.id.ll_SyncData);
        backupLayout = view.findViewById(R.id.ll_backup);
        shareDbLayout = view.findViewById(R.id.ll_ShareDB);
        uploadServiceLayout = view.findViewById(R.id.ll_upload_service);
        ftpMenuLayout = view.findViewById(R.id.ll_Ftp);
        ftpServiceLayout = view.findViewById(R.id.ll_FtpService);
        shareLayout = view.findViewById(R.id.ll_share);
        syncLayout = view.findViewById(R.id.ll_sync);
        svbutton = view.findViewById(R.id.bottom_bar_layout);
        dailyLabel = view.findViewById(R.id.txt_Daily);
        syncDatabaseLabel = view.findViewById(R.id.txt_syncDatabase);
        statusLabel = view.findViewById(R.id.tv_status);
        userStatusLabel = view.findViewById(R.id.tv_status_user);
        backupLabel = view.findViewById(R.id.txt_backup);
        downloadLabel = view.findViewById(R.id.txt_download);
        downloadServiceLabel = view.findViewById(R.id.txt_downloadservice);
        ftpApiLabel = view.findViewById(R.id.txt_ftpandapi);
        syncLabel = view.findViewById(R.id.txt_sync);
        shareLabel = view.findViewById(R.id.txt_share);
        taxLayout = view.findViewById(R.id.rrTax);
        unitLayout = view.findViewById(R.id.rrUnit);
        supplierLayout = view.findViewById(R.id.rrSupplier);
        customerLayout = view.findViewById(R.id.rrCustomer);
        itemLayout = view.findViewById(R.id.rrItem);
        purchaseLayout = view.findViewById(R.id.rrPurchase);
        ftpLayout = view.findViewById(R.id.rrFtp);
        addStockLayout = view.findViewById(R.id.rrAddStock);
        addContentsLabel = view.findViewById(R.id.txtAddContents);
        unitLabel = view.findViewById(R.id.txtUnit);
        taxLabel = view.findViewById(R.id.txtTax);
        packageLabel = view.findViewById(R.id.txtPackage);
        brandLabel = view.findViewById(R.id.txtBrand);
        supplierLabel = view.findViewById(R.id.txtSupplier);
        customerLabel = view.findViewById(R.id.txtCustomer);
        itemLabel = view.findViewById(R.id.txtItem);
        purchaseLabel = view.findViewById(R.id.txtPurchase);
        taxIcon = view.findViewById(R.id.iv_tax);
        addStockIcon = view.findViewById(R.id.iv_add_stock);
        ftpIcon = view.findViewById(R.id.iv_ftp);
        itemIcon = view.findViewById(R.id.iv_item);
        purchaseIcon = view.findViewById(R.id.iv_purchase);
        customerIcon = view.findViewById(R.id.iv_customer);
        supplierIcon = view.findViewById(R.id.iv_supplier);
        brandIcon = view.findViewById(R.id.iv_brand);
        unitIcon = view.findViewById(R.id.iv_unit);
        packageIcon = view.findViewById(R.id.iv_package);
        primaryButton = view.findViewById(R.id.button2);
        posButton = view.findViewById(R.id.buttonPos);
        receiveOrderLayout = view.findViewById(R.id.rrReceiveOrder);
        receiveOrderIcon = view.findViewById(R.id.iv_ReceiveOrder);
        receiveOrderLabel = view.findViewById(R.id.txtReceiveOrder);
        receiveOrderIcon.setOnClickListener(this);
        receiveOrderLabel.setOnClickListener(this);
        receiveOrderLayout.setOnClickListener(this);
        primaryButton.setOnClickListener(this);
        posButton.setOnClickListener(this);
        addStockIcon.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        downloadServiceLayout.setOnClickListener(this);
        dailyLayout.setOnClickListener(this);
        syncDataLayout.setOnClickListener(this);
        backupLayout.setOnClickListener(this);
        shareDbLayout.setOnClickListener(this);
        allReportsLayout.setOnClickListener(this);
        listLayout.setOnClickListener(this);
        masterLayout.setOnClickListener(this);
        transactionLayout.setOnClickListener(this);
        ftpServiceLayout.setOnClickListener(this);
        uploadServiceLayout.setOnClickListener(this);
        ftpMenuLayout.setOnClickListener(this);
        syncLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        syncNowLayout.setOnClickListener(this);
        brandIcon.setOnClickListener(this);
        unitIcon.setOnClickListener(this);
        taxIcon.setOnClickListener(this);
        packageIcon.setOnClickListener(this);
        itemIcon.setOnClickListener(this);
        ftpIcon.setOnClickListener(this);
        purchaseIcon.setOnClickListener(this);
        customerIcon.setOnClickListener(this);
        supplierIcon.setOnClickListener(this);
        taxLayout.setOnClickListener(this);
        purchaseLayout.setOnClickListener(this);
        itemLayout.setOnClickListener(this);
        unitLayout.setOnClickListener(this);
        supplierLayout.setOnClickListener(this);
        customerLayout.setOnClickListener(this);
        addStockLayout.setOnClickListener(this);
        pdfLayout.setOnClickListener(this);
        contactUsButton.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
    }

    /**
     * Stores the picked group name at once and looks up its id in the background. saveItem uses
     * whichever id has arrived by the time it runs.
     */
    private void onItemGroupSelected(AdapterView<?> parent, View view, int position, long id) {
        Timber.d("showAddItemAlertDialog: selectedGroup: %s", selectedGroupName = parent.getItemAtPosition(position).toString());
        disposables.add(
                Observable
                        .just(database.helper.getItemGroupIdByName(selectedGroupName))
                        .subscribeOn(Schedulers.io())
                        .subscribe(this::setSelectedGroupId)
        );
    }

    /**
     * Salesperson layout: the customer row is the only master row left, and the bottom bar is
     * centered by adding a rule to its existing layout params.
     */
    private void showRestrictedLayout() {
        itemLayout.setVisibility(View.GONE);
        supplierLayout.setVisibility(View.GONE);
        purchaseLayout.setVisibility(View.GONE);
        taxLayout.setVisibility(View.GONE);
        unitLayout.setVisibility(View.GONE);
        addStockLayout.setVisibility(View.GONE);
        receiveOrderLayout.setVisibility(View.GONE);
        customerLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) svbutton.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        svbutton.setLayoutParams(layoutParams);
    }

    public static boolean isInternetAvailable(Context context) {
        return false;
    }

    /**
     * Switches from the item dialog to the brand picker. The item dialog closes, but its fields
     * keep their text.
     */
    private void openBrandDialogAndDismiss(View view) {
        showSelectBrandDialog();
        itemDialog.dismiss();
    }

    /**
     * Resets the dialog to its progress state, forgets earlier retries, and starts USER_DETAILS
     * then USERS before showing. onSyncResultsChanged drives everything after that.
     */
    private void showSyncDialog() {
        syncBinding.progressBar.setVisibility(View.VISIBLE);
        syncBinding.progressText.setVisibility(View.VISIBLE);
        syncBinding.cancelButton.setVisibility(View.VISIBLE);
        syncBinding.completedLayout.setVisibility(View.GONE);
        restartedTables.clear();
        mainViewModel.startSync(SyncTable.USER_DETAILS);
        mainViewModel.startSync(SyncTable.USERS);
        syncDialog.show();
        syncBinding.cancelButton.setOnClickListener(this::stopSyncAndDismiss);
    }

    /**
     * Example: "12" and "-3" are integers. "1.5", "" and "3000000000" are not; the last one
     * exceeds the int range.
     */
    public static boolean isInteger(String value) {
        if (value == null) {
            return false;
        }
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Cancel closes the item dialog and clears its text fields; the HSN and group fields are not
     * cleared.
     */
    private void cancelItemDialog(View view) {
        itemDialog.dismiss();
        itemNameField.setText("");
        itemArabicNameField.setText("");
        brandNameField.setText("");
        salesRateField.setText("");
        purchaseRateField.setText("");
        openStockField.setText("");
        quantityField.setText("");
        printNameField.setText("");
        alternativeNameField.setText("");
    }

    /**
     * Stops the service only if startSyncService has run, since the intent is null before the
     * delayed start.
     */
    private void stopSyncService() {
        if (syncServiceIntent != null) {
            requireActivity().stopService(syncServiceIntent);
        }
    }

    /**
     * Used by checkSubscription: zero and negative day counts both mean expired.
     */
    private boolean isPositive(long value) {
        return value > 0L;
    }

    private void onSaveItemClick(View view) {
        saveItem();
    }

    /**
     * Only for English: shows the reports, list, transaction, master and printer rows, hides the
     * other service rows, and sets the English labels.
     */
    private void applyEnglishLabels() {
        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            allReportsLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.VISIBLE);
            transactionLayout.setVisibility(View.VISIBLE);
            masterLayout.setVisibility(View.VISIBLE);
            syncDataLayout.setVisibility(View.GONE);
            ftpServiceLayout.setVisibility(View.GONE);
            uploadServiceLayout.setVisibility(View.GONE);
            backupLayout.setVisibility(View.GONE);
            dailyLayout.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.GONE);
            downloadServiceLayout.setVisibility(View.GONE);
            ftpMenuLayout.setVisibility(View.GONE);
            syncLayout.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.GONE);
            dailyLabel.setText(R.string.Daily_E);
            ftpApiLabel.setText(R.string.SyncFTPandAPI_E);
            backupLabel.setText(R.string.backup_E);
            downloadLabel.setText(R.string.Download_E);
            downloadServiceLabel.setText(R.string.DownloadService_E);
            syncDatabaseLabel.setText(R.string.SyncData_E);
            syncLabel.setText(R.string.Sync_E);
            shareLabel.setText("Share DB");
            unitLabel.setText(R.string.Unit_English);
            taxLabel.setText(R.string.Tax_English);
            packageLabel.setText(R.string.Package_English);
            brandLabel.setText(R.string.Brand_English);
            supplierLabel.setText(R.string.Supplier_English);
            customerLabel.setText(R.string.Customer_English);
            itemLabel.setText(R.string.Item_English);
            purchaseLabel.setText(R.string.Purchase_English);
            primaryButton.setOnClickListener(this);
            posButton.setOnClickListener(this);
        }
    }

    /**
     * Save button of the package dialog. Name and quantity are required, and the unit comes from
     * AppConstants.packageUnit, which the spinner sets.
     */
    private void saveNewPackage(View view) {
        if (packageNameField.getText().toString().isEmpty()) {
            if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                packageNameField.setError(getString(R.string.Enter_Package_Name_English));
            } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                packageNameField.setError(getString(R.string.Enter_Package_Name_Arabic));
            }
        } else if (packageQtyField.getText().toString().isEmpty()) {
            if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                packageQtyField.setError(getString(R.string.Enter_Quantity_English));
            } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                packageQtyField.setError(getString(R.string.Enter_Quantity_Arabic));
            }
        } else {
            String packageName = packageNameField.getText().toString();
            String packageQty = packageQtyField.getText().toString();
            database.insertPackage(AppConstants.packageUnit, packageName, packageQty);
            Toasty.success(requireContext(), "successfully saved", 0).show();
            packageDialog.dismiss();
        }
    }

    private void showDeliveryDatePicker(View view) {
        deliveryDatePickerDialog.show();
    }

    /**
     * Days from today in Asia/Kolkata to the user's end date. Both dates must be yyyy-MM-dd, and a
     * badly formed end date throws DateTimeParseException. Example: an end date three days after
     * today gives 3; a past end date gives a negative count.
     */
    private long daysUntilExpiry(User user) {
        DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        LocalDate today = LocalDate.parse(LocalDate.now(ZoneId.of("Asia/Kolkata")).toString(), dateFormat);
        LocalDate expiryDate = LocalDate.parse(user.getToDate(), dateFormat);
        return ChronoUnit.DAYS.between(today, expiryDate);
    }

    private void dismissPackageDialog(View view) {
        packageDialog.dismiss();
    }

    /**
     * The picker's month is zero-based, the same as Calendar.set, so no adjustment is needed.
     */
    private void onQuoteBillDateSet(SimpleDateFormat dateFormat, DatePicker picker, int year, int month, int day) {
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.set(year, month, day);
        billDateField.setText(dateFormat.format(newCalendar.getTime()));
    }

    /**
     * The factory is used only if the activity has no FullSyncViewModel yet; after that, the
     * existing instance is returned and these arguments are ignored.
     */
    private FullSyncViewModel createMainViewModel(SyncManager syncManager, boolean isOnline, String userType) {
        return new ViewModelProvider(requireActivity(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                if (!modelClass.isAssignableFrom(FullSyncViewModel.class)) {
                    throw new IllegalArgumentException("Unknown ViewModel class");
                }
                return (T) new FullSyncViewModel(syncManager, userId, organizationId, bearerToken, isOnline, userType);
            }
        }).get(FullSyncViewModel.class);
    }

    /**
     * Same pattern as setupBrandDialogButtons, for the package dialog.
     */
    private void setupPackageDialogButtons(DialogInterface dialog) {
        packageDialog.getButton(-1).setOnClickListener(this::saveNewPackage);
        packageDialog.getButton(-2).setOnClickListener(this::dismissPackageDialog);
    }

    private static void showQuoteBillDatePicker(DatePickerDialog dialog, View view) {
        dialog.show();
    }

    private void setReceiptNumber(String s) {
        receiptNoField.setText(s);
    }

    private static void onDeliveryDateSet(EditText editText, SimpleDateFormat dateFormat, DatePicker picker, int year,
            int month, int day) {
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.set(year, month, day);
        editText.setText(dateFormat.format(newCalendar.getTime()));
    }

    /**
     * Checks and saves a new item. Checks run in this order: name, quantity as an integer when one
     * is given, a real unit, a real tax, then a purchase rate no higher than the sales rate.
     */
    private void saveItem() {
        if (itemNameField.getText().toString().isEmpty()) {
            itemNameField.setError(getString(R.string.EnterItemNameEnglish));
        } else if (!quantityField.getText().toString().trim().isEmpty()
                && !isInteger(quantityField.getText().toString().trim())) {
            quantityLayout.setError("invalid number");
        } else if (selectedUnit.equals(getString(R.string.UNITEnglish)) || selectedUnit.equals(getString(R.string.UNITArabic))) {
            Toasty.error(requireContext(), "Select Unit Value", 0).show();
        } else if (selectedTax.equals(getString(R.string.TAXEnglish)) || selectedTax.equals(getString(R.string.TAXArabic))) {
            Toasty.error(requireContext(), "Select Tax Value", 0).show();
        } else {
            // Empty rates count as 0, so an item with no rates passes the rate check.
            double itemSalesRate = 0.0;
            double itemPurchaseRate = 0.0;
            if (!salesRateField.getText().toString().isEmpty()) {
                itemSalesRate = Double.parseDouble(salesRateField.getText().toString().trim());
            }
            if (!purchaseRateField.getText().toString().isEmpty()) {
                itemPurchaseRate = Double.parseDouble(purchaseRateField.getText().toString());
            }

            // Example: sales 100 with purchase 120 is rejected; sales 100 with purchase 100 is
            // allowed.
            if (itemPurchaseRate > itemSalesRate) {
                purchaseRateLayout.setError("Purchase Rate should be less than Sales Rate");
            } else {
                // Resolves ids from the names the spinners stored. If a cursor has no rows, the id
                // keeps its previous value.
                Cursor unitsCursor = database.helper.getUnitIdCursor(AppConstants.selectedUnit);
                if (unitsCursor != null) {
                    while (unitsCursor.moveToNext()) {
                        unitId = unitsCursor.getString(unitsCursor.getColumnIndex("UNIT_ID"));
                    }
                    unitsCursor.close();
                }

                Cursor taxCursor = database.helper.getTaxIdCursor(AppConstants.selectedTax);
                if (taxCursor != null) {
                    while (taxCursor.moveToNext()) {
                        taxId = taxCursor.getString(taxCursor.getColumnIndex("TAX_ID"));
                    }
                    taxCursor.close();
                }

                String hsn = hsnCodeField.getText().toString();

                // Names are compared and stored in upper case, so "soap" and "SOAP" count as the
                // same item.
                if (!database.helper.itemExists(itemNameField.getText().toString().trim().toUpperCase())) {
                    String itemName = itemNameField.getText().toString().trim().toUpperCase();
                    int itemQty = 0;
                    if (!quantityField.getText().toString().isEmpty()) {
                        itemQty = Integer.parseInt(quantityField.getText().toString().trim());
                    }
                    // A unit with a factor above 1 multiplies the entered quantity: factor 12 with
                    // quantity 3 stores 36, while factor 1 stores 3 unchanged.
                    int unitFactor = database.helper.getUnitQuantityByName(selectedUnit);
                    int totalQty = unitFactor > 1 ? unitFactor * itemQty : itemQty;
                    // Long.parseLong and Integer.parseInt throw NumberFormatException unless
                    // taxId, unitId and selectedTax are numeric strings.
                    boolean addItem = database.helper.insertItem(
                            new Item(
                                    null,
                                    null,
                                    null,
                                    itemName,
                                    totalQty,
                                    hsn,
                                    brandNameField.getText().toString().trim(),
                                    itemPurchaseRate,
                                    itemSalesRate,
                                    Long.valueOf(Long.parseLong(taxId)),
                                    Long.valueOf(Long.parseLong(unitId)),
                                    printNameField.getText().toString().trim(),
                                    alternativeNameField.getText().toString().trim(),
                                    Integer.parseInt(selectedTax),
                                    String.valueOf(selectedUnit),
                                    itemArabicNameField.getText().toString().trim(),
                                    Long.valueOf(selectedGroupId)
                            )
                    );

                    if (addItem) {
                        // send item details to server if online
                        if (prefs.getString("USER_ACCOUNT_TYPE", "offline").equals("online")) {
                            serverViewModel.createItems(bearerToken);
                        }

                        // The fields are cleared for the next entry while the dialog stays open,
                        // and the group goes back to "none" with id 1.
                        Toasty.success(requireContext(), "Successfully saved", 0).show();
                        itemNameField.setText("");
                        brandNameField.setText("");
                        salesRateField.setText("");
                        purchaseRateField.setText("");
                        quantityField.setText("");
                        printNameField.setText("");
                        alternativeNameField.setText("");
                        hsnCodeField.setText("");
                        itemGroupField.setText("");
                        selectedGroupName = "none";
                        selectedGroupId = 1L;
                    }
                } else {
                    Toast.makeText(requireContext(), "Item already exists", 0).show();
                }
            }
        }
    }

    private static void logReceiptNumberError(Throwable e) {
        Timber.e(e, "auto_generatenillno: error: ");
    }

    /**
     * Same field swap as onWalkInToggled, for the quote dialog.
     */
    private void onQuoteWalkInToggled(CompoundButton compoundButton, boolean b) {
        if (walkInCheckBox.isChecked()) {
            shopNameNormalField.setVisibility(View.VISIBLE);
            if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                shopNameNormalField.setText("WALK_IN");
            } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                shopNameNormalField.setText("\u0627\u062f\u062e\u0644");
            }
            shopNameField.setVisibility(View.GONE);
            addCustomerIcon.setVisibility(View.GONE);
            walkInFlag = "YES";
        } else {
            shopNameNormalField.setVisibility(View.GONE);
            shopNameField.setVisibility(View.VISIBLE);
            addCustomerIcon.setVisibility(View.VISIBLE);
            walkInFlag = "NO";
        }
    }

    /**
     * Saves a supplier with a new UUID. The name is required, an empty old balance counts as 0,
     * and a failed insert is reported as an existing name.
     */
    private void saveSupplier() {
        if (entryNameField.getText().toString().isEmpty()) {
            if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                entryNameField.setError(getString(R.string.EnterSupplierNameEnglish));
            } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                entryNameField.setError(getString(R.string.EnterSupplierNameArabic));
            }
        } else {
            String name = entryNameField.getText().toString().trim();
            String contact = supplierContactField.getText().toString().trim();
            String address = supplierAddressField.getText().toString().trim();
            String vat = vatNoField.getText().toString().trim();
            String remarks = supplierRemarksField.getText().toString().trim();

            double oldBalance = 0.0;
            if (!supplierOldBalanceField.getText().toString().isEmpty()) {
                oldBalance = Double.parseDouble(supplierOldBalanceField.getText().toString());
            }

            boolean save = database.helper.insertSupplier(
                    new Supplier(
                            null,
                            null,
                            null,
                            UUID.randomUUID().toString(),
                            name,
                            address,
                            contact,
                            vat,
                            oldBalance,
                            remarks
                    )
            );

            // Only after a successful save are the fields cleared and the dialog closed; for
            // online accounts, suppliers are then pushed to the server.
            if (save) {
                Toasty.success(requireContext(), "successfully saved", 0).show();
                entryNameField.setText("");
                supplierAddressField.setText("");
                supplierContactField.setText("");
                vatNoField.setText("");
                supplierOldBalanceField.setText("");
                supplierDialog.dismiss();

                // send supplier details to server if online
                if (prefs.getString("USER_ACCOUNT_TYPE", "offline").equals("online")) {
                    serverViewModel.createSuppliers(bearerToken);
                }
            } else {
                Toasty.error(requireContext(), "VALUE EXISTS", 0).show();
            }
        }
    }

    /**
     * Writes into the one-element array captured by the stock dialog's save listener, so a later
     * save sees the number loaded in the background.
     */
    private static void setStockIndex(int[] lastStockRefNo, Integer refNo) {
        lastStockRefNo[0] = refNo;
    }

    /**
     * Closes the quote dialog after opening the add-customer dialog; the user reopens the quote
     * dialog once the customer exists.
     */
    private void openAddCustomerFromQuote(AlertDialog dialog, View view) {
        showAddCustomerDialog();
        dialog.dismiss();
    }

    private static void logStockError(Throwable e) {
        Timber.e(e, "generateStockInBillNO: error: ");
    }

    /**
     * Save button of the quote dialog. Walk-in mode creates a walk-in customer and bill and opens
     * the item screen. Normal mode creates a quote, using the manual-number variant when
     * ENABLE_QUOTE_BILL is on. The dialog closes only when the chosen path succeeds.
     */
    private void saveBill(AlertDialog dialog, EditText deliveryDateField, View view) {
        if (walkInFlag.equals("YES")) {
            if (shopNameNormalField.getText().toString().isEmpty()) {
                if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    shopNameNormalField.setError(getString(R.string.EnterShopNameEnglish));
                } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    shopNameNormalField.setError(getString(R.string.EnterShopName_Arabic));
                }
                return;
            }
            String prefix = prefs.getString("SALES_PREFIX", "");
            // The walk-in customer is stored with type "W", placeholder fields and SGST, whatever
            // the GST setting.
            long customerId = database.insertCustomer(
                    "W",
                    shopNameNormalField.getText().toString(),
                    "null", "null",
                    "null", "null",
                    "null", "null",
                    1,
                    "SGST",
                    UUID.randomUUID().toString(),
                    0
            );

            String billNumber = database.insertBillDetails(
                    receiptNoField.getText().toString(),
                    shopNameNormalField.getText().toString(),
                    prefix,
                    String.valueOf(customerId),
                    "false",
                    "W"
            );

            Toasty.info(requireContext(), billNumber, 0).show();

            Intent intent = new Intent(requireContext(), add_items_to_bill.class);
            intent.putExtra("SHOP_NAME", shopNameNormalField.getText().toString());
            AppConstants.currentBillNo = billNumber;
            startActivity(intent);
            walkInFlag = "NO";
        } else if (walkInFlag.equals("NO")) {
            boolean created = prefs.getBoolean("ENABLE_QUOTE_BILL", false)
                    ? createSalesQuoteWithBillNumber(deliveryDateField.getText().toString())
                    : createSalesQuote(deliveryDateField.getText().toString());
            if (!created) {
                return;
            }
        } else {
            return;
        }
        dialog.dismiss();
    }

    /**
     * Stores the ids of the picked item. Typing a name without picking one leaves the previous
     * value, and saveStock refuses when the value is null.
     */
    private void onStockItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Timber.d("createAddStockDialog: itemId: %s", parent.getItemAtPosition(position));
        selectedStockItem = database.getItemStockIds((String) parent.getItemAtPosition(position));
    }

    private static void dismissQuoteBillDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Adds stock for the picked item. It records a stock-in entry stamped with the current date
     * and time and the loaded reference number, then raises the item's stock. The form resets only
     * when both writes succeed.
     */
    private void saveStock(
            AutoCompleteTextView itemNameInput,
            TextInputEditText quantityInput,
            TextInputLayout quantityLayout,
            EditText remarksInput,
            int[] lastStockRefNo,
            View view
    ) {
        if (itemNameInput.getText().toString().isEmpty()) {
            itemNameInput.setError("Enter item name");
        } else if (quantityInput.getText().toString().isEmpty()) {
            quantityLayout.setError("Enter quantity");
        } else {
            // current date and time, split into date and time parts
            String[] dateTimeSeparated = LocalDateTime
                    .now()
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                    .split(" ");

            String stockRemarks = !remarksInput.getText().toString().isEmpty() ? remarksInput.getText().toString() : "";

            if (selectedStockItem != null) {
                boolean save = database.insertStockInReport(
                        selectedStockItem[1],
                        selectedStockItem[0],
                        quantityInput.getText().toString(),
                        dateTimeSeparated[0],
                        dateTimeSeparated[1],
                        stockRemarks,
                        lastStockRefNo[0]
                );

                boolean update = database.restoreStock(
                        selectedStockItem[0],
                        selectedStockItem[1],
                        quantityInput.getText().toString()
                );

                // When one write succeeds and the other fails, no message appears and the form
                // keeps its values.
                if (save && update) {
                    // send stock to server if account is online
                    if (prefs.getString("USER_ACCOUNT_TYPE", "offline").equals("online")) {
                        serverViewModel.createStockIns(bearerToken);
                    }

                    Toast.makeText(requireContext(), "Stock is saved", 0).show();

                    quantityInput.setText("");
                    remarksInput.setText("");
                    itemNameInput.setText("");
                    itemNameInput.requestFocus();
                    selectedStockItem = null;
                }
            } else {
                Toast.makeText(requireContext(), "Select an item", 0).show();
            }
        }
    }

    private void onSaveSupplierClick(View view) {
        saveSupplier();
    }

    private void dismissStockDialog(View view) {
        addStockDialog.dismiss();
    }

    private void dismissSupplierDialog(View view) {
        supplierDialog.dismiss();
    }

    /**
     * Runs on the io scheduler inside startPosSale. It creates a walk-in customer named "Walkin"
     * with a new UUID and SGST or IGST by the GST setting, then a bill for that customer, and
     * returns the bill number.
     */
    private String createWalkInBill(String prefix, String receiptNumber) {
        String customerTaxType;
        String customerUuid;
        if (prefs.getBoolean("ENABLE_GST", false)) {
            customerUuid = UUID.randomUUID().toString();
            customerTaxType = "SGST";
        } else {
            customerUuid = UUID.randomUUID().toString();
            customerTaxType = "IGST";
        }
        long customerId = database.insertCustomer("W", "Walkin", "null", "null", "null", "null", "null", "null", 1,
                customerTaxType, customerUuid, 0);
        return database.insertBillDetails(receiptNumber, "Walkin", prefix, String.valueOf(customerId), "false", "W");
    }

    private static void dismissTaxDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Shows the bill number and opens the bill screen, marked as a POS sale, for the walk-in
     * customer.
     */
    private void openPosBill(String billNumber) {
        Toasty.info(requireContext(), billNumber, 0).show();
        Intent intent;
        if (prefs.getBoolean("ENABLE_BARCODE_SYSTEM", false)) {
            intent = new Intent(requireContext(), prefs.getString("USER_TYPE", "admin").equals("salesperson")
                    ? com.dorvavia.android.transz.salesperson.AddBarcodeItemsToBill.class : AddBarcodeItemsToBill.class);
        } else {
            intent = new Intent(requireContext(), AddItemsToBill.class);
        }
        intent.putExtra("customer_type", "old");
        intent.putExtra("SHOP_NAME", "Walkin");
        intent.putExtra("pos", "no");
        intent.putExtra("bill_type", "pos");
        AppConstants.currentBillNo = billNumber;
        startActivity(intent);
    }

    /**
     * An empty field sets an error only in English and returns silently otherwise. A whole number
     * is inserted as a new tax, and the dialog closes whether or not the tax was new; anything
     * else, such as "5.5", gets an error.
     */
    private void saveTax(TextInputEditText taxInputField, TextInputLayout taxInputLayout, AlertDialog dialog, View view) {
        Editable text = taxInputField.getText();
        Objects.requireNonNull(text);
        if (text.toString().isEmpty()) {
            if (!prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                return;
            }
            taxInputLayout.setError("Enter Tax");
        } else if (isInteger(taxInputField.getText().toString().trim())) {
            int enteredTax = Integer.parseInt(taxInputField.getText().toString().trim());
            if (database.helper.insertTax(new Tax(null, null, null, enteredTax, null))) {
                // send tax details to server if online
                if (prefs.getString("USER_ACCOUNT_TYPE", "offline").equals("online")) {
                    serverViewModel.createTaxes(bearerToken);
                }
                Toasty.success(requireContext(), "successfully saved", 0).show();
            } else {
                Toasty.error(requireContext(), "value exists", 0).show();
            }
            dialog.dismiss();
        } else {
            taxInputLayout.setError("Enter valid tax");
        }
    }

    private static void logPosError(Throwable e) {
        Timber.e(e, "call_pos: error: ");
    }

    /**
     * An empty quantity means 1. Example: "PC" with no quantity is stored as a plain unit; "BOX"
     * with 12 is stored with the package flag set to 1.
     */
    private void saveUnit(View view) {
        Editable text = unitNameField.getText();
        Objects.requireNonNull(text);
        if (text.toString().isEmpty()) {
            unitNameLayout.setError("Enter Unit");
        } else {
            String unitNameText = unitNameField.getText().toString().trim();
            int quantity = 1;
            if (!unitQtyField.getText().toString().isEmpty()) {
                quantity = Integer.parseInt(unitQtyField.getText().toString().trim());
            }

            boolean isPackage = quantity > 1;

            if (database.helper.insertUnit(new MeasuringUnit(null, null, null, unitNameText, quantity, isPackage ? 1 : 0))) {
                Toasty.success(requireContext(), "successfully saved", 0).show();
                if (prefs.getString("USER_ACCOUNT_TYPE", "offline").equals("online")) {
                    serverViewModel.createUnits(bearerToken);
                }
            } else {
                Toasty.error(requireContext(), "value exists", 0).show();
            }
            unitDialog.dismiss();
        }
    }

    /**
     * Main-thread subscriber of fetchCustomerNames; it replaces the array that the bill dialog's
     * text watchers check against.
     */
    private void setCustomerNames(String[] names) {
        customerNames = names;
        stringAdapter = new ArrayAdapter<>(requireContext(), R.layout.item, customerNames);
        shopNameField.setAdapter(stringAdapter);
    }

    private void dismissUnitDialog(View view) {
        unitDialog.dismiss();
    }

    private static void logCustomerLoadError(Throwable e) {
        Timber.e(e, "getAllCustomers: error: ");
    }

    private void onSalesBillDateSet(SimpleDateFormat dateFormat, DatePicker picker, int year, int month, int day) {
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.set(year, month, day);
        billDateField.setText(dateFormat.format(newCalendar.getTime()));
    }

    /**
     * Returns true for every item, so no menu item reaches other handlers; the home button closes
     * the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            requireActivity().finish();
        }
        return true;
    }

    /**
     * Allows sync each time the screen resumes and checks the subscription again, so an account
     * that expired while the app was in the background goes to the expiry screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        prefsEditor.putBoolean("SYNC_ALLOWED", true);
        prefsEditor.apply();
        if (!checkSubscription(currentUser)) {
            if (currentUser.isDemo() == 1) {
                navController.navigate(HomeNavDirections.actionDemoExpired());
            } else {
                navController.navigate(HomeNavDirections.actionSubscriptionExpired());
            }
        }
    }

    /**
     * Stock dialog with item suggestions. The next reference number loads in the background into a
     * one-element array and stays 1 until it arrives; the save button reads it when clicked.
     */
    public void showAddStockDialog() {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.add_stock_dialog, null);

        AutoCompleteTextView itemNameInput = view.findViewById(R.id.item_name);
        TextInputEditText quantityInput = view.findViewById(R.id.item_qty_input_field);
        TextInputLayout quantityInputLayout = view.findViewById(R.id.item_qty_input_layout);
        Button cancel = view.findViewById(R.id.btCancel);
        Button add = view.findViewById(R.id.btOk);
        EditText remarks = view.findViewById(R.id.stock_remarks);

        final int[] lastStockRefNo = {1};

        // get last stock reference number from database
        disposables.add(
                Observable
                        .just(database.helper.getNextBillNo())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                refNo -> setStockIndex(lastStockRefNo, refNo),
                                HomeFragment::logStockError
                        )
        );

        List<String> itemNamesList = database.helper.getAllItemNames();
        itemNameInput.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.item, itemNamesList));
        itemNameInput.setOnItemClickListener(this::onStockItemSelected);
        quantityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                quantityInputLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        addStockDialog = builder.create();
        builder.setView(view);
        addStockDialog.setView(view);
        addStockDialog.show();
        add.setOnClickListener(view1 -> saveStock(itemNameInput, quantityInput, quantityInputLayout, remarks, lastStockRefNo, view1));
        cancel.setOnClickListener(this::dismissStockDialog);
    }

    /**
     * The NavController is looked up here because the fragment has to be attached to its NavHost.
     */
    @Override
    public void onStart() {
        super.onStart();
        navController = NavHostFragment.findNavController(this);
    }

    /**
     * Setup order matters: preferences and the database come first, then the token, receivers,
     * user, APIs and view models, then preference defaults and seed data, and last the observers,
     * which need the view models and views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        prefs = AppPreferences.get(requireContext());
        prefsEditor = prefs.edit();
        prefsEditor.apply();

        database = new DatabaseManager(requireContext());
        database.open();

        // about dialog
        AboutDialogBinding aboutBinding = AboutDialogBinding.inflate(getLayoutInflater(), null, false);
        aboutBinding.versionText.setText(String.format("version - %s", "1.8.0"));
        infoDialog = new MaterialAlertDialogBuilder(requireContext()).setView(aboutBinding.getRoot()).create();

        // The organization id for the sync view model comes from the stored company row.
        organizationId = String.valueOf(database.helper.getCompany().getId());

        bearerToken = "Bearer " + prefs.getString("AUTH_TOKEN", "");
        Timber.d("onCreateView: token loaded");

        // printer broadcast receiver
        printerBroadcaster = LocalBroadcastManager.getInstance(requireActivity());
        // Unregisters a receiver left from an earlier view of this fragment before registering a
        // new one.
        if (printerReceiver != null) {
            printerBroadcaster.unregisterReceiver(printerReceiver);
        }
        printerReceiver = new PrinterStatusReceiver();
        printerViewModel = new ViewModelProvider(requireActivity()).get(PrinterViewModel.class);
        printerBroadcaster.registerReceiver(
                printerReceiver,
                new IntentFilter("com.dorvavia.android.transz.BLUETOOTH_PRINTER_ACTION")
        );

        AppExecutors appExecutors = new AppExecutors();
        syncManager = new ConnectivityChecker(appExecutors, requireContext());

        // sync dialog
        syncBinding = SyncDialogBinding.inflate(getLayoutInflater(), null, false);
        syncDialog = new AlertDialog.Builder(requireContext())
                .setView(syncBinding.getRoot())
                .setCancelable(false)
                .create();

        // A first session user is required here. Its id, and its URL if none is stored yet, become
        // preferences.
        User user = currentUser = database.session.getFirstUser();
        prefsEditor.putString("USER_ID", user.getId().toString());
        if (prefs.getString("URL", "").isEmpty()) {
            prefsEditor.putString("URL", currentUser.getUrl());
        }
        prefsEditor.apply();

        authApi = ApiClient.createAuthApi();

        userId = prefs.getString("USER_ID", "");
        Timber.d("onCreateView: userId: %s", userId);

        // A stored URL provides the server API before onUserChanged runs; without one,
        // mobileUserApi stays null.
        if (!prefs.getString("URL", "").isEmpty()) {
            mobileUserApi = ApiClient.createMobileUserApi(prefs.getString("URL", "").trim() + "/api/");
        }

        // Creates the activity-scoped SyncViewModel on first use, wired to the io, computation and
        // main-thread schedulers; later calls return the same instance.
        serverViewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                if (!modelClass.isAssignableFrom(SyncViewModel.class)) {
                    throw new IllegalArgumentException("Unknown ViewModel class");
                }
                return (T) new SyncViewModel(
                        database,
                        mobileUserApi,
                        Schedulers.io(),
                        Schedulers.computation(),
                        AndroidSchedulers.mainThread()
                );
            }
        }).get(SyncViewModel.class);

        // The initial SyncManager uses the API known at this point. onUserChanged replaces it once
        // the user status arrives.
        mainViewModel = createMainViewModel(
                new SyncManager(database, authApi, mobileUserApi, Schedulers.computation()),
                prefs.getString("USER_ACCOUNT_TYPE", "offline").equals("online"),
                prefs.getString("USER_TYPE", "admin")
        );

        String[] permissions = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_COARSE_LOCATION"
        };

        // Requests storage and location permissions when any is missing. Request code 1 is the
        // same code used in onClick.
        if (!hasPermissions(requireActivity(), permissions)) {
            androidx.core.app.ActivityCompat.requestPermissions(requireActivity(), permissions, 1);
        }

        // default print format is A4 when none is selected
        boolean a4Format = prefs.getBoolean("A4_FORMAT", false);
        boolean twoInchFormat = prefs.getBoolean("TWO_INCH_FORMAT", false);
        boolean threeInchFormat = prefs.getBoolean("THREE_INCH_FORMAT", false);
        boolean fourInchFormat = prefs.getBoolean("FOUR_INCH_FORMAT", false);
        // When no print format is set, A4 becomes the default and the other three are written as
        // false.
        if (!a4Format && !twoInchFormat && !threeInchFormat && !fourInchFormat) {
            prefsEditor.putBoolean("A4_FORMAT", true);
            prefsEditor.putBoolean("TWO_INCH_FORMAT", false);
            prefsEditor.putBoolean("THREE_INCH_FORMAT", false);
            prefsEditor.putBoolean("FOUR_INCH_FORMAT", false);
            prefsEditor.apply();
        }

        if (prefs.getBoolean("A4_FORMAT", false)) {
            Timber.d("onViewCreated: if arab a4");
            prefsEditor.putBoolean("A4_ENGLISH_FORMAT", true);
            prefsEditor.apply();
        }

        // Defaults to the first A4 template, and to exclusive tax when the stored tax type is
        // missing or not one of the two known values.
        if (prefs.getString("A4_TEMPLATE", "").equals("")) {
            prefsEditor.putString("A4_TEMPLATE", "A4_TEMPLATE_ONE");
            prefsEditor.apply();
        }

        if (!prefs.getString("TAX_TYPE", "").equals("INCLUSIVE_TAX")
                && !prefs.getString("TAX_TYPE", "").equals("EXCLUSIVE_TAX")) {
            prefsEditor.putString("TAX_TYPE", "EXCLUSIVE_TAX");
            prefsEditor.apply();
        }

        if (!prefs.getBoolean("ENABLE_GST", false)) {
            taxType = "IGST";
        }

        setEnglishLanguage();

        // Starts in the disconnected state until the printer view model reports otherwise.
        setPrinterStatus("Printer - DISCONNECTED", requireContext().getColor(R.color.bluetooth_disconnect));

        // Writes back the current values or their defaults, so these keys have a stored value from
        // now on.
        prefsEditor.putInt(AppConstants.POS_PRINT_COPIES, prefs.getInt(AppConstants.POS_PRINT_COPIES, 1));
        prefsEditor.putBoolean("ENABLE_EDIT_RATE", prefs.getBoolean("ENABLE_EDIT_RATE", true));
        prefsEditor.putBoolean("ENABLE_OLD_RATE", prefs.getBoolean("ENABLE_OLD_RATE", true));
        prefsEditor.apply();

        // Users other than salespersons get a tax value of 15, a PC unit and the "none" item group
        // if these are absent, so the item form has defaults to offer.
        if (!prefs.getString("USER_TYPE", "admin").equals("salesperson")) {
            database.insertTax("15", null);
            database.insertUnitIfAbsent("PC");
            if (!database.helper.itemGroupExists("none")) {
                database.helper.insertItemGroup("none");
            }
        }

        if (prefs.getString("USER_TYPE", "admin").equals("salesperson")) {
            showRestrictedLayout();
        } else {
            showSimpleLayout();
        }

        // Delays the start of the sync service by one second.
        new Handler().postDelayed(this::startSyncService, 1000L);

        // The observers are tied to the view lifecycle, so they stop with the view while the
        // activity-scoped view models live on.
        printerViewModel.getConnectionState().observe(getViewLifecycleOwner(), this::onPrinterStatusChanged);

        mainViewModel.getSyncStatus().observe(getViewLifecycleOwner(), this::onSyncResultsChanged);

        mainViewModel.getUserStatusLiveData().observe(getViewLifecycleOwner(), this::onUserChanged);

        syncTimeLabel.setText(prefs.getString("SYNC_DATE_TIME", ""));

        registerSyncReceiver();
        loadUserDetails();
    }

    /**
     * Copies the database to a file named with a timestamp, placed in the app's files directory on
     * API 29 and later or on external storage before that, then shares it through a FileProvider
     * chooser. A failed copy is reported and stops the share. The context parameter is not used.
     */
    public void exportDatabaseForShare(Context context) {
        File dataDirectory = Environment.getDataDirectory();
        String outFileName = "Transz" + currentDate() + currentTime() + ".DB";
        String inFileName = "/data/" + requireActivity().getApplicationContext().getPackageName() + "/databases/Transz.DB";
        String sdcardPath = "/sdcard/Transz" + currentDate() + currentTime() + ".DB";
        String destinationPath = Build.VERSION.SDK_INT > 28
                ? requireContext().getFilesDir().getAbsolutePath() + "/" + outFileName : sdcardPath;
        File dbFile = new File(dataDirectory, inFileName);
        File destinationFile = new File(destinationPath);
        try (FileChannel src = new FileInputStream(dbFile).getChannel();
             FileChannel dst = new FileOutputStream(destinationFile).getChannel()) {
            dst.transferFrom(src, 0L, src.size());
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(requireContext(), "DB Export failed", 0).show();
            return;
        }
        Uri path = FileProvider.getUriForFile(
                requireContext(),
                requireActivity().getApplicationContext().getPackageName() + ".fileprovider",
                destinationFile);
        // addFlags(1) sets FLAG_GRANT_READ_URI_PERMISSION, so the receiving app can read the
        // shared URI.
        startActivity(new ShareCompat.IntentBuilder(requireContext())
                .setType("*/*")
                .setStream(path)
                .setChooserTitle("Share DB").createChooserIntent().addFlags(1));
    }

    /**
     * New-brand dialog. Suggestions come from existing brand names, and the buttons are rebound on
     * show so that an empty name keeps the dialog open.
     */
    public void showNewBrandDialog() {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.add_brand, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        entryNameField = view.findViewById(R.id.brand_name);
        brandInputLayout = view.findViewById(R.id.txtAddBrand);
        customerNames = database.getBrandNames();
        stringAdapter = new ArrayAdapter<>(requireContext(), R.layout.item, customerNames);
        entryNameField.setAdapter(stringAdapter);

        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            entryNameField.setHint(R.string.BrandnameEnglish);
            builder.setTitle(R.string.AddBrandNameEnglish);
            builder.setPositiveButton(R.string.SaveEnglish, null);
            builder.setNegativeButton(R.string.CancelEnglish, null);
            brandDialog = builder.create();
        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            entryNameField.setHint(R.string.BrandnameArabic);
            builder.setTitle(R.string.AddBrandNameArabic);
            builder.setPositiveButton(R.string.SaveArabic, null);
            builder.setNegativeButton(R.string.CancelArabic, null);
            brandDialog = builder.create();
        }

        builder.setView(view);
        brandDialog.setView(view);

        brandDialog.setOnShowListener(this::setupBrandDialogButtons);

        brandDialog.show();
    }

    /**
     * Add-customer dialog. The GST spinner appears only when GST is on, and its choice updates
     * taxType, which saveCustomer stores.
     */
    public void showAddCustomerDialog() {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.add_customer_alertdialog, null);

        shopNameField = view.findViewById(R.id.customer_name_input_field);
        ownerNameField = view.findViewById(R.id.owner_name);
        gstNoLayout = view.findViewById(R.id.gst_no_input_layout);
        gstNoField = view.findViewById(R.id.gst_no_input_field);
        customerContactLayout = view.findViewById(R.id.contact_input_layout);
        customerContactField = view.findViewById(R.id.contact_input_field);
        customerAddressLayout = view.findViewById(R.id.address_input_layout);
        customerAddressField = view.findViewById(R.id.address_input_field);
        gstTypeSpinner = view.findViewById(R.id.gst_types_spinner);
        remarksLayout = view.findViewById(R.id.remarks_input_layout);
        remarksField = view.findViewById(R.id.remarks_input_field);
        openBalanceLayout = view.findViewById(R.id.open_balance_input_layout);
        openBalanceField = view.findViewById(R.id.open_balance_input_field);
        customerArabicNameLayout = view.findViewById(R.id.arabic_name_input_layout);
        customerArabicNameField = view.findViewById(R.id.arabic_name_input_field);
        Button cancel = view.findViewById(R.id.cancel_btn);
        Button save = view.findViewById(R.id.save_btn);

        List<String> gst = new ArrayList<>();
        gst.add("SGST");
        gst.add("IGST");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(view
                .getContext(), android.R.layout.simple_spinner_dropdown_item, gst);
        gstTypeSpinner.setAdapter(dataAdapter);
        gstTypeSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        taxType = parent.getItemAtPosition(position).toString();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        if (prefs.getBoolean("ENABLE_GST", false)) {
            gstTypeSpinner.setVisibility(View.VISIBLE);
        } else {
            gstTypeSpinner.setVisibility(View.GONE);
        }

        // Suggestions list the existing customer shop names, and this array also replaces
        // customerNames.
        customerNames = database.getCustomerShopNames();
        stringAdapter = new ArrayAdapter<>(requireContext(), R.layout.item, customerNames);
        shopNameField.setAdapter(stringAdapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            builder.setTitle(R.string.AddCustomerEnglish);
        }

        builder.setView(view);

        customerDialog = builder.create();

        save.setOnClickListener(this::saveCustomerAndDismiss);
        cancel.setOnClickListener(this::clearCustomerFields);

        customerDialog.show();
    }

    public void showAddSupplierDialog() {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.add_supplier_dialog, null);
        entryNameField = view.findViewById(R.id.supplier_name);
        supplierAddressField = view.findViewById(R.id.address_input_field);
        vatNoField = view.findViewById(R.id.vat_no_input_field);
        supplierContactField = view.findViewById(R.id.contact_input_field);
        supplierRemarksField = view.findViewById(R.id.remarks_input_field);
        supplierOldBalanceField = view.findViewById(R.id.old_balance_input_field);
        Button cancel = view.findViewById(R.id.btn_cancel);
        Button save = view.findViewById(R.id.btn_save);
        supplierNames = database.helper.getSupplierNames().toArray(new String[0]);
        stringAdapter = new ArrayAdapter<>(requireContext(), R.layout.item, supplierNames);
        entryNameField.setAdapter(stringAdapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            builder.setTitle(R.string.SelectSupplierEnglish);
            cancel.setText(R.string.CancelEnglish);
            save.setText(R.string.SaveEnglish);
            entryNameField.setHint(R.string.SupplierNameEnglish);
        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            builder.setTitle(R.string.SelectSupplierArabic);
            cancel.setText(R.string.CancelArabic);
            save.setText(R.string.SaveArabic);
            entryNameField.setHint(R.string.SupplierNameArabic);
            vatNoField.setHint(R.string.VATArabic);
            supplierOldBalanceField.setHint(R.string.OldBalanceArabic);
            supplierAddressField.setHint(R.string.SupplierAddressArabic);
            supplierContactField.setHint(R.string.ContactArbic);
            supplierRemarksField.setHint(R.string.RemarksArabic);
        }

        builder.setView(view);
        supplierDialog = builder.create();

        save.setOnClickListener(this::onSaveSupplierClick);
        cancel.setOnClickListener(this::dismissSupplierDialog);
        supplierDialog.show();
    }

    /**
     * Today's local date as yyyy-MM-dd, used for default delivery dates and backup file names.
     */
    String currentDate() {
        Calendar c = Calendar.getInstance();
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
    }

    /**
     * Time on a 12-hour clock with seconds and AM/PM in the default locale, used in backup file
     * names.
     */
    String currentTime() {
        Date date = new Date();
        return new SimpleDateFormat("hh:mm:ss a", Locale.getDefault()).format(date);
    }

    /**
     * Bill dialog behind the main sales button. It offers name and phone fields whose suggestions
     * fill each other, a walk-in option, a tax type for new customers and, when ENABLE_SALES_BILL
     * is on, a manual bill number and date. The receipt number, customer names and phones load in
     * the background.
     */
    public void showCustomerToBillDialog() {
        LayoutInflater inflater = LayoutInflater.from(requireContext());
        View view = inflater.inflate(R.layout.add_customer_to_bill, null);

        shopNameField = view.findViewById(R.id.shop_name);
        receiptNoField = view.findViewById(R.id.et_receipt_no);
        addCustomerIcon = view.findViewById(R.id.add_custom_fromShop);
        shopNameNormalField = view.findViewById(R.id.etShopNameNormal);
        walkInCheckBox = view.findViewById(R.id.checkBoxShop);
        phoneField = view.findViewById(R.id.customer_phone_number);
        gstTypeSpinner = view.findViewById(R.id.gst_types_spinner);
        gstTypeLayout = view.findViewById(R.id.gst_type_layout);
        billNumberField = view.findViewById(R.id.bill_number_input);
        billDateField = view.findViewById(R.id.bill_date_input);
        billDateField.setInputType(0);
        TextInputLayout billNumLayout = view.findViewById(R.id.bill_num_input_layout);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        DatePickerDialog billDatePickerDialog = new DatePickerDialog(inflater.getContext(),
                (picker, year, month, day) -> onSalesBillDateSet(dateFormat, picker, year, month, day),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        billDateField.setOnClickListener(view1 -> showBillDatePicker(billDatePickerDialog, view1));

        // These are the fields that createSalesBillWithNumber checks when ENABLE_SALES_BILL is on.
        if (prefs.getBoolean("ENABLE_SALES_BILL", false)) {
            billNumLayout.setVisibility(View.VISIBLE);
            billDateField.setVisibility(View.VISIBLE);
        } else {
            billNumLayout.setVisibility(View.GONE);
            billDateField.setVisibility(View.GONE);
        }

        List<String> gst = new ArrayList<>();
        gst.add("SGST");
        gst.add("IGST");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(view
                .getContext(), android.R.layout.simple_spinner_dropdown_item, gst);
        gstTypeSpinner.setAdapter(dataAdapter);
        gstTypeSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        taxType = parent.getItemAtPosition(position).toString();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        Button cancelBtn = view.findViewById(R.id.btCancel);
        Button nextBtn = view.findViewById(R.id.btOk);

        loadReceiptNumber();
        fetchCustomerNames();
        fetchPhoneNumbers();

        // holds the customer name picked from the suggestions
        final String[] selectedName = {""};

        // Picking a suggestion fills selectedName and the matching phone.
        shopNameField.setOnItemClickListener(
                (parent, view1, position, id) -> onShopNameSelected(selectedName, parent, view1, position, id));

        phoneField.setOnItemClickListener(this::onPhoneSelected);

        shopNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing the name also clears the picked name, so onNextClicked asks for a new
                // pick.
                if (shopNameField.getText().toString().isEmpty()) {
                    shopNameField.setError(null);
                    selectedName[0] = "";
                } else if (!Arrays.asList(customerNames).contains(shopNameField.getText().toString())) {
                    shopNameField.setError("invalid");
                } else {
                    shopNameField.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().isEmpty()) {
                    selectedName[0] = "";
                }
            }
        });

        phoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                charSequence.toString().isEmpty();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            shopNameField.setHint(R.string.ShopNameEnglish);
            builder.setTitle(R.string.SelectShopNameEnglish);
            shopNameNormalField.setHint(R.string.ShopnameEnglish);
            cancelBtn.setText(R.string.CancelEnglish);
            nextBtn.setText("Next");
            walkInCheckBox.setText("walk-in");
        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            shopNameField.setHint(R.string.ShopNameArabic);
            shopNameNormalField.setHint(R.string.ShopnameArabic);
            builder.setTitle(R.string.SelectShopNameArabic);
            cancelBtn.setText(R.string.CancelArabic);
            nextBtn.setText(R.string.NextArabic);
            walkInCheckBox.setText("\u0627\u062f\u062e\u0644");
        }
        walkInCheckBox.setOnCheckedChangeListener(this::onWalkInToggled);

        // As in the other dialogs, create() comes before setView, so the view is set on the dialog
        // as well.
        AlertDialog dialog = builder.create();
        builder.setView(view);
        dialog.setView(view);

        addCustomerIcon.setOnClickListener(view1 -> openAddCustomerAndDismiss(dialog, view1));
        // selectedName is shared with the Next handler, which refuses names that were typed
        // without being picked.
        nextBtn.setOnClickListener(view1 -> onNextClicked(dialog, selectedName, view1));
        cancelBtn.setOnClickListener(view1 -> dismissCustomerToBillDialog(dialog, view1));
        dialog.show();
    }

    /**
     * Saves a retail customer from the add-customer dialog and returns true only when the insert
     * succeeds. An empty name gets an error in English and a silent false otherwise; an existing
     * retail name gets an error in English. A new customer gets a new UUID and, for online
     * accounts, is pushed to the server.
     */
    public boolean saveCustomer() {
        boolean saved = false;
        if (shopNameField.getText().toString().isEmpty()) {
            if (!prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                return saved;
            }
            shopNameField.setError(getString(R.string.EnterShopNameEnglish));
        } else if (!database.helper.hasCustomer(shopNameField.getText().toString().trim(), "R")) {
            saved = database.helper.insertCustomerIfAbsent(new Customer(
                    UUID.randomUUID().toString(),
                    null,
                    null,
                    null,
                    shopNameField.getText().toString().trim(),
                    "R",
                    customerContactField.getText().toString().trim(),
                    customerAddressField.getText().toString().trim(),
                    remarksField.getText().toString().trim(),
                    openBalanceField.getText().toString().trim(),
                    taxType,
                    gstNoField.getText().toString().trim(),
                    null,
                    customerArabicNameField.getText().toString().trim()
            ));
            if (saved) {
                if (prefs.getString("USER_ACCOUNT_TYPE", "offline").equals("online")) {
                    serverViewModel.createCustomers(bearerToken);
                }
                // After saving, the fields are cleared and taxType goes back to SGST; the
                // Arabic-name field is not cleared here.
                shopNameField.setText("");
                ownerNameField.setText("");
                customerContactField.setText("");
                gstNoField.setText("");
                customerAddressField.setText("");
                remarksField.setText("");
                openBalanceField.setText("");
                taxType = "SGST";
                Toasty.success(requireContext(), "successfully saved", 0).show();
            } else {
                Toast.makeText(requireContext(), "Customer name already present", 0).show();
            }
            return saved;
        } else {
            if (!prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                return saved;
            }
            shopNameField.setError("Customer Name already present");
        }
        return saved;
    }

    /**
     * Required by the interface. No view in this class registers the fragment as a checked-change
     * listener, so this does nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Each branch is a separate if, so every tap is compared with each listed view. The
     * receive-order row, icon and label share one branch.
     */
    @Override
    public void onClick(View v) {
        if (v == infoLayout) {
            infoDialog.show();
        }
        if (v == syncNowLayout) {
            syncManager.checkConnectivity(this::onConnectionChecked);
        }
        if (v == pdfLayout) {
            try {
                loadPdfLicense();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (v == addStockLayout || v == addStockIcon) {
            showAddStockDialog();
        }
        if (v == itemLayout || v == itemIcon) {
            showAddItemDialog();
            loadUnitSpinner();
            loadTaxSpinner();
        }
        if (v == dailyLayout) {
            startActivity(new Intent(requireContext(), DailyActivity.class));
        }
        if (v == downloadLayout) {
            startActivity(new Intent(requireContext(), DataFromWebserActivity.class));
        }
        if (v == downloadServiceLayout) {
            startActivity(new Intent(requireContext(), DownloadDataBasedTimeActivity.class));
        }
        if (v == uploadServiceLayout) {
            startActivity(new Intent(requireContext(), Upload_data_based_timeActivity.class));
        }
        if (v == syncDataLayout) {
            startActivity(new Intent(requireContext(), SyncSqlliteDbToApiActivity.class));
        }
        if (v == ftpMenuLayout) {
            showFtpApiDialog();
        }
        if (v == ftpIcon) {
            showFtpDialog();
        }
        // the upload dialog opens on every third tap
        if (v == ftpServiceLayout && count++ >= 3) {
            showFtpUploadDialog();
            count = 1;
        }
        if (v == shareLayout) {
            exportDatabaseByEmail();
        }
        // The sync row checks the printer: a connected printer gives a toast, and otherwise a
        // connection attempt starts.
        if (v == syncLayout) {
            if (BluetoothPrinterApp.checkPrinterConnected(requireActivity().getApplicationContext(), requireActivity())) {
                Toast.makeText(requireContext(), "printer connected", 0).show();
            } else {
                Toast.makeText(requireContext(), "not  connected", 0).show();
                BluetoothPrinterApp.connectPrinter(requireActivity().getApplicationContext(), requireActivity());
            }
        }
        if (v == transactionLayout) {
            startActivity(new Intent(requireContext(), TransactionsActivity.class));
        }
        if (v == masterLayout) {
            startActivity(new Intent(requireContext(), MastersActivity.class));
        }
        if (v == listLayout) {
            startActivity(new Intent(requireContext(), DetailsListActivity.class));
        }
        if (v == allReportsLayout) {
            startActivity(new Intent(requireContext(), ReportsActivity.class));
        }
        if (v == shareDbLayout) {
            Timber.d("Build.VERSION.SDK_INT: %s", String.valueOf(Build.VERSION.SDK_INT));
            // Without storage permission on API 23 and later, it requests the permission and
            // returns; the user has to tap again after granting it.
            if (Build.VERSION.SDK_INT >= 23
                    && androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"},
                        1);
                return;
            }
            exportDatabaseForShare(requireContext());
        }
        if (v == backupLayout) {
            if (Build.VERSION.SDK_INT >= 23
                    && androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"},
                        1);
                return;
            }
            showBackupDialog();
        }
        if (v == primaryButton) {
            showCustomerToBillDialog();
        }
        if (v == posButton) {
            startPosSale();
        }
        if (v == receiveOrderLayout || v == receiveOrderIcon || v == receiveOrderLabel) {
            showQuoteBillDialog();
        }
        if (v == customerLayout || v == customerIcon) {
            showAddCustomerDialog();
        }
        if (v == supplierIcon || v == supplierLayout) {
            showAddSupplierDialog();
        }
        if (v == purchaseIcon || v == purchaseLayout) {
            startActivity(new Intent(requireContext(), AddPurchaseItemsActivity.class));
        }
        if (v == brandIcon) {
            showNewBrandDialog();
        }
        if (v == unitLayout || v == unitIcon) {
            showAddUnitDialog();
        }
        if (v == taxLayout || v == taxIcon) {
            showAddTaxDialog();
        }
        if (v == packageIcon) {
            showAddPackageDialog();
        }
    }

    /**
     * The callback is bound to this fragment's lifecycle, so it is removed when the fragment is
     * destroyed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // back press closes the app
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                requireActivity().finish();
            }
        });
    }

    /**
     * Inflates the dashboard and binds the views here; onViewCreated then sets up the data that
     * uses them.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        bindViews(view);
        return view;
    }

    /**
     * Releases the printer, unregisters both receivers, disposes all Rx work and stops the sync
     * service before dropping the database reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        BluetoothPrinterApp.releasePrinter(requireActivity());
        printerBroadcaster.unregisterReceiver(printerReceiver);
        syncBroadcaster.unregisterReceiver(syncReceiver);

        disposables.dispose();
        stopSyncService();

        database = null;
    }

    /**
     * Turns the printer broadcast's status string into a ConnectionState and passes it to the
     * printer view model, whose observer updates the status label.
     */
    private class PrinterStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("onReceive: intent fired");
            if (intent != null && "com.dorvavia.android.transz.BLUETOOTH_PRINTER_ACTION".equals(intent.getAction())) {
                ConnectionState connectionState = ConnectionStateKt.parse(intent.getStringExtra("status"));
                printerViewModel.setConnectionState(connectionState);
            }
        }
    }
}
