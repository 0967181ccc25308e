/*
 * Settings screen that loads stored preferences into check boxes, radio groups and prefix text
 * views, then writes each change back as the user toggles it. onCreate looks up the views, sets
 * their state from prefs and attaches listeners; the order of those two steps decides whether the
 * restored state is written back. Tapping a prefix row opens a dialog run by
 * PrefixDialogShowListener and its save and cancel listeners, which store the prefix through this
 * activity's prefs and shared editor field. A language dialog stores ENGLISH or ARABIC, and most
 * labels are chosen from that value.
 */
package com.dorvavia.android.transz;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import app.sync.AppConstants;

import app.util.EncryptedPreferencesKt;

import es.dmoral.toasty.Toasty;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Created in onCreate and read by every handler here and by PrefixSaveClickListener, so it
     * must exist before any listener fires.
     */
    public SharedPreferences prefs;
    /**
     * Shared by all handlers: some replace it with prefs.edit(), others write through whatever
     * editor it currently holds, which is the one last created by onCreate or by any handler.
     */
    public SharedPreferences.Editor editor;
    /**
     * salesPrefixCheck stands for both the sales and the purchase prefix.
     */
    CheckBox salesPrefixCheck, receiptPrefixCheck, paymentPrefixCheck, srPrefixCheck, negativeStockCheck,taxFixedCheck,taxModifyCheck,taxEditCheck;
    TextView salesPrefixText, receiptPrefixText, paymentPrefixText, srPrefixText, purchasePrefixText;
    private RadioGroup templateGroup, printFormatGroup, taxGroup, salesPrintFormatGroup;
    private RadioButton templateOneRadio, templateTwoRadio, a4FormatRadio, twoInchRadio, threeInchRadio, fourInchRadio, exclusiveTaxRadio, inclusiveTaxRadio, threeInchTaxRadio, threeInchTaxlessRadio, threeInchArabicTaxRadio, a4EnglishRadio, a4ArabicRadio;
    private CheckBox salesBillCheck, quoteBillCheck, oldRateCheck, editRateCheck, gstCheck, deleteButtonCheck, billPrefixCheck, barcodeSystemCheck;
    TextView applyText;
    Switch companyDetailsSwitch;
    Button languageButton;
    Button languageOkButton;
    LinearLayout salesPrefixRow, purchasePrefixRow, receiptPrefixRow, paymentPrefixRow, srPrefixRow;
    TextView prefixTitleText, salesBillPrefixLabel, purchaseBillPrefixLabel, receiptBillPrefixLabel, srBillPrefixLabel, paymentBillPrefixLabel, companyNameTitle;
    EditText companyNameInput, address1Input, address2Input;
    TextInputLayout companyNameLayout, address1Layout, address2Layout;
    RadioGroup languageRadioGroup;
    RadioButton englishRadio, arabicRadio;

    /**
     * Starts MainActivity on top of this one; this activity is not finished here.
     */
    private void openMainActivity() {
        Intent videoIntent = new Intent(this, MainActivity.class);
        startActivity(videoIntent);
    }

    /**
     * Builds a non-cancelable dialog with language radio buttons. A choice is saved as soon as it
     * is checked, and only the OK button closes the dialog, after which MainActivity opens.
     */
    private void showLanguageDialog() {
        final AlertDialog dialog;
        AlertDialog.Builder builder;

        View languageview = LayoutInflater.from(this).inflate(R.layout.select_language, null);

        languageRadioGroup = languageview.findViewById(R.id.radioGroupLanguage);
        englishRadio = languageview.findViewById(R.id.rbEnglish);
        arabicRadio = languageview.findViewById(R.id.rbArabic);
        languageOkButton = languageview.findViewById(R.id.btOk);

        // The OK text is localized only when a language is already stored; otherwise the layout's
        // own text stays.
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            languageOkButton.setText(R.string.ok_E);
        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            languageOkButton.setText(R.string.ok_A);
        }

        languageRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stores ENGLISH or ARABIC under LANGUAGE through a new editor each time; any
                // other id changes nothing.
                if (checkedId == R.id.rbEnglish) {
                    editor = prefs.edit();
                    editor.putString("LANGUAGE", "ENGLISH");
                    editor.apply();
                    editor.commit();
                } else if (checkedId == R.id.rbArabic) {
                    editor = prefs.edit();
                    editor.putString("LANGUAGE", "ARABIC");
                    editor.apply();
                    editor.commit();

                }
            }
        });

        builder = new AlertDialog.Builder(this);
        // The dialog is created before the builder gets the view, so the view reaches the dialog
        // through dialog.setView rather than through the builder.
        dialog = builder.create();

        // With both outside touches and the back button unable to cancel, the OK button is the
        // only way to close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        builder.setView(languageview);
        dialog.setView(languageview);

        // This listener sits on the inflated button, not on a dialog button, so the dismiss has to
        // be done by hand here.
        languageOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openMainActivity();
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // prefs must exist before any view state is restored; the editor created here is the one
        // the simple handlers use until another handler replaces it.
        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        editor = prefs.edit();

        salesPrefixCheck = (CheckBox) findViewById(R.id.checkBoxEnable);
        receiptPrefixCheck = (CheckBox) findViewById(R.id.checkBoxEnable_new);
        paymentPrefixCheck = (CheckBox) findViewById(R.id.checkBoxEnable_payment);
        srPrefixCheck = (CheckBox) findViewById(R.id.checkBoxEnable_sr);
        negativeStockCheck = (CheckBox) findViewById(R.id.checkBoxNegativeStock);
        taxFixedCheck = (CheckBox) findViewById(R.id.taxfixed);
        taxModifyCheck = (CheckBox) findViewById(R.id.taxmodify);
        taxEditCheck = (CheckBox) findViewById(R.id.checktaxedit);
        salesPrefixText = (TextView) findViewById(R.id.tv_sales_prefix);
        receiptPrefixText = (TextView) findViewById(R.id.tv_receipt_prefix);
        paymentPrefixText = (TextView) findViewById(R.id.tv_payment_prefix);
        srPrefixText = (TextView) findViewById(R.id.tv_sr_prefix);
        purchasePrefixText = (TextView) findViewById(R.id.tv_purchase_prefix);
        gstCheck = (CheckBox) findViewById(R.id.enable_gst);
        billPrefixCheck = (CheckBox) findViewById(R.id.enable_bill_prefix);
        printFormatGroup = (RadioGroup) findViewById(R.id.print_format_rdg);
        a4FormatRadio = (RadioButton) findViewById(R.id.a4_pdf_rd_btn);
        twoInchRadio = (RadioButton) findViewById(R.id.two_inch_rd_btn);
        threeInchRadio = (RadioButton) findViewById(R.id.three_inch_rd_btn);
        fourInchRadio = (RadioButton) findViewById(R.id.four_inch_rd_btn);
        deleteButtonCheck = (CheckBox) findViewById(R.id.enable_delete);
        quoteBillCheck = (CheckBox) findViewById(R.id.enable_quote_bill_check_box);
        salesBillCheck = (CheckBox) findViewById(R.id.enable_sales_bill_check_box);
        oldRateCheck = (CheckBox) findViewById(R.id.enable_old_rate_check_box);
        editRateCheck = (CheckBox) findViewById(R.id.enable_edit_rate_check_box);
        templateGroup = (RadioGroup) findViewById(R.id.a4_template_rd_group);
        templateOneRadio = (RadioButton) findViewById(R.id.template_one_rd_btn);
        templateTwoRadio = (RadioButton) findViewById(R.id.template_two_rd_btn);
        taxGroup = (RadioGroup) findViewById(R.id.tax_rd_group);
        exclusiveTaxRadio = (RadioButton) findViewById(R.id.exclusive_rd_btn);
        inclusiveTaxRadio = (RadioButton) findViewById(R.id.inclusive_rd_btn);
        TextView taxTitle = (TextView) findViewById(R.id.tax_title);
        barcodeSystemCheck = (CheckBox) findViewById(R.id.enable_barcode_system);

        // The listener is attached first, so the setChecked calls below run onTemplateChanged and
        // store the value just read. With no stored value, the default A4_TEMPLATE_ONE checks
        // template one; a stored value that matches neither name checks neither button.
        templateGroup.setOnCheckedChangeListener((group, checkedId) -> onTemplateChanged(group, checkedId));
        templateOneRadio.setChecked(prefs.getString("A4_TEMPLATE", "A4_TEMPLATE_ONE").equals("A4_TEMPLATE_ONE"));
        templateTwoRadio.setChecked(prefs.getString("A4_TEMPLATE", "A4_TEMPLATE_ONE").equals("A4_TEMPLATE_TWO"));

        // Attached before setChecked, so restoring a true value fires onBarcodeSystemChanged and
        // stores it again.
        barcodeSystemCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onBarcodeSystemChanged(buttonView, isChecked));
        barcodeSystemCheck.setChecked(prefs.getBoolean("ENABLE_BARCODE_SYSTEM", false));

        salesPrintFormatGroup = (RadioGroup) findViewById(R.id.sales_print_format_rd_group);
        threeInchTaxRadio = (RadioButton) findViewById(R.id.three_inch_tax_rd_btn);
        threeInchTaxlessRadio = (RadioButton) findViewById(R.id.three_inch_taxless_rd_btn);
        threeInchArabicTaxRadio = (RadioButton) findViewById(R.id.three_inch_arabic_tax_rd_btn);
        a4EnglishRadio = (RadioButton) findViewById(R.id.a4_pdf_english_rd_btn);
        a4ArabicRadio = (RadioButton) findViewById(R.id.a4_pdf_arabic_rd_btn);

        // The listener is attached first, so restoring a checked radio writes that format back.
        // Each key is read separately, and a RadioGroup keeps only the last button checked. For
        // example, if both A4_ENGLISH_FORMAT and THREE_INCH_ARABIC_WITH_TAX_FORMAT are true, the
        // Arabic three-inch button ends up checked.
        salesPrintFormatGroup.setOnCheckedChangeListener((group, checkedId) -> onSalesPrintFormatChanged(group, checkedId));
        a4EnglishRadio.setChecked(prefs.getBoolean("A4_ENGLISH_FORMAT", false));
        a4ArabicRadio.setChecked(prefs.getBoolean("A4_ARABIC_FORMAT", false));
        threeInchTaxRadio.setChecked(prefs.getBoolean("THREE_INCH_WITH_TAX_FORMAT", false));
        threeInchTaxlessRadio.setChecked(prefs.getBoolean("THREE_INCH_WITHOUT_TAX_FORMAT", false));
        threeInchArabicTaxRadio.setChecked(prefs.getBoolean("THREE_INCH_ARABIC_WITH_TAX_FORMAT", false));

        // Any value other than INCLUSIVE_TAX, including the default for a missing key, shows
        // exclusive. The group listener is attached afterwards, so this does not write back.
        String taxType = prefs.getString("TAX_TYPE", "EXCLUSIVE_TAX");
        if (taxType.equals("INCLUSIVE_TAX")) {
            inclusiveTaxRadio.setChecked(true);
            exclusiveTaxRadio.setChecked(false);
        } else {
            inclusiveTaxRadio.setChecked(false);
            exclusiveTaxRadio.setChecked(true);
        }
        taxGroup.setOnCheckedChangeListener((group, checkedId) -> onTaxTypeChanged(group, checkedId));

        // Restored before their listeners are attached, so these setChecked calls write nothing.
        oldRateCheck.setChecked(prefs.getBoolean("ENABLE_OLD_RATE", false));
        editRateCheck.setChecked(prefs.getBoolean("ENABLE_EDIT_RATE", false));
        quoteBillCheck.setChecked(prefs.getBoolean("ENABLE_QUOTE_BILL", false));
        salesBillCheck.setChecked(prefs.getBoolean("ENABLE_SALES_BILL", false));
        deleteButtonCheck.setChecked(prefs.getBoolean("ENABLE_DELETE_BUTTON", false));

        oldRateCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onOldRateChanged(buttonView, isChecked));
        editRateCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onEditRateChanged(buttonView, isChecked));
        quoteBillCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onQuoteBillChanged(buttonView, isChecked));
        salesBillCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onSalesBillChanged(buttonView, isChecked));
        deleteButtonCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onDeleteButtonChanged(buttonView, isChecked));

        // The three-inch sales formats are disabled when A4, two-inch or four-inch is stored; with
        // three-inch or nothing stored they keep their layout state. For example, A4_FORMAT true
        // disables all three.
        final boolean isA4Selected = prefs.getBoolean("A4_FORMAT", false);
        final boolean isTwoInchSelected = prefs.getBoolean("TWO_INCH_FORMAT", false);
        final boolean isThreeInchSelected = prefs.getBoolean("THREE_INCH_FORMAT", false);
        final boolean isFourInchSelected = prefs.getBoolean("FOUR_INCH_FORMAT", false);
        if (isA4Selected || isTwoInchSelected || isFourInchSelected) {
            threeInchTaxRadio.setEnabled(false);
            threeInchTaxlessRadio.setEnabled(false);
            threeInchArabicTaxRadio.setEnabled(false);
        }
        // Restored before the group listener is attached, so onPrintFormatChanged does not run
        // here.
        a4FormatRadio.setChecked(isA4Selected);
        twoInchRadio.setChecked(isTwoInchSelected);
        threeInchRadio.setChecked(isThreeInchSelected);
        fourInchRadio.setChecked(isFourInchSelected);

        printFormatGroup.setOnCheckedChangeListener((group, checkedId) -> onPrintFormatChanged(group, checkedId));

        gstCheck.setChecked(prefs.getBoolean("ENABLE_GST", false));
        gstCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onGstChanged(buttonView, isChecked));
        billPrefixCheck.setChecked(prefs.getBoolean("ENABLE_BILL_PREFIX", false));
        billPrefixCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onBillPrefixChanged(buttonView, isChecked));

        // An empty string means no prefix; each prefix check box below is ticked only when its
        // stored prefix is non-empty.
        final String salesPrefix = prefs.getString("SALES_PREFIX", "");
        Log.d("nnnnnnnn", salesPrefix);
        final String receiptPrefix = prefs.getString("RECEIPT_PREFIX", "");
        Log.d("nnnnnnnn", salesPrefix);

        // The prefix check boxes get their listeners only at the end of onCreate, so these
        // setChecked calls do not trigger the save-or-clear logic.
        if (receiptPrefix.length() > 0) {
            receiptPrefixCheck.setChecked(true);
            Log.d("mmmmmmm", salesPrefix);
            receiptPrefixText.setText(receiptPrefix);
        } else {
            receiptPrefixCheck.setChecked(false);
            receiptPrefixText.setText("");
        }
        String paymentPrefix = prefs.getString("PAYMENT_PREFIX", "");
        Log.d("nnnnnnnn", paymentPrefix);
        if (paymentPrefix.length() > 0) {
            paymentPrefixCheck.setChecked(true);
            Log.d("mmmmmmm", paymentPrefix);
            paymentPrefixText.setText(paymentPrefix);
        } else {
            paymentPrefixCheck.setChecked(false);
            paymentPrefixText.setText("");
        }

