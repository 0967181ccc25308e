/*
 * Creates and upgrades the app's local SQLite database through Android's SQLiteOpenHelper, and
 * hands out one shared helper per process. getInstance builds the helper lazily with the
 * application context. The framework then calls onCreate to build the full schema on a fresh
 * install, onUpgrade when the stored version is below DATABASE_VERSION, and onOpen each time a
 * connection opens. onUpgrade either drops and recreates whole tables for a few exact target
 * versions or, for stored versions above 8, runs one SQL script per version step from the app's
 * assets through runAssetScript and runStatements. close releases the connection and clears the
 * shared instance and its context, so the next getInstance call starts over.
 */
package app.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class DatabaseHelper  extends SQLiteOpenHelper {
    /**
     * The one helper handed out by getInstance; close sets it back to null so a later call builds
     * a fresh helper.
     */
    private static DatabaseHelper instance;
    /**
     * File name SQLiteOpenHelper uses in the app's databases directory; a different name opens a
     * separate file, which starts empty and goes through onCreate.
     */
    private static final String DATABASE_NAME = "Transz.DB";
    /**
     * Schema version stored in the database file. Raising it makes the framework call onUpgrade
     * with the stored value as oldVersion and this value as newVersion. For stored versions above
     * 8 that means one asset per step is looked up, so raising it to 22 would add a lookup for
     * from_21_to_22.sql.
     */
    private static final int DATABASE_VERSION = 21;
    /**
     * Application context from getInstance, used by onUpgrade to reach the asset scripts; close
     * sets it to null.
     */
    private Context context;

    /**
     * Splits a script into statements by line. Lines gather in a buffer, each followed by a
     * newline, until a line ends with a semicolon, and then the whole buffer goes to execSQL as
     * one statement. A semicolon followed by anything on the same line, even a space, does not end
     * the statement, and lines after the last semicolon-ended line are never run. For the lines
     * "CREATE TABLE t(" and "id INTEGER);" the first is held and the second sends both together.
     */
    private void runStatements(SQLiteDatabase db, BufferedReader reader) throws IOException{
        String line;
        StringBuilder statement = new StringBuilder();
        // readLine strips the line terminator, so the check below sees the line's own last
        // character; null marks the end of the script.
        while ((line = reader.readLine()) != null) {
            // The newline is put back so that a statement spread over several lines keeps its
            // words apart; without it the last word of one line would run into the first word of
            // the next.
            statement.append(line).append("\n");
            if (line.endsWith(";")) {
                // execSQL runs one statement and returns nothing. A SQL error is thrown as an
                // unchecked exception that runAssetScript does not catch, so it leaves the script
                // at that statement.
                db.execSQL(statement.toString());
                // A fresh buffer starts the next statement, so text already executed is never sent
                // again.
                statement = new StringBuilder();
            }
        }
    }

    /**
     * Returns the process-wide helper, building it on the first call. The method is synchronized
     * on the class, so two threads calling at once still get one instance. Only the application
     * context is stored, so passing an Activity here does not keep that Activity reachable from
     * the helper.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {

        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Private so instances come only from getInstance. The null cursor factory makes queries use
     * the framework's default cursors. No file is opened here: SQLiteOpenHelper opens it, and runs
     * onCreate or onUpgrade, on the first getReadableDatabase or getWritableDatabase call.
     */
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }


    /**
     * Runs the named asset file as a series of SQL statements against db. An empty or null name is
     * logged and ignored. An asset that can't be opened or read raises an IOException that is
     * logged here and not passed on, so onUpgrade moves to the next step as if the script were
     * empty. SQL errors are not IOExceptions and pass straight through to the caller.
     */
    private void runAssetScript(SQLiteDatabase db, Context context, String scriptFileName) {
        if (TextUtils.isEmpty(scriptFileName)) {

            Log.d("DataBaseHelper", "SQL script file name is empty");
            return;
        }
        // Logged before the asset is opened, so this line appears even when the open call below
        // then fails.
        Log.d("DataBaseHelper", "Script found. Executing...");
        AssetManager assetManager = context.getAssets();
        BufferedReader reader = null;
        try {
            // AssetManager.open throws an IOException when no asset has this name; the name is a
            // path relative to the assets folder.
            InputStream is = assetManager.open(scriptFileName);
            // No charset is given, so the bytes are decoded with the platform default charset,
            // which on Android is UTF-8.
            InputStreamReader isr = new InputStreamReader(is);
            reader = new BufferedReader(isr);
          // Statements run before a read error stay applied, since the error is logged below
          // rather than rethrown.
          runStatements(db,reader);
        }

        catch (IOException e) {
            Log.e("DataBaseHelper", "IOException:", e);

        } finally {

            // reader is set only once both wrappers are built, so it stays null when open failed
            // and there is nothing to close; closing the BufferedReader also closes the reader and
            // stream beneath it.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("DataBaseHelper", "IOException:", e);

                }
            }
        }
    }

    /**
     * Closes any open database and drops the shared helper and its context, so a later getInstance
     * call builds a new helper rather than returning this one.
     */
    @Override
    public synchronized void close() {
        super.close();
        // Clearing the static reference is what lets the next getInstance call create a new helper
        // instead of returning this closed one.
        instance = null;
        context = null;

    }



    /**
     * Called by SQLiteOpenHelper only when the database file has no schema version yet, inside a
     * transaction it commits afterwards. The whole current schema is built here directly, while
     * the migration scripts run only from onUpgrade, so a table or column added in a script
     * reaches fresh installs only if the same change is made here too. Each table gets an INTEGER
     * PRIMARY KEY AUTOINCREMENT id that SQLite never reuses: with rows 1 to 3 and row 3 deleted,
     * the next insert gets 4. No table declares a foreign key, so SQLite does not check that
     * stored ids point at an existing row.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // SQLite picks a column's affinity from its declared type name: VRCHAR contains CHAR and
        // so gets text affinity, while DATE gets numeric affinity, which stores text that reads as
        // a number as a number. The NOT NULL text columns have no defaults, so every insert must
        // give them.
        sqLiteDatabase.execSQL("create table SALES_RECEIPT_TABLE(SALES_RECEIPT_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "SALES_RECEIPTMASTER_ID INTEGER, " +
                "SALES_RECEIPT_SERVER_ID INTEGER, " +
                " CUSTOMERNAME TEXT NOT NULL, " +
                "SALES_ID INTEGER, " +
                "CUSTOMERID TEXT," +
                "SALES_AMMOUNT REAL," +
                "OLD_DUE REAL, " +
                "S_TYPE VRCHAR, " +
                "S_DATE DATE, " +
                "S_DATETIME TEXT NOT NULL, " +
                "SALES_DATE DATE, " +
                "RECEIPT_NO TEXT NOT NULL , " +
                "R_NO TEXT NOT NULL , RECEIPT_SYNC_STATUS INTEGER, REMARKS TEXT);");

        // Both receipt number columns are NOT NULL without defaults, so an insert that omits
        // either fails.
        sqLiteDatabase.execSQL("CREATE TABLE SALES_RECEIPT_MASTER_TABLE(" +
                "SALES_RECEIPT_MASTER_AUTO_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "SALES_RECEIPT_MASTER_CUSTID INTEGER," +
                "SALES_RECEIPT_MASTER_SERVER_ID INTEGER, " +
                "SALES_RECEIPT_MASTER_TOTAL_DUE REAL,SALES_RECEIPT_MASTER_PAID REAL, " +
                "SALES_RECEIPT_MASTER_DATE DATE, " +
                "SALES_RECEIPT_MASTER_RECEIPTNO TEXT NOT NULL , " +
                "SALES_RECEIPT_MASTER_RNO TEXT NOT NULL , SALES_RECEIPT_MASTER_STATUS INTEGER);");


        // SUPPLIERNAME, P_TIME, P_DATETIME and PAYMENT_NO must be supplied on insert; P_NO may be
        // left null.
        sqLiteDatabase.execSQL("CREATE TABLE PURCHASE_PAYMENT_TABLE(PAYMENT_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "SERVER_ID INTEGER, " +
                "SUPPLIERNAME TEXT NOT NULL, " +
                "PURCHASE_ID INTEGER, " +
                "SUPPLIERID INTEGER," +
                "PURCHASE_AMMOUNT REAL," +
                "PURCHASE_DUE REAL, " +
                "P_TYPE VRCHAR, " +
                "P_DATE DATE, " +
                "P_TIME TEXT NOT NULL, " +
                "P_DATETIME TEXT NOT NULL, " +
                "PAYMENT_STATUS INTEGER, " +
                "P_NO INTEGER , " +
                "PAYMENT_NO INTEGER NOT NULL);");

        // sync_status falls back to 0 when an insert leaves it out, while bill_no must always be
        // given.
        sqLiteDatabase.execSQL("CREATE TABLE payments(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "server_id INTEGER, supplier_id TEXT,total_due REAL," +
                "paid REAL, date TEXT, bill_no TEXT NOT NULL , sync_status INTEGER DEFAULT 0);");


        // SQLite ignores the extra spaces and line breaks in this string, and the leading space
        // before CREATE as well.
        sqLiteDatabase.execSQL(" CREATE TABLE REGISTER_DETAIL_TABLE(REGISTER_DETAIL_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                                                            "U_ID INTEGER, " +
                                                                            "URL VARCHAR, " +
                                                                            "BILL_PREFIX TEXT, " +
                                                                            "REGISTER_USER_NAME TEXT, " +
                                                                            "REGISTER_PSWD VARCHAR, " +
                                                                            "REGISTER_MOBILE INTEGER, " +
                                                                            "REGISTER_STATUS TEXT ); ");

        // Backticks quote identifiers in SQLite, and the embedded newline and tab characters are
        // plain whitespace, so this builds the same table as an unquoted one-line form.
        sqLiteDatabase.execSQL(" CREATE TABLE `LANGUAGE_TABLE` (\n" +
                "\t`L_ID`\tINTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,\n" +
                "\t`ENGLISH`\tTEXT,\n" +
                "\t`ARABIC`\tTEXT,\n" +
                "\t`IMAGE_ID`\tTEXT\n" +
                "); ");


        // Neither EDIT_MODE nor SYNC_STATUS has a default, so a customer inserted without them
        // reads back null in both.
        sqLiteDatabase.execSQL("create table CUSTOMER(ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "SERVER_CUSTOMER_ID INTEGER, " +
                "UUID TEXT, " +
                "SHOP_NAME TEXT, " +
                "ARABIC_NAME TEXT, " +
                "CUSTOMER_SHOP_CHECKED TEXT, " +
                "OWNER_NAME REAL, " +
                "CONTACT TEXT, GST_NO TEXT, " +
                "CUSTOMER_TYPE TEXT, " +
                "GST_TYPE TEXT, " +
                "ADDRESS TEXT, " +
                "REMARKS TEXT, " +
                "EDIT_MODE INTEGER, " +
                "SYNC_STATUS INTEGER, " +
                "OP_BALANCE REAL);");

        // Defaults fill BARCODE_ENABLED, IS_PACKAGE, SGST, CGST and EDIT_MODE with 0 and PACK_QTY
        // with 1 when an insert omits them. Name, brand, both quantity columns, sales rate, tax
        // and total are NOT NULL and must always be given. REAl counts as REAL, since type names
        // are matched without regard to case.
        sqLiteDatabase.execSQL("CREATE TABLE PURCHASE_ITEMS_TABLE(" +
                "PURCHASE_AUTO_ITEM_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "PURCHASE_ITEM_SERVER_ID INTEGER, " +
                "PURCHASE_SUPPLIER_INVOICE_NUM INTEGER, " +
                "PURCHASE_ITEMS_BILL_ID INTEGER, " +
                "PURCHASE_ITEM_ID INTEGER, " +
                "BARCODE_ENABLED INTEGER DEFAULT 0, " +
                "BARCODE TEXT, " +
                "COST_CODE TEXT, " +
                "PURCHASE_ITEM_UNIT_ID INTEGER, "+
                "PURCHASE_ITEM_NAME TEXT NOT NULL , " +
                "PURCHASE_ITEM_BRAND TEXT NOT NULL, " +
                "PURCHASE_ITEM_QTY TEXT NOT NULL, " +
                "PACK_QTY INTEGER DEFAULT 1, " +
                "IS_PACKAGE INTEGER DEFAULT 0, "+
                "PRETURN_QTY INTEGER, " +
                "PURCHASE_STOCK_QTY TEXT NOT NULL, " +
                "PURCHASE_ITEM_PURCHASE_RATE REAL, " +
                "PURCHASE_ITEM_SALES_RATE REAL NOT NULL, " +
                "PURCHASE_ITEM_TAX TEXT NOT NULL, " +
                "PURCHASE_ITEM_VAT REAL, " +
                "SGST REAL DEFAULT 0, " +
                "CGST REAL DEFAULT 0, " +
                "PURCHASE_ITEM_TOTAL REAL NOT NULL , " +
                "PURCHASE_ITEM_PAYMENT_TYPE TEXT, " +
                "PURCHASE_ITEM_PAID_AMOUNT REAL, " +
                "EDIT_MODE INTEGER DEFAULT 0,"+
                "PURCHASE_ITEM_SYNC_STATUS INTEGER,"+
                "PURCHASE_ITEM_BALANCE_AMOUNT REAl );");

        // PURCHASE_BILL_NO, PURCHASE_TIME and PURCHASE_DATETIME are the only required columns; the
        // rest may be null.
        sqLiteDatabase.execSQL(" CREATE TABLE PURCHASE_DETAILS_TABLE(" +
                "PURCHASE_DETAILS_BILL_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "PURCHASE_DETAILS_SERVER_ID INTEGER, " +
                "PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM INTEGER , " +
                "PURCHASE_SUPPLIER_ID INTEGER , " +
                "PURCHASE_BILL_NO INTEGER NOT NULL, " +
                "PURCHASE_SUPPLIER TEXT, " +
                "PURCHASE_BILL_DATE DATE, " +
                "PURCHASE__BILL_GENERATED_DATE DATE, " +
                "PURCHASE_TIME TEXT NOT NULL, " +
                "PURCHASE_DATETIME TEXT NOT NULL, " +
                "PURCHASE_TOTAL REAL, " +
                "PURCHASE_GRAND_TOTAL REAL, " +
                "PURCHASE_TYPE TEXT, " +
                "PURCHASE_PAYMENT_TYPE INTEGER, " +
                "PURCHASE_PAID_AMOUNT REAL, " +
                "PURCHASE_STATUS TEXT, " +
                "PURCHASE_SYNC_STATUS INTEGER, " +
                "PURCHASE_DUE_AMOUNT REAL, " +
                "PURCHASE_VAT REAL, " +
                "PURCHASE_BALANCE_AMOUNT REAL );");

        // NAME is UNIQUE, so a second item with a name already stored is rejected with a
        // constraint error. Text is compared byte for byte, so names that differ only in case are
        // both accepted. ITEM_GROUP_ID defaults to 1.
        sqLiteDatabase.execSQL("CREATE TABLE ITEM_TABLE(ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "SERVER_ITEM_AUTO_ID INTEGER, " +
                "ITEM_GROUP_ID INTEGER DEFAULT 1, " +
                "NAME TEXT NOT NULL UNIQUE, " +
                "ARABIC_NAME TEXT, " +
                "HSN_CODE TEXT, " +
                "ITEM_BRAND TEXT , " +
                "RATE REAL," +
                "ITEM_PURCHASE_RATE REAL, " +
                "ITEM_SOLED_RATE REAL, " +
                "ITEM_SOLED_QTY INTEGER, " +
                "ITEM_TAX_TYPE TEXT, " +
                "ITEM_TAX REAL, " +
                "ITEM_TAX_ID INTEGER, " +
                "PRINT_NAME TEXT, " +
                "ALTERNATIVE_NAME TEXT, " +
                "ITEM_UNIT VARCHAR, " +
                "ITEM_UNIT_ID INTEGER," +
                "ITEM_SYNC_STATUS INTEGER, " +
                "ITEM_PACKAGE_NAME VARCHAR );");



        // USER_ID is the only column that must be given.
        sqLiteDatabase.execSQL("create table CREDIT_TABLE(ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "USER_ID INTEGER NOT NULL, " +
                "TYPE TEXT, " +
                "BALANCE REAL, " +
                "T_MODE TEXT );");

        // A new stock row starts with each counter at 0, REMAINING_STOCK included. SQLite keeps no
        // link between these counters, so the code that writes them has to keep the remaining
        // figure in step with the others.
        sqLiteDatabase.execSQL("create table STOCK_TABLE(STOCK_ID INTEGER PRIMARY KEY AUTOINCREMENT, SERVER_ID INTEGER, ITEM_ID  INTEGER, SERVER_STOCK_ITEM_ID INTEGER, " +
                "BARCODE_ENABLED INTEGER DEFAULT 0, " +
                "BARCODE TEXT, " +
                "COST_CODE TEXT, " +
                "PURCHASE_PRICE REAL, SALES_PRICE REAL, QUANTITY INTEGER DEFAULT 0," +
                "SOLD_STOCK INTEGER DEFAULT 0," +
                "SR_STOCK INTEGER DEFAULT 0," +
                "PURCHASE_STOCK INTEGER DEFAULT 0," +
                "PR_STOCK INTEGER DEFAULT 0," +
                "RETURN_STOCK INTEGER DEFAULT 0," +
                "ISSUED_STOCK INTEGER DEFAULT 0," +
                "REMAINING_STOCK INTEGER DEFAULT 0," +
                "OPEN_STOCK INTEGER DEFAULT 0," +
                "TRANSFER_STOCK INTEGER DEFAULT 0, STOCK_SYNC_STATUS INTEGER DEFAULT 0);");


        // SUPPLIER_NAME is UNIQUE, and address, contact, VAT and remarks are NOT NULL without
        // defaults, so each insert must supply all five.
        sqLiteDatabase.execSQL("CREATE TABLE SUPPLIER(ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "SERVER_SUPPLIER_ID INTEGER, " +
                "SUPPLIER_NAME TEXT NOT NULL UNIQUE, " +
                "UUID TEXT, " +
                "SUPPLIER_ADDRESS TEXT NOT NULL," +
                "SUPPLIER_CONTACT TEXT NOT NULL ," +
                "VAT TEXT NOT NULL, " +
                "SUPPLIER_REMARKS TEXT NOT NULL, SUP_SYNC_STATUS INTEGER, OldBalance REAL);");

        // BRAND_NAME is both required and UNIQUE, so each brand name can be stored only once.
        sqLiteDatabase.execSQL("create table BRAND_TABLE(BRAND_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "BRAND_NAME TEXT NOT NULL UNIQUE);");

        // This statement has no closing semicolon; execSQL runs a single statement with or without
        // one.
        sqLiteDatabase.execSQL("CREATE TABLE `REGISTER_TABLE` (\n" +
                "\t`REGISTER_AUTO_ID`\tINTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "\t`REGISTER_TYPE`\tTEXT NOT NULL,\n" +
                "\t`REGISTER_DATE`\tDATE NOT NULL,\n" +
                "\t`EXPIRY_DATE`\tDATE,\n" +
                "\t`REGISTER_USERNAME`\tTEXT,\n" +
                "\t`REGISTER_PASSWORD`\tTEXT\n" +
                ")");


        // QUANTITY, RATE, TOTAL, QTY_TYPE and BILL_TOTQ are NOT NULL without defaults, so each
        // line item insert must supply them along with BILL_NO and ITEM_ID. PACK_QTY falls back to
        // 1, and BARCODE_ENABLED, IS_PACKAGE and EDIT_MODE fall back to 0.
        sqLiteDatabase.execSQL("create table BILL_ITEMS_TABLE(BILL_AUTO_ITEM_ID INTEGER PRIMARY KEY AUTOINCREMENT, SERVER_BILL_AUTO_ITEM_ID INTEGER, " +
                "BILL_NO INTEGER NOT NULL, " +
                "ITEM_ID INTEGER NOT NULL, " +
                "BARCODE_ENABLED INTEGER DEFAULT 0, " +
                "BARCODE TEXT, " +
                "COST_CODE TEXT, " +
                "QUANTITY INTEGER NOT NULL, " +
                "PACK_QTY INTEGER DEFAULT 1, " +
                "RATE REAL NOT NULL, " +
                "PURCHASE_LAST_RATE REAL, " +
                "SOLED_QTY INTEGER, " +
                "SOLED_SALES_RATE REAL," +
                "SOLED_PROFIT REAL, " +
                "TOTAL REAL NOT NULL, " +
                "TAX_SLAB INTEGER, " +
                "TAX_AMOUNT REAL , " +
                "IGST REAL, " +
                "SGST REAL, " +
                "CGST REAL, " +
                "RETURN_QTY INTEGER ," +
                " BILL_UNIT_ID INTEGER ," +
                " BILL_DATE TEXT, " +
                "QTY_TYPE INTEGER NOT NULL, " +
                "BILL_DELETE_SALE_ITEM TEXT, " +
                "IS_PACKAGE INTEGER DEFAULT 0,"+
                "EDIT_MODE INTEGER DEFAULT 0," +
                "BILL_ITEM_SYNC_STATUS INTEGER,"+
                "BILL_TOTQ INTEGER NOT NULL, BILL_ITEM_OTHER_NAME VARCHAR, IS_SPOTENTRY INTEGER );");


        // CUSTOMER_ID, DATE, TIME, DATETIME, GRAND_TOTAL and NET_TOTAL are required; the cash,
        // bank and payment columns may be null.
        sqLiteDatabase.execSQL("create table BILL_DETAILS_TABLE(BILL_AUTO_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                " BILL_NO INTEGER, SERVER_BILL_ID INTEGER, " +
                "BILL_DETAILS_INVOICE_NUM INTEGER, " +
                "CUSTOMER_ID INTEGER NOT NULL, " +
                "DATE TEXT NOT NULL, " +
                "TIME TEXT NOT NULL, " +
                "DATETIME TEXT NOT NULL, " +
                "CASH_AMOUNT REAL, BANK_AMOUNT REAL, BANK_ID INTEGER, " +
                "PAY_MODE TEXT, GRAND_TOTAL REAL NOT NULL, " +
                "NET_TOTAL REAL NOT NULL , " +
                "VAT REAL," +
                "IGST REAL, " +
                "SGST REAL, " +
                "CGST REAL, " +
                "STATUS TEXT ," +
                "DISCOUNT REAL, PAYMENT_TYPE TEXT, TOTALAMOUNT REAL, PAID_AMOUNT REAL, BALANCE_AMOUNT REAL, DUE_AMOUNT REAL, " +
                "BILL_DELETE_SALE_DETAILS TEXT, BILL_DETAILS_SYNC_STATUS INTEGER,BILL_NUM VARCHAR );");

        // PACKAGE_QTY and P_M_UNIT are required, while PACKAGE_NAME may be null.
        sqLiteDatabase.execSQL("create table PACKAGE_TABLE(PACKAGE_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                " PACKAGE_NAME VARCHAR, PACKAGE_QTY INTEGER NOT NULL, P_M_UNIT TEXT NOT NULL  );");

        // QUANTITY defaults to 1 and IS_PACKAGE to 0 when an insert leaves them out.
        sqLiteDatabase.execSQL(" create table UNIT_TABLE(UNIT_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                " SERVER_UNIT_AUTO_ID INTEGER, UNIT_NAME VARCHAR, QUANTITY INTEGER DEFAULT 1, " +
                "IS_PACKAGE INTEGER DEFAULT 0, UNIT_SYNC_STATUS INTEGER );");

        // TAX_VALUE has text affinity, so even a number written to it is stored as text, and
        // sorting or comparing it works on text unless it is cast; as text, '12' sorts before '5'.
        sqLiteDatabase.execSQL(" create table TAX_TABLE(TAX_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "SERVER_TAX_AUTO_ID INTEGER, " +
                "TAX_VALUE VARCHAR, " +
                "TAX_TYPE VARCHAR, TAX_SYNC_STATUS INTEGER );");

        // CASH_REFUND and CREDIT_REFUND start at 0 when an insert omits them; the customer id and
        // the return date must always be given.
        sqLiteDatabase.execSQL(" create table SALES_RETURN_TABLE(SALES_RETURN_AUTO_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "SALES_RETURN_CUSTID INTEGER NOT NULL, " +
                "SALES_RETURN_BILL_NO VARCHAR, " +
                "SALES_RETURN_DATE TEXT NOT NULL, " +
                "SR_AMOUNT REAL, " +
                "SR_TAX REAL, " +
                "SR_DISCOUNTAMT REAL, " +
                "SR_DISCOUNTPER REAL," +
                " SR_SERVER_ID INTEGER," +
                " SO_ID INTEGER, " +
                "SR_NETTOTAL REAL, " +
                "CASH_REFUND REAL DEFAULT 0," +
                "CREDIT_REFUND REAL DEFAULT 0,SR_REMARKS TEXT, SR_SYNC_STATUS INTEGER );");


        // The item id and both quantity columns are required; PACK_QTY defaults to 1, and
        // BARCODE_ENABLED and IS_PACKAGE default to 0.
        sqLiteDatabase.execSQL(" CREATE TABLE SALES_RETURN_ITEM_TABLE(SR_ITEM_AUTO_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "SALES_RETURN_ITEM_ID INTEGER NOT NULL, " +
                "BARCODE_ENABLED INTEGER DEFAULT 0, " +
                "BARCODE TEXT, " +
                "IS_PACKAGE INTEGER DEFAULT 0, PACK_QTY INTEGER DEFAULT 1," +
                " SALES_RETURN_ITEM_NAME VARCHAR, " +
                "SALES_RETURN_TAX_ID INTEGER, " +
                "UNIT_ID INTEGER, " +
                "SALES_RETURN_QTY INTEGER NOT NULL, " +
                "SALES_RETURN_PRICE REAL, " +
                "SALES_RETURN_TAX_AMOUNT REAL, " +
                "SALES_RETURN_TAX REAL, " +
                "SALES_RETURN_RATE REAL, " +
                "SALES_RETURN_TOTAL_QTY INTEGER NOT NULL, " +
                "SALES_RETURN_TOTAL_RATE REAL," +
                "SR_ID INTEGER, " +
                "SR_ITEM_SERVER_ID INTEGER," +
                " SALES_RETURN_SYNC_STATUS INTEGER );");


        // Only the customer id column and the return date are required here.
        sqLiteDatabase.execSQL(" create table PURCHASE_RETURN_TABLE(PURCHASE_RETURN_AUTO_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "PURCHASE_RETURN_CUSTID INTEGER NOT NULL, " +
                "PURCHASE_RETURN_BILL_NO VARCHAR, " +
                "PURCHASE_RETURN_DATE TEXT NOT NULL, " +
                "PR_AMOUNT REAL, " +
                "PR_TAX REAL, " +
                "PR_DISCOUNTAMT REAL, " +
                "PR_DISCOUNTPER REAL," +
                " PR_SERVER_ID INTEGER," +
                " PO_ID INTEGER," +
                " PR_NETTOTAL REAL );");


        // The item id and both quantity columns are required; every other column may be null.
        sqLiteDatabase.execSQL(" create table PURCHASE_RETURN_ITEM_TABLE(PR_ITEM_AUTO_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "PURCHASE_RETURN_ITEM_ID INTEGER NOT NULL, " +
                "PURCHASE_RETURN_ITEM_NAME VARCHAR, " +
                "PURCHASE_RETURN_TAX_ID INTEGER, " +
                "PURCHASE_RETURN_QTY INTEGER NOT NULL, " +
                "PURCHASE_RETURN_PRICE REAL, " +
                "PURCHASE_RETURN_TAX_AMOUNT REAL, " +
                "PURCHASE_RETURN_TAX REAL, " +
                "PURCHASE_RETURN_RATE REAL, " +
                "PURCHASE_RETURN_TOTAL_QTY INTEGER NOT NULL, " +
                "PURCHASE_RETURN_TOTAL_RATE REAL," +
                "PR_ID INTEGER, " +
                "PR_ITEM_SERVER_ID INTEGER);");


        // SYNC_STATUS starts at 0 when not given; every other column may be null.
        sqLiteDatabase.execSQL("CREATE TABLE COMPANY_DETAILS_TABLE " +
                "(COMPANY_DETAILS_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "COMPANY_SERVER_ID INTEGER, " +
                "COMPANY_NAME TEXT, " +
                "COMPANY_NAME_ARABIC TEXT, " +
                "COMPANY_NAME_TWO TEXT, " +
                "COMPANY_NAME_ARABIC_TWO TEXT, " +
                "ADDRESS_ONE TEXT, " +
                "ADDRESS_ARABIC_ONE TEXT, " +
                "ADDRESS_TWO TEXT, " +
                "ADDRESS_ARABIC_TWO TEXT, " +
                "TELEPHONE TEXT, " +
                "ARABIC_TELEPHONE TEXT, " +
                "MOBILE TEXT, " +
                "ARABIC_MOBILE TEXT, " +
                "EMAIL TEXT, WEBSITE TEXT, " +
                "GST_NO TEXT, " +
                "ARABIC_GST_NO TEXT, " +
                "CR_NO TEXT, " +
                "ARABIC_CR_NO TEXT, " +
                "SYNC_STATUS INTEGER DEFAULT 0);");


        // The INTEGER PRIMARY KEY is the third column here, and it still becomes the rowid alias,
        // since its position does not matter. OPENING and CLOSING are required.
        sqLiteDatabase.execSQL("create table OPENING_CLOSING_TABLE" +
                "(CO_ITEM_ID  INTEGER, " +
                "SERVER_OPENING_CLOSING_ID INTEGER," +
                " OPENING_CLOSING_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "OPENING INTEGER NOT NULL," +
                "CLOSING INTEGER NOT NULL," +
                "CO_ISSUE_QTY INTEGER," +
                "CO_OP_QTY INTEGER," +
                "CO_SALES_QTY INTEGER," +
                "CO_SALES_ID INTEGER," +
                "CO_DATE DATE);"
        );




        // Backticked names and embedded whitespace behave here as they do in LANGUAGE_TABLE.
        sqLiteDatabase.execSQL(" CREATE TABLE `FTP_TABLE` (\n" +
                "\t`FTP_ID`\tINTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "\t`FTP_ADDRESS`\tTEXT,\n" +
                "\t`FTP_USERNAME`\tTEXT,\n" +
                "\t`FTP_PASSWORD`\tTEXT,\n" +
                "\t`FTP_ROOT`\tTEXT,\n" +
                "\t`FTP_TIME`\tTEXT\n" +
                ");");

        // The version 5 block in onUpgrade recreates this table with identical SQL; changing one
        // without the other would give upgraded and fresh databases different columns.
        String CREATE_TABLE_STOCK_IN = " CREATE TABLE STOCK_IN_REPORTS(STOCK_IN_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "STOCK_IN_SERVER_ID INTEGER, " +
                "STOCK_ID INTEGER, " +
                "ITEM_ID INTEGER, " +
                "BILL_NO INTEGER NOT NULL, " +
                "QUANTITY INTEGER, " +
                "REMARKS TEXT, " +
                "DATE TEXT, TIME TEXT, SYNC_STATUS INTEGER );" ;

        sqLiteDatabase.execSQL(CREATE_TABLE_STOCK_IN);

        // No quote column is NOT NULL, so a quote row can be inserted with only some of its
        // values.
        sqLiteDatabase.execSQL("create table SALES_QUOTE_TABLE(SALES_QUOTE_AUTO_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " SALES_QUOTE_SERVER_ID INTEGER, " +
                "SALES_QUOTE_CUSTOMER_ID INTEGER, " +
                "SALES_QUOTE_BILL_NO TEXT, " +
                "SALES_QUOTE_DATE DATE, " +
                "SALES_QUOTE_DELIVERY_DATE DATE , " +
                "SALES_QOUTE_TAX REAL , " +
                "TAXABLE_AMOUNT REAL , " +
                "NET_TOTAL REAL , " +
                "SALES_QUOTE_CONVERTED INTEGER, SALES_QUOTE_STATUS INTEGER );");

        // No column here is NOT NULL, and none has a default.
        sqLiteDatabase.execSQL("create table SALES_QUOTE_ITEM_TABLE(SALES_QUOTE_ITEM_AUTO_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "SALES_QUOTE_ITEM_SERVER_ID INTEGER, " +
                "SALES_QUOTE_ITEM_ITEM_ID INTEGER, " +
                "SQ_ID INTEGER, " +
                "SALES_QUOTE_ITEM_TAX_ID INTEGER, " +
                "SALES_QUOTE_ITEM_TAX_AMOUNT REAL, " +
                "SALES_QUOTE_ITEM_TAX INTEGER ," +
                "SALES_QUOTE_ITEM_QUANTITY INTEGER," +
                "SALES_QUOTE_ITEM_PRICE REAL, " +
                "SALES_QUOTE_ITEM_TOTAL REAL, SALES_QUOTE_ITEM_STATUS INTEGER);");


        // BILL_NO is the only column that must be given.
        String STOCK_RETURN_TABLE = "CREATE TABLE STOCK_RETURN_TABLE(ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "SERVER_ID INTEGER, " +
                "BILL_NO TEXT NOT NULL, " +
                "DATE TEXT, " +
                "TIME TEXT, " +
                "DATETIME TEXT, " +
                "TOTAL_QTY INTEGER, " +
                "TOTAL_AMOUNT REAL, " +
                "REMARKS TEXT, " +
                "STATUS TEXT, " +
                "SYNC_STATUS INTEGER );";

        sqLiteDatabase.execSQL(STOCK_RETURN_TABLE);

        // Every column except ID, SERVER_ID and DATETIME is NOT NULL, SYNC_STATUS included, and
        // none has a default, so an insert must list them all.
        String STOCK_RETURN_ITEM_TABLE = "CREATE TABLE STOCK_RETURN_ITEM_TABLE(ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "SERVER_ID INTEGER, " +
                "BILL_NO TEXT NOT NULL, " +
                "ITEM_ID INTEGER NOT NULL, " +
                "DATETIME TEXT, " +
                "CURRENT_QTY INTEGER NOT NULL, " +
                "QTY INTEGER NOT NULL, " +
                "RATE REAL NOT NULL, " +
                "TOTAL REAL NOT NULL, " +
                "SYNC_STATUS INTEGER NOT NULL);";

        sqLiteDatabase.execSQL(STOCK_RETURN_ITEM_TABLE);

        // sync_status is required and has no default, so each insert must set it.
        sqLiteDatabase.execSQL("CREATE TABLE groups(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "server_id INTEGER, " +
                "name TEXT NOT NULL, " +
                "type TEXT NOT NULL, " +
                "sync_status INTEGER NOT NULL);");

        sqLiteDatabase.execSQL("CREATE TABLE categories(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "server_id INTEGER, " +
                "name TEXT NOT NULL, " +
                "type TEXT NOT NULL, " +
                "sync_status INTEGER NOT NULL );");

        // group_id, name and sync_status are required; category_id may be null.
        sqLiteDatabase.execSQL("CREATE TABLE parties(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "server_id INTEGER, " +
                "group_id INTEGER NOT NULL, " +
                "category_id  INTEGER, " +
                "name TEXT NOT NULL, " +
                "sync_status INTEGER NOT NULL );");

        // bill_no, amount and sync_status are required.
        sqLiteDatabase.execSQL("CREATE TABLE incomes(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "server_id INTEGER, " +
                "bill_no INTEGER NOT NULL, " +
                "group_id INTEGER, " +
                "category_id INTEGER, " +
                "party_id INTEGER, " +
                "name TEXT, " +
                "amount REAL NOT NULL, " +
                "remarks TEXT, " +
                "type TEXT, " +
                "date_time TEXT, " +
                "sync_status INTEGER NOT NULL);");

        // Same columns and the same required set as incomes, kept in a table of their own.
        sqLiteDatabase.execSQL("CREATE TABLE expenses(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "server_id INTEGER, " +
                "bill_no INTEGER NOT NULL, " +
                "group_id INTEGER, " +
                "category_id INTEGER, " +
                "party_id INTEGER, " +
                "name TEXT, " +
                "amount REAL NOT NULL, " +
                "remarks TEXT, " +
                "type TEXT, " +
                "date_time TEXT, " +
                "sync_status INTEGER NOT NULL);");

        // is_default is 0 unless set, and nothing in the schema limits how many banks have it set
        // to 1.
        sqLiteDatabase.execSQL("CREATE TABLE banks(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "server_id INTEGER, " +
                "name TEXT NOT NULL, " +
                "is_default INTEGER NOT NULL DEFAULT 0, " +
                "sync_status INTEGER NOT NULL);");


        // sync_status defaults to 0 when an insert leaves it out.
        sqLiteDatabase.execSQL("CREATE TABLE issued_stocks(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "server_id INTEGER, " +
                "issue_no INTEGER, " +
                "user_id INTEGER, " +
                "net_total REAL, " +
                "issue_date TEXT, " +
                "sync_status INTEGER DEFAULT 0 );");

        // issued_id is a plain integer; SQLite does not check it against the ids in issued_stocks.
        sqLiteDatabase.execSQL("CREATE TABLE issued_stock_items(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "server_id INTEGER, " +
                "issued_id INTEGER, " +
                "item_id INTEGER, " +
                "unit_id INTEGER, " +
                "tax_id INTEGER, " +
                "stock INTEGER, " +
                "price REAL, " +
                "barcode TEXT, " +
                "item_name TEXT, " +
                "item_tax INTEGER, " +
                "item_unit TEXT, " +
                "sync_status INTEGER DEFAULT 0 );");

        // is_default_user defaults to 1 and is_central_bill to 0 when an insert leaves them out.
        sqLiteDatabase.execSQL("CREATE TABLE user_accounts(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "server_id INTEGER, " +
                "company_id INTEGER, " +
                "name TEXT, " +
                "email TEXT, " +
                "phone TEXT, " +
                "password TEXT, " +
                "role TEXT, " +
                "bill_prefix TEXT, " +
                "url TEXT, " +
                "is_enabled INTEGER, " +
                "is_online INTEGER, " +
                "is_demo INTEGER, " +
                "is_default_user INTEGER DEFAULT 1, " +
                "is_central_bill INTEGER DEFAULT 0, " +
                "access_period INTEGER, " +
                "from_date TEXT, " +
                "to_date TEXT, " +
                "sync_status INTEGER DEFAULT 0 );");

        sqLiteDatabase.execSQL("CREATE TABLE item_groups(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "server_id INTEGER, " +
                "name TEXT, " +
                "sync_status INTEGER DEFAULT 0 );");

        // The four tables below are the ones DatabaseManager reads and writes without any earlier
        // CREATE: each holds the columns its queries use.
        sqLiteDatabase.execSQL("CREATE TABLE LOGIN_ADMIN_TABLE(ADMIN_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ADMIN_USER_NAME TEXT, " +
                "ADMIN_PASSWORD TEXT, " +
                "ADMIN_CONFIRM_PASSWORD TEXT );");

        // The Check columns are plain integers without defaults, so one left out of an insert
        // reads back as null rather than 0, and code reading them has to treat null as a case of
        // its own.
        sqLiteDatabase.execSQL("CREATE TABLE LOGIN_USER_TABLE(LOGIN_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "USER TEXT, " +
                "USER_NAME TEXT, " +
                "PASSWORD TEXT, " +
                "CheckDaily INTEGER, CheckFtp INTEGER, CheckSetting INTEGER, CheckSalesDate INTEGER, " +
                "CheckItemlist INTEGER, CheckPurchaseItemlist INTEGER, CheckCustomer INTEGER, CheckSupplier INTEGER, " +
                "CheckStock INTEGER, CheckChangePassword INTEGER, CheckSalesSearch INTEGER, CheckClearPurchase INTEGER, " +
                "CheckPurchaseSearch INTEGER, CheckSearchbyUser INTEGER, CheckSync INTEGER, CheckWastagereport INTEGER, " +
                "CheckSalesReturn INTEGER, CheckPurchasereturn INTEGER, CheckTotalPurchase INTEGER, CheckTotalSale INTEGER, " +
                "CheckProfit INTEGER, CheckDeleteSales INTEGER, CheckTaxList INTEGER, CheckUnitList INTEGER, " +
                "CheckShare INTEGER, Checkreceipt INTEGER, CheckreceiptList INTEGER, CheckPayment INTEGER, " +
                "CheckPaymentList INTEGER, CheckDownload INTEGER, CheckDownloadList INTEGER, CheckAddcontentTax INTEGER, " +
                "CheckAddcontentUnit INTEGER, CheckAddcontentSupplier INTEGER, CheckAddcontentCustomer INTEGER, CheckAddcontentItem INTEGER, " +
                "CheckAddcontentPurchase INTEGER, CheckAddcontentSale INTEGER, Checkduelist INTEGER, Checkreceiptledger INTEGER, " +
                "Checkcashreport INTEGER, Checkupload INTEGER, Checkuploadservice INTEGER, CheckSalesreturnreport INTEGER, " +
                "Checkpaymentledger INTEGER );");

        sqLiteDatabase.execSQL("CREATE TABLE PURCHASE_RETURNS_DETAILS_TABLE(PURCHASE_RD_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "PURCHASE_RD_SUPPLIER_ID TEXT, " +
                "PURCHASE_RD_BILL_NUM TEXT, " +
                "PURCHASE_RD_BILL_DATE TEXT, " +
                "PURCHASE_RD_ITEM_ID TEXT, " +
                "PURCHASE_RD_TOTAL REAL, " +
                "PURCHASE_RD_OLD_BALANCE REAL, " +
                "PURCHASE_RD_GRAND_TOTAL REAL );");

        // Every column besides the id may be null.
        sqLiteDatabase.execSQL("CREATE TABLE STOCK_TABLE_NEW(AUTO_ITEM_ID_N INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "STOCK_ITEM_ID_N INTEGER, " +
                "SERVER_STOCK_ITEM_ID_N INTEGER, " +
                "ITEM_STOCK_N INTEGER, " +
                "ISSUED_NO_N TEXT, " +
                "STOCK_DATE_N TEXT, " +
                "OPEN_STOCK_SYNC_N INTEGER, " +
                "STOCK_SYNC_STATUS_N INTEGER );");

    }

    /**
     * Runs each time a connection opens, after any onCreate or onUpgrade has finished.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // On Android 9 (API 28) and later, write-ahead logging is turned off for the connection,
        // so writes go through the rollback journal; earlier releases keep whatever journal mode
        // the framework chose.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            db.disableWriteAheadLogging();
        }
    }

    /**
     * Called inside SQLiteOpenHelper's transaction when the stored version is below
     * DATABASE_VERSION. Two mechanisms share it: exact-version blocks that drop a table, losing
     * its rows, and recreate it from the same SQL as onCreate, and an asset-script loop for stored
     * versions above 8. Since the blocks check newVersion and the loop checks oldVersion, a stored
     * version of 8 or less with a target of 21 matches neither, and the version is still recorded
     * as 21 once this method returns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

       // The fixed blocks test newVersion alone. Each fixed block matches only
       // one exact target version, so a jump such as 4 to 6 skips the 5 block. With
       // DATABASE_VERSION at 21, none of these blocks runs.
       if(newVersion == 5){

           // Dropping removes each stored stock-in row before the table is rebuilt; IF EXISTS
           // keeps the drop from failing when the table is absent.
           sqLiteDatabase.execSQL("DROP TABLE IF EXISTS STOCK_IN_REPORTS");

           String CREATE_TABLE_STOCK_IN = " CREATE TABLE STOCK_IN_REPORTS(STOCK_IN_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                   "STOCK_IN_SERVER_ID INTEGER, " +
                   "STOCK_ID INTEGER, " +
                   "ITEM_ID INTEGER, " +
                   "BILL_NO INTEGER NOT NULL, " +
                   "QUANTITY INTEGER, " +
                   "REMARKS TEXT, " +
                   "DATE TEXT, TIME TEXT, SYNC_STATUS INTEGER );" ;

           // Same definition as the one onCreate uses.
           sqLiteDatabase.execSQL(CREATE_TABLE_STOCK_IN);
       }

        if(newVersion == 6){
            // Supplier rows are lost here, since the table is dropped before being recreated with
            // onCreate's definition.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS SUPPLIER");
            sqLiteDatabase.execSQL("CREATE TABLE SUPPLIER(ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "SERVER_SUPPLIER_ID INTEGER, " +
                    "SUPPLIER_NAME TEXT NOT NULL UNIQUE, " +
                    "UUID TEXT, " +
                    "SUPPLIER_ADDRESS TEXT NOT NULL," +
                    "SUPPLIER_CONTACT TEXT NOT NULL ," +
                    "VAT TEXT NOT NULL, " +
                    "SUPPLIER_REMARKS TEXT NOT NULL, SUP_SYNC_STATUS INTEGER, OldBalance REAL);");
        }

        if(newVersion == 7){
            // This target recreates two tables, purchase details and purchase payments, and
            // empties each of them in the process.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS PURCHASE_DETAILS_TABLE");
            sqLiteDatabase.execSQL(" CREATE TABLE PURCHASE_DETAILS_TABLE(" +
                    "PURCHASE_DETAILS_BILL_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "PURCHASE_DETAILS_SERVER_ID INTEGER, " +
                    "PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM INTEGER , " +
                    "PURCHASE_SUPPLIER_ID INTEGER , " +
                    "PURCHASE_BILL_NO INTEGER NOT NULL, " +
                    "PURCHASE_SUPPLIER TEXT, " +
                    "PURCHASE_BILL_DATE DATE, " +
                    "PURCHASE__BILL_GENERATED_DATE DATE, " +
                    "PURCHASE_TIME TEXT NOT NULL, " +
                    "PURCHASE_DATETIME TEXT NOT NULL, " +
                    "PURCHASE_TOTAL REAL, " +
                    "PURCHASE_GRAND_TOTAL REAL, " +
                    "PURCHASE_TYPE TEXT, " +
                    "PURCHASE_PAYMENT_TYPE INTEGER, " +
                    "PURCHASE_PAID_AMOUNT REAL, " +
                    "PURCHASE_STATUS TEXT, " +
                    "PURCHASE_SYNC_STATUS INTEGER, " +
                    "PURCHASE_DUE_AMOUNT REAL, " +
                    "PURCHASE_VAT REAL, " +
                    "PURCHASE_BALANCE_AMOUNT REAL );");

            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS PURCHASE_PAYMENT_TABLE");
            sqLiteDatabase.execSQL("CREATE TABLE PURCHASE_PAYMENT_TABLE(PAYMENT_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "SERVER_ID INTEGER, " +
                    "SUPPLIERNAME TEXT NOT NULL, " +
                    "PURCHASE_ID INTEGER, " +
                    "SUPPLIERID INTEGER," +
                    "PURCHASE_AMMOUNT REAL," +
                    "PURCHASE_DUE REAL, " +
                    "P_TYPE VRCHAR, " +
                    "P_DATE DATE, " +
                    "P_TIME TEXT NOT NULL, " +
                    "P_DATETIME TEXT NOT NULL, " +
                    "PAYMENT_STATUS INTEGER, " +
                    "P_NO INTEGER , " +
                    "PAYMENT_NO INTEGER NOT NULL);");
        }
        // Rebuilds the sales bill details and items tables, and again the two purchase tables from
        // the version 7 block, each with onCreate's definition and each emptied.
        if(newVersion == 8){

            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS BILL_DETAILS_TABLE");

            sqLiteDatabase.execSQL("create table BILL_DETAILS_TABLE(BILL_AUTO_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                    " BILL_NO INTEGER, SERVER_BILL_ID INTEGER" +
                    ", BILL_DETAILS_INVOICE_NUM INTEGER," +
                    " CUSTOMER_ID INTEGER NOT NULL," +
                    " DATE TEXT NOT NULL," +
                    " TIME TEXT NOT NULL," +
                    " DATETIME TEXT NOT NULL, CASH_AMOUNT REAL," +
                    " BANK_AMOUNT REAL, BANK_ID INTEGER," +
                    " PAY_MODE TEXT," +
                    " GRAND_TOTAL REAL NOT NULL," +
                    " NET_TOTAL REAL NOT NULL , VAT REAL,IGST REAL, SGST REAL, CGST REAL," +
                    " STATUS TEXT ,DISCOUNT REAL," +
                    " PAYMENT_TYPE TEXT, TOTALAMOUNT REAL, PAID_AMOUNT REAL, BALANCE_AMOUNT REAL, DUE_AMOUNT REAL," +
                    " BILL_DELETE_SALE_DETAILS TEXT," +
                    " BILL_DETAILS_SYNC_STATUS INTEGER,BILL_NUM VARCHAR );");

            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS BILL_ITEMS_TABLE");
            sqLiteDatabase.execSQL("create table BILL_ITEMS_TABLE(BILL_AUTO_ITEM_ID INTEGER PRIMARY KEY AUTOINCREMENT, SERVER_BILL_AUTO_ITEM_ID INTEGER, " +
                    "BILL_NO INTEGER NOT NULL, " +
                    "ITEM_ID INTEGER NOT NULL, " +
                    "BARCODE_ENABLED INTEGER DEFAULT 0, " +
                    "BARCODE TEXT, " +
                    "COST_CODE TEXT, " +
                    "QUANTITY INTEGER NOT NULL, " +
                    "PACK_QTY INTEGER DEFAULT 1, " +
                    "RATE REAL NOT NULL, " +
                    "PURCHASE_LAST_RATE REAL, " +
                    "SOLED_QTY INTEGER, " +
                    "SOLED_SALES_RATE REAL," +
                    "SOLED_PROFIT REAL, " +
                    "TOTAL REAL NOT NULL, " +
                    "TAX_SLAB INTEGER, " +
                    "TAX_AMOUNT REAL , " +
                    "IGST REAL, " +
                    "SGST REAL, " +
                    "CGST REAL, " +
                    "RETURN_QTY INTEGER ," +
                    " BILL_UNIT_ID INTEGER ," +
                    " BILL_DATE TEXT, " +
                    "QTY_TYPE INTEGER NOT NULL, " +
                    "BILL_DELETE_SALE_ITEM TEXT, " +
                    "IS_PACKAGE INTEGER DEFAULT 0,"+
                    "EDIT_MODE INTEGER DEFAULT 0," +
                    "BILL_ITEM_SYNC_STATUS INTEGER,"+
                    "BILL_TOTQ INTEGER NOT NULL, BILL_ITEM_OTHER_NAME VARCHAR, IS_SPOTENTRY INTEGER );");


            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS PURCHASE_DETAILS_TABLE");
            sqLiteDatabase.execSQL(" CREATE TABLE PURCHASE_DETAILS_TABLE(" +
                    "PURCHASE_DETAILS_BILL_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "PURCHASE_DETAILS_SERVER_ID INTEGER, " +
                    "PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM INTEGER , " +
                    "PURCHASE_SUPPLIER_ID INTEGER , " +
                    "PURCHASE_BILL_NO INTEGER NOT NULL, " +
                    "PURCHASE_SUPPLIER TEXT, " +
                    "PURCHASE_BILL_DATE DATE, " +
                    "PURCHASE__BILL_GENERATED_DATE DATE, " +
                    "PURCHASE_TIME TEXT NOT NULL, " +
                    "PURCHASE_DATETIME TEXT NOT NULL, " +
                    "PURCHASE_TOTAL REAL, " +
                    "PURCHASE_GRAND_TOTAL REAL, " +
                    "PURCHASE_TYPE TEXT, " +
                    "PURCHASE_PAYMENT_TYPE INTEGER, " +
                    "PURCHASE_PAID_AMOUNT REAL, " +
                    "PURCHASE_STATUS TEXT, " +
                    "PURCHASE_SYNC_STATUS INTEGER, " +
                    "PURCHASE_DUE_AMOUNT REAL, " +
                    "PURCHASE_VAT REAL, " +
                    "PURCHASE_BALANCE_AMOUNT REAL );");

            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS PURCHASE_PAYMENT_TABLE");
            sqLiteDatabase.execSQL("CREATE TABLE PURCHASE_PAYMENT_TABLE(PAYMENT_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "SERVER_ID INTEGER, " +
                    "SUPPLIERNAME TEXT NOT NULL, " +
                    "PURCHASE_ID INTEGER, " +
                    "SUPPLIERID INTEGER," +
                    "PURCHASE_AMMOUNT REAL," +
                    "PURCHASE_DUE REAL, " +
                    "P_TYPE VRCHAR, " +
                    "P_DATE DATE, " +
                    "P_TIME TEXT NOT NULL, " +
                    "P_DATETIME TEXT NOT NULL, " +
                    "PAYMENT_STATUS INTEGER, " +
                    "P_NO INTEGER , " +
                    "PAYMENT_NO INTEGER NOT NULL);");



        }



        // oldVersion is this method's own copy of the framework's argument, so advancing it in the
        // loop below affects only this call.
        if(oldVersion > 8){

            // Runs one asset script per version step, e.g. from_9_to_10.sql
            while (oldVersion < newVersion) {
                // Java evaluates arguments left to right, so the first %d gets oldVersion before ++oldVersion raises
                // it. Going from 12 to 21 this asks for from_12_to_13.sql, then from_13_to_14.sql,
                // up to from_20_to_21.sql: nine files. The loop stops once oldVersion reaches newVersion.
                String fileName = String.format(Locale.US, "from_%d_to_%d.sql", oldVersion, ++oldVersion);
                // Each name is logged before the attempt, so a file that can't be opened shows up
                // as this line followed by runAssetScript's IOException entry.
                Log.d("DataBaseHelper", "Looking for migration file: " + fileName);
                // Scripts run in ascending order, each against the schema the one before it left,
                // and a script that can't be read is skipped without stopping the loop.
                runAssetScript(sqLiteDatabase, context, fileName);
            }

        }

    }
}