//        negative
        int negative = prefs.getInt(AppConstants.NEGATIVE_STOCK_KEY, 0);
        Log.d("nnnnnnnn", String.valueOf(negative));
        // Any non-zero stored int ticks the box; onNegativeStockChanged itself stores only 1 or 0.
        if (negative != 0) {
            negativeStockCheck.setChecked(true);
            Log.d("mmmmmmm", String.valueOf(negative));
        } else {
            negativeStockCheck.setChecked(false);

        }
//        taxedit
        int editrate = Integer.parseInt(prefs.getString("checkeditrate","0"));
        Log.d("nnnnnnnn", String.valueOf(editrate));
        // These tax flags are stored as the strings "1" or "0" and parsed. A stored string that is
        // not a decimal integer makes Integer.parseInt throw NumberFormatException, and onCreate
        // stops there.
        if (editrate != 0) {
            taxEditCheck.setChecked(true);
            Log.d("mmmmmmm", String.valueOf(editrate));
        } else {
            taxEditCheck.setChecked(false);

        }
//        taxfix
        int taxFix = Integer.parseInt(prefs.getString(AppConstants.TAX_FIXED_KEY,"0"));
        Log.d("taxfix", String.valueOf(taxFix));
        // Unlike the other tax flags, only exactly 1 ticks this box; for example, a stored "2"
        // leaves it unchecked.
        if (taxFix == 1) {
            taxFixedCheck.setChecked(true);
        } else {
            taxFixedCheck.setChecked(false);

        }
        //taxmodify
        int modifytax = Integer.parseInt(prefs.getString("TAX_MODIFY","0"));
        Log.d("nnnnnnnn", String.valueOf(modifytax));
        if (modifytax != 0) {
            taxModifyCheck.setChecked(true);
            Log.d("mmmmmmm", String.valueOf(modifytax));
        } else {
            taxModifyCheck.setChecked(false);
        }

        String srPrefix = prefs.getString("SR_PREFIX", "");
        Log.d("nnnnnnnn", srPrefix);
        if (srPrefix.length() > 0) {
            srPrefixCheck.setChecked(true);
            Log.d("mmmmmmm", srPrefix);
            srPrefixText.setText(srPrefix);
        } else {
            srPrefixCheck.setChecked(false);
            srPrefixText.setText("");
        }

        // Sales and purchase prefixes share salesPrefixCheck. It ends ticked when either prefix is
        // non-empty, and the sales text is cleared only when both are empty.
        String purchasePrefix = prefs.getString("PURCHASE_PREFIX", "");
        if (purchasePrefix.length() > 0) {
            salesPrefixCheck.setChecked(true);
            Log.d("mmmmmmm", purchasePrefix);
            purchasePrefixText.setText(purchasePrefix);
        } else {
            salesPrefixCheck.setChecked(false);
            purchasePrefixText.setText("");
        }

        // Example: SALES_PREFIX "S" with an empty PURCHASE_PREFIX ticks the box and shows S;
        // purchasePrefixText was already cleared just above.
        if ((salesPrefix.length() > 0) || (purchasePrefix.length() > 0)) {

            if (salesPrefix.length() > 0) {
                salesPrefixCheck.setChecked(true);
                Log.d("mmmmmmm", salesPrefix);
                salesPrefixText.setText(salesPrefix);
            }

            if (purchasePrefix.length() > 0) {
                salesPrefixCheck.setChecked(true);
                Log.d("mmmmmmm", purchasePrefix);
                purchasePrefixText.setText(purchasePrefix);
            }

        } else {
            salesPrefixCheck.setChecked(false);
            salesPrefixText.setText("");
            purchasePrefixText.setText("");
        }

        applyText = (TextView) findViewById(R.id.tvApply);
        companyDetailsSwitch = (Switch) findViewById(R.id.bt_switch);
        languageButton = (Button) findViewById(R.id.btlanguage);

        // The activity itself handles the company details switch, in onCheckedChanged below.
        companyDetailsSwitch.setOnCheckedChangeListener(this);

        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageDialog();

            }
        });

        companyNameTitle = (TextView) findViewById(R.id.txtCompanyName);
        companyNameLayout = (TextInputLayout) findViewById(R.id.ti_companyName);
        address1Layout = (TextInputLayout) findViewById(R.id.ti_address1);
        address2Layout = (TextInputLayout) findViewById(R.id.ti_address2);
        companyNameInput = (EditText) findViewById(R.id.etCompanyName);
        address1Input = (EditText) findViewById(R.id.etAddressOne);
        address2Input = (EditText) findViewById(R.id.etAddress2);

        salesPrefixRow = (LinearLayout) findViewById(R.id.sales_bill_prefix_setting);
        receiptPrefixRow = (LinearLayout) findViewById(R.id.receipt_bill_prefix_setting);
        srPrefixRow = (LinearLayout) findViewById(R.id.sr_bill_prefix_setting);
        paymentPrefixRow = (LinearLayout) findViewById(R.id.payment_bill_prefix_setting);
        purchasePrefixRow = (LinearLayout) findViewById(R.id.purchase_bill_prefix_setting);
        prefixTitleText = (TextView) findViewById(R.id.txtPrefix);
        salesBillPrefixLabel = (TextView) findViewById(R.id.tvSalesBillPrefix);
        purchaseBillPrefixLabel = (TextView) findViewById(R.id.txt_PurchaseBillPrefix);
        receiptBillPrefixLabel = (TextView) findViewById(R.id.txt_ReceiptPrefix);
        srBillPrefixLabel = (TextView) findViewById(R.id.txt_SRPrefix);
        paymentBillPrefixLabel = (TextView) findViewById(R.id.txt_PaymentPrefix);

        // All five rows go to onClick, which tells them apart by object identity.
        salesPrefixRow.setOnClickListener(this);
        receiptPrefixRow.setOnClickListener(this);
        paymentPrefixRow.setOnClickListener(this);
        srPrefixRow.setOnClickListener(this);
        purchasePrefixRow.setOnClickListener(this);

        // Labels are set only for ENGLISH or ARABIC; with no stored language the layout's own
        // texts stay.
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            prefixTitleText.setText(R.string.PrefixSettings_E);
            salesBillPrefixLabel.setText(R.string.SalesBillPrefix_E);

            receiptBillPrefixLabel.setText(R.string.receipt_bill_prefix_E);

            srBillPrefixLabel.setText(R.string.sr_bill_prefix_E);

            paymentBillPrefixLabel.setText(R.string.payment_bill_prefix_E);

            purchaseBillPrefixLabel.setText(R.string.PurchaseBillPrefixE);
            salesPrefixCheck.setText(R.string.enable_prefix_E);
            companyNameTitle.setText("Company Details");
            companyNameLayout.setHint("Company Name");
            address1Layout.setHint("Address....1");
            address2Layout.setHint("Address....2");
            applyText.setText("APPLY");

            receiptPrefixCheck.setText(R.string.enable_prefix_for_receipt_E);
            paymentPrefixCheck.setText(R.string.enable_prefix_for_payment_E);
            srPrefixCheck.setText(R.string.enable_prefix_for_sr_E);
            languageButton.setText(R.string.language_setting_E);
        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {

            prefixTitleText.setText(R.string.PrefixSettings_A);
            salesBillPrefixLabel.setText(R.string.SalesBillPrefix_A);

            salesPrefixText.setText(R.string.BSA);

            srBillPrefixLabel.setText(R.string.sr_bill_prefix_A);
            paymentBillPrefixLabel.setText(R.string.payment_bill_prefix_A);
            purchaseBillPrefixLabel.setText(R.string.PurchaseBillPrefixA);
            purchasePrefixText.setText(R.string.PSA);
            srPrefixCheck.setText(R.string.enable_prefix_for_sr_A);
            salesPrefixCheck.setText(R.string.enable_prefix_A);
            receiptPrefixCheck.setText(R.string.enable_prefix_for_receipt_A);
            languageButton.setText(R.string.language_setting_A);
            receiptBillPrefixLabel.setText(R.string.receipt_bill_prefix_A);
            paymentPrefixCheck.setText(R.string.enable_prefix_for_payment_A);
            companyNameTitle.setText("تفاصيل الشركة");
            companyNameLayout.setHint("اسم الشركة");
            address1Layout.setHint("العنوان 1");
            address2Layout.setHint("العنوان 2");
            applyText.setText("تطبيق");
        }


        // The three tax flags are stored as the strings "1" and "0" to match the parseInt reads
        // above, and each change goes through a new editor.
        taxModifyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    editor = prefs.edit();

                    editor.putString("TAX_MODIFY", "1");
                    editor.apply();
                    editor.commit();

                } else {
                    editor = prefs.edit();
                    editor.putString("TAX_MODIFY", "0");
                    editor.apply();
                    editor.commit();
                }
            }
        });
        taxEditCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    editor = prefs.edit();
                    editor.putString("checkeditrate", "1");
                    editor.apply();
                    editor.commit();

                } else {
                    editor = prefs.edit();
                    editor.putString("checkeditrate","0");
                    editor.apply();
                    editor.commit();
                }
            }
        });
        // Stores under AppConstants.TAX_FIXED_KEY, the key onCreate reads with its exact-1 check.
        taxFixedCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    editor = prefs.edit();
                    editor.putString(AppConstants.TAX_FIXED_KEY,"1");
                    editor.apply();
                    editor.commit();

                } else {
                    editor = prefs.edit();
                    editor.putString(AppConstants.TAX_FIXED_KEY,"0");
                    editor.apply();
                    editor.commit();
                }
            }
        });

        // Attached only now, after the box was restored, so restoring does not write the int back.
        negativeStockCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onNegativeStockChanged(buttonView, isChecked));
        // Ticking with no stored SR prefix unticks the box. That re-enters this listener on the
        // unchecked path, which clears SR_PREFIX and commits; the outer call then goes on to store
        // the text view's current text. Unticking stores an empty prefix, which onCreate reads as
        // disabled.
        srPrefixCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (srPrefixCheck.isChecked()) {
                    Log.d("Enable", "Enable");
                    final String srPrefix = prefs.getString("SR_PREFIX", "");
                    if (srPrefix.length() <= 0) {
                        srPrefixCheck.setChecked(false);

                        Toasty.warning(getApplicationContext(), "plz add prefix text", Toast.LENGTH_SHORT).show();
                    }
                    editor = prefs.edit();
                    editor.putString("SR_PREFIX", srPrefixText.getText().toString());
                    editor.apply();

                } else {
                    Log.d("Enable", "Dis_Enable");
                    editor = prefs.edit();
                    editor.putString("SR_PREFIX", "");
                }
                // The unchecked branch calls no apply, so this commit alone writes its cleared
                // prefix.
                editor.commit();
            }
        });

        // Same flow as the SR box, for PAYMENT_PREFIX and paymentPrefixText.
        paymentPrefixCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (paymentPrefixCheck.isChecked()) {
                    Log.d("Enable", "Enable");
                    final String paymentPrefix = prefs.getString("PAYMENT_PREFIX", "");
                    if (paymentPrefix.length() <= 0) {
                        paymentPrefixCheck.setChecked(false);
                        Toasty.warning(getApplicationContext(), "plz add prefix text", Toast.LENGTH_SHORT).show();
                    }
                    editor = prefs.edit();
                    editor.putString("PAYMENT_PREFIX", paymentPrefixText.getText().toString());
                    editor.apply();
                } else {
                    Log.d("Enable", "Dis_Enable");
                    editor = prefs.edit();
                    editor.putString("PAYMENT_PREFIX", "");
                }
                editor.commit();
            }
        });
        // Same flow as the SR box, for RECEIPT_PREFIX and receiptPrefixText.
        receiptPrefixCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (receiptPrefixCheck.isChecked()) {
                    Log.d("Enable", "Enable");
                    final String receiptPrefix = prefs.getString("RECEIPT_PREFIX", "");
                    if (receiptPrefix.length() <= 0) {
                        receiptPrefixCheck.setChecked(false);

                        Toasty.warning(getApplicationContext(), "plz add prefix text", Toast.LENGTH_SHORT).show();
                    }
                    editor = prefs.edit();
                    editor.putString("RECEIPT_PREFIX", receiptPrefixText.getText().toString());
                    editor.apply();

                } else {
                    Log.d("Enable", "Dis_Enable");
                    editor = prefs.edit();
                    editor.putString("RECEIPT_PREFIX", "");
                }
                editor.commit();
            }
        });



        // Governs two keys at once. Ticking requires a stored sales prefix and then stores both
        // text views' texts, while unticking clears both SALES_PREFIX and PURCHASE_PREFIX. With
        // only PURCHASE_PREFIX stored, ticking unticks the box, the re-entered call clears both
        // keys, and the outer call then stores both texts again.
        salesPrefixCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (salesPrefixCheck.isChecked()) {
                    final String salesPrefix = prefs.getString("SALES_PREFIX", "");
                    final String purchasePrefix = prefs.getString("PURCHASE_PREFIX", "");
                    if (salesPrefix.length() <= 0) {
                        salesPrefixCheck.setChecked(false);
                        Toasty.warning(getApplicationContext(), "plz add prefix text", Toast.LENGTH_SHORT).show();
                    }
                    Log.d("Enable", "Enable");
                    editor = prefs.edit();
                    editor.putString("SALES_PREFIX", salesPrefixText.getText().toString());
                    editor.putString("PURCHASE_PREFIX",purchasePrefixText.getText().toString());
                    editor.apply();

                } else {
                    Log.d("Enable", "Dis_Enable");
                    editor = prefs.edit();
                    editor.putString("SALES_PREFIX", "");
                  editor.putString("PURCHASE_PREFIX", "");
                }
                editor.commit();
            }
        });

    }

    /**
     * For each of the four print ids, stores that format true and the other three false through
     * the current editor field, then sets the three-inch sales formats to match. For example,
     * checking two-inch stores TWO_INCH_FORMAT true, the rest false, and disables the three sales
     * formats.
     */
    private void onPrintFormatChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.a4_pdf_rd_btn) {
            editor.putBoolean("A4_FORMAT", true);
            editor.putBoolean("TWO_INCH_FORMAT", false);
            editor.putBoolean("THREE_INCH_FORMAT", false);
            editor.putBoolean("FOUR_INCH_FORMAT", false);
        } else if (checkedId == R.id.two_inch_rd_btn) {
            editor.putBoolean("TWO_INCH_FORMAT", true);
            editor.putBoolean("THREE_INCH_FORMAT", false);
            editor.putBoolean("A4_FORMAT", false);
            editor.putBoolean("FOUR_INCH_FORMAT", false);
        } else if (checkedId == R.id.three_inch_rd_btn) {
            editor.putBoolean("TWO_INCH_FORMAT", false);
            editor.putBoolean("THREE_INCH_FORMAT", true);
            editor.putBoolean("FOUR_INCH_FORMAT", false);
            editor.putBoolean("A4_FORMAT", false);

            // the sales print formats only apply to the 3 inch printer
            threeInchTaxRadio.setEnabled(true);
            threeInchTaxlessRadio.setEnabled(true);
            threeInchArabicTaxRadio.setEnabled(true);
            // Returns early so the disable block below does not undo the enabling.
            editor.apply();
            return;
        } else if (checkedId == R.id.four_inch_rd_btn) {
            editor.putBoolean("TWO_INCH_FORMAT", false);
            editor.putBoolean("THREE_INCH_FORMAT", false);
            editor.putBoolean("FOUR_INCH_FORMAT", true);
            editor.putBoolean("A4_FORMAT", false);
        } else {
            // An unknown id, such as -1 when the group is cleared, writes nothing new and leaves
            // the sales formats as they are.
            editor.apply();
            return;
        }

        // Reached only by the A4, two-inch and four-inch branches.
        threeInchTaxRadio.setEnabled(false);
        threeInchTaxlessRadio.setEnabled(false);
        threeInchArabicTaxRadio.setEnabled(false);
        editor.apply();
    }

    /**
     * Opens an input dialog for one prefix type. type and textView travel to
     * PrefixDialogShowListener, which puts the save and cancel listeners on the buttons once the
     * dialog shows. The buttons are given null listeners here because their real handlers can only
     * be attached after showing.
     */
    public void showPrefixDialog(final String type, final TextView textView) {

        View mView = LayoutInflater.from(this).inflate(R.layout.add_preifx, null);
        final EditText prefixEditText = (EditText) mView.findViewById(R.id.prefix_edittext);

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);

        // Title, hint and button texts come from the stored language; with neither ENGLISH nor
        // ARABIC stored, no title or buttons are added.
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            prefixEditText.setHint(R.string.EnterPrefix_E);
            mBuilder.setTitle(R.string.Entervalues_E);

            mBuilder.setPositiveButton(R.string.SaveEnglish, null);
            mBuilder.setNegativeButton(R.string.CancelEnglish, null);
        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            prefixEditText.setHint(R.string.EnterPrefix_A);
            mBuilder.setTitle(R.string.Entervalues_A);

            mBuilder.setPositiveButton(R.string.SaveArabic, null);
            mBuilder.setNegativeButton(R.string.CancelArabic, null);
        }

        // As in the language dialog, the view reaches the dialog through dialog.setView, because
        // the builder has already created it.
        final AlertDialog dialog = mBuilder.create();
        mBuilder.setView(mView);
        dialog.setView(mView);

        // Must be set before show, so the listener runs at the moment the buttons exist.
        dialog.setOnShowListener(new PrefixDialogShowListener(this,dialog,type,textView,prefixEditText));
        dialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (companyDetailsSwitch.isChecked()) {
            if (companyNameInput.getText().toString().isEmpty()) {

                if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                    companyNameInput.setError("Enter Company Name");
                } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                    companyNameInput.setError("أدخل اسم الشركة");
                }

            } else if (address1Input.getText().toString().isEmpty()) {
                if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                    address1Input.setError("Enter Address");
                } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                    address1Input.setError("أدخل العنوان");
                }
            } else {

                // Reached only when the name and first address are non-empty; the second address
                // may be empty.
                applyText.setText("Applied");

                editor = prefs.edit();
                editor.putString("", companyNameInput.getText().toString());
                editor.putString("", address1Input.getText().toString());
                editor.putString("", address2Input.getText().toString());
                editor.apply();
                editor.commit();


            }
        } else {
            applyText.setText("Apply");
        }

    }

    @Override
    public void onClick(View v) {

        if (v == salesPrefixRow) {
            showPrefixDialog("sales", salesPrefixText);
        }
        if (v == purchasePrefixRow) {
            showPrefixDialog("purchase", purchasePrefixText);
        }
        if (v == receiptPrefixRow) {
            showPrefixDialog("receipt", receiptPrefixText);
        }
        if (v == paymentPrefixRow) {
            showPrefixDialog("payment", paymentPrefixText);
        }
        if (v == srPrefixRow) {
            showPrefixDialog("sr", srPrefixText);
        }
    }

    /**
     * An unknown id stores nothing new but still calls apply on the shared editor.
     */
    private void onTemplateChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.template_one_rd_btn) {
            editor.putString("A4_TEMPLATE", "A4_TEMPLATE_ONE");
        } else if (checkedId == R.id.template_two_rd_btn) {
            editor.putString("A4_TEMPLATE", "A4_TEMPLATE_TWO");
        }
        editor.apply();
    }

    /**
     * Writes through the shared editor field without calling prefs.edit(), so it relies on
     * onCreate or an earlier handler having set it; the GST, bill prefix, rate, quote, sales bill
     * and delete handlers below follow the same pattern.
     */
    private void onBarcodeSystemChanged(CompoundButton buttonView, boolean isChecked) {
        editor.putBoolean("ENABLE_BARCODE_SYSTEM", isChecked);
        editor.apply();
    }

    private void onGstChanged(CompoundButton buttonView, boolean isChecked) {
        editor.putBoolean("ENABLE_GST", isChecked);
        editor.apply();
    }

    private void onBillPrefixChanged(CompoundButton buttonView, boolean isChecked) {
        editor.putBoolean("ENABLE_BILL_PREFIX", isChecked);
        editor.apply();
    }

    /**
     * Stores 1 or 0 as an int, which onCreate reads back, ticking the box for any non-zero value.
     */
    private void onNegativeStockChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isChecked()) {
            editor = prefs.edit();
            editor.putInt(AppConstants.NEGATIVE_STOCK_KEY, 1);
            editor.apply();
        } else {
            editor = prefs.edit();
            editor.putInt(AppConstants.NEGATIVE_STOCK_KEY, 0);
            editor.apply();
        }
    }

    /**
     * Mirrors onPrintFormatChanged for the five sales formats: the checked one is stored true and
     * the other four false, so after a choice here exactly one of the five keys is true. An
     * unknown id writes nothing new.
     */
    private void onSalesPrintFormatChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.a4_pdf_english_rd_btn) {
            editor.putBoolean("A4_ENGLISH_FORMAT", true);
            editor.putBoolean("A4_ARABIC_FORMAT", false);
            editor.putBoolean("THREE_INCH_WITH_TAX_FORMAT", false);
            editor.putBoolean("THREE_INCH_WITHOUT_TAX_FORMAT", false);
            editor.putBoolean("THREE_INCH_ARABIC_WITH_TAX_FORMAT", false);
        } else if (checkedId == R.id.a4_pdf_arabic_rd_btn) {
            editor.putBoolean("A4_ARABIC_FORMAT", true);
            editor.putBoolean("A4_ENGLISH_FORMAT", false);
            editor.putBoolean("THREE_INCH_WITH_TAX_FORMAT", false);
            editor.putBoolean("THREE_INCH_WITHOUT_TAX_FORMAT", false);
            editor.putBoolean("THREE_INCH_ARABIC_WITH_TAX_FORMAT", false);
        } else if (checkedId == R.id.three_inch_tax_rd_btn) {

            editor.putBoolean("THREE_INCH_WITH_TAX_FORMAT", true);
            editor.putBoolean("THREE_INCH_WITHOUT_TAX_FORMAT", false);
            editor.putBoolean("THREE_INCH_ARABIC_WITH_TAX_FORMAT", false);
            editor.putBoolean("A4_ENGLISH_FORMAT", false);
            editor.putBoolean("A4_ARABIC_FORMAT", false);
        } else if (checkedId == R.id.three_inch_taxless_rd_btn) {
            editor.putBoolean("THREE_INCH_WITH_TAX_FORMAT", false);
            editor.putBoolean("THREE_INCH_WITHOUT_TAX_FORMAT", true);
            editor.putBoolean("THREE_INCH_ARABIC_WITH_TAX_FORMAT", false);
            editor.putBoolean("A4_ENGLISH_FORMAT", false);
            editor.putBoolean("A4_ARABIC_FORMAT", false);
        } else if (checkedId == R.id.three_inch_arabic_tax_rd_btn) {
            editor.putBoolean("THREE_INCH_WITH_TAX_FORMAT", false);
            editor.putBoolean("THREE_INCH_WITHOUT_TAX_FORMAT", false);
            editor.putBoolean("THREE_INCH_ARABIC_WITH_TAX_FORMAT", true);
            editor.putBoolean("A4_ENGLISH_FORMAT", false);
            editor.putBoolean("A4_ARABIC_FORMAT", false);
        }
        editor.apply();
    }

    /**
     * Any id other than the exclusive button, including -1 from a cleared group, stores
     * INCLUSIVE_TAX.
     */
    private void onTaxTypeChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.exclusive_rd_btn) {
            editor.putString("TAX_TYPE", "EXCLUSIVE_TAX");
        } else {
            editor.putString("TAX_TYPE", "INCLUSIVE_TAX");
        }
        editor.apply();
    }

    /**
     * Stores isChecked under one key, matching the false default that onCreate reads.
     */
    private void onOldRateChanged(CompoundButton buttonView, boolean isChecked) {
        editor.putBoolean("ENABLE_OLD_RATE", isChecked);
        editor.apply();
    }

    private void onEditRateChanged(CompoundButton buttonView, boolean isChecked) {
        editor.putBoolean("ENABLE_EDIT_RATE", isChecked);
        editor.apply();
    }

    private void onQuoteBillChanged(CompoundButton buttonView, boolean isChecked) {
        editor.putBoolean("ENABLE_QUOTE_BILL", isChecked);
        editor.apply();
    }

    private void onSalesBillChanged(CompoundButton buttonView, boolean isChecked) {
        editor.putBoolean("ENABLE_SALES_BILL", isChecked);
        editor.apply();
    }

    private void onDeleteButtonChanged(CompoundButton buttonView, boolean isChecked) {
        editor.putBoolean("ENABLE_DELETE_BUTTON", isChecked);
        editor.apply();
    }

}
