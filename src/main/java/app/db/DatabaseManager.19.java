package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import app.billing.StockReport;
import logging.AppLog;
import com.dorvavia.android.transz.model.Tax;
import com.dorvavia.android.transz.sales.SalesItem;
import java.util.ArrayList;
import java.util.List;

import app.stockreturn.ItemStockDetail;

import app.sync.StockInReport;

/**
 * Range lint is suppressed because every column read uses getColumnIndex, which can return -1. db
 * must be set before any method is called.
 */
@SuppressLint("Range")
public class DatabaseManager {
	private final Context context;
	public LocalDataStore helper;
	public SalesDao reportStore;
	public PurchaseDao billDao;
	String logTag = "DBMANAGER";
	public SQLiteDatabase db;
	public SharedPreferences.Editor prefsEditor;

	/**
	 * Returns one report per stock row with this barcode, each valued at stock times price; for
	 * example, 4 units at 12.5 give 50.0.
	 */
	public List<StockReport> getStockItemsByBarcode(String barcode) {
		Cursor cursor = db.rawQuery("SELECT * FROM STOCK_TABLE WHERE BARCODE=?", new String[]{barcode});
		List<StockReport> stockReports = new ArrayList<>();
		while (cursor.moveToNext()) {
			String itemId = cursor.getString(cursor.getColumnIndex("ITEM_ID"));
			String barcodeItem = cursor.getString(cursor.getColumnIndex("BARCODE"));
			double salesPrice = cursor.getDouble(cursor.getColumnIndex("SALES_PRICE"));
			double purchasePrice = cursor.getDouble(cursor.getColumnIndex("PURCHASE_PRICE"));
			int stock = cursor.getInt(cursor.getColumnIndex("REMAINING_STOCK"));
			double totalSalesPrice = stock * salesPrice;
			double totalPurchasePrice = stock * purchasePrice;

			Cursor itemsNames = db.rawQuery("SELECT NAME FROM ITEM_TABLE WHERE ID=?", new String[]{itemId});
			// The item name falls back to an empty string when the item row is missing.
			String itemName = itemsNames.moveToFirst() ? itemsNames.getString(itemsNames.getColumnIndex("NAME")) : "";
			itemsNames.close();

			StockReport stockReport = new StockReport(barcodeItem, itemName, stock, purchasePrice, salesPrice, totalPurchasePrice, totalSalesPrice);
			stockReports.add(stockReport);
		}
		cursor.close();
		return stockReports;
	}

	/**
	 * Returns an open cursor when the customer has bills, and null otherwise. A non-null cursor
	 * must be closed by the caller.
	 */
	public Cursor getCustomerBills(String customerId) {
		Cursor cursor = db.rawQuery(" select BILL_NUM," +
				"GRAND_TOTAL,PAID_AMOUNT from BILL_DETAILS_TABLE where" +
				" CUSTOMER_ID =? ", new String[]{customerId});
		if (cursor.getCount() > 0) {
			return cursor;
		} else {
			cursor.close();
		}
		return null;
	}

	/**
	 * getCount() runs the query at once instead of on the first move. Its result is discarded, and
	 * an empty cursor is returned rather than null.
	 */
	public Cursor getUnsyncedFinishedBills() {
		Cursor cursor = db.rawQuery("select * from BILL_DETAILS_TABLE WHERE BILL_DETAILS_SYNC_STATUS=? and STATUS = ? ", new String[]{"0", "Finished"});
		cursor.getCount();
		return cursor;
	}

	/**
	 * Returns null when the bill has no items.
	 */
	public Cursor getBillItems(String billNo) {
		Cursor cursor = db.rawQuery("select * from BILL_ITEMS_TABLE where BILL_NO=?", new String[]{billNo});

		if (cursor.getCount() > 0) {
			return cursor;
		}

		return null;
	}

	public Cursor getUnitByServerId(String unitId) {
		Cursor cursor = db.rawQuery("select * from UNIT_TABLE where UNIT_TABLE.SERVER_UNIT_AUTO_ID=?", new String[]{unitId});
		if (cursor.getCount() > 0) {
			Log.d("crsr", String.valueOf(cursor));
			return cursor;
		}
		return null;
	}

	/**
	 * Writes the payment figures to the bill and returns the number of rows changed, which is 0
	 * when no bill has this number. DUE_AMOUNT always receives the balance amount.
	 */
	public long updateBillDetails(String
										  netTotal, String paymentType, String totalAmount, String paidAmount, String balanceAmount, String billNo, String grandTotal) {

		ContentValues cv = new ContentValues();
		cv.put("PAYMENT_TYPE", paymentType);
		cv.put("TOTALAMOUNT", totalAmount);
		Log.d("TOTALLL", totalAmount);
		cv.put("NET_TOTAL", netTotal);
		cv.put("GRAND_TOTAL", grandTotal);
		cv.put("PAID_AMOUNT", paidAmount);
		cv.put("BALANCE_AMOUNT", balanceAmount);
		cv.put("DUE_AMOUNT", balanceAmount);
		cv.put("BILL_NUM", billNo);
		// Resetting the sync status to 0 lets getUnsyncedFinishedBills pick this bill up once it
		// is finished.
		cv.put("BILL_DETAILS_SYNC_STATUS", "0");
		long res = db.update("BILL_DETAILS_TABLE", cv, "BILL_NO = ?", new String[]{billNo});
		return res;
	}

	/**
	 * PAID_AMOUNT is set to the total amount, so after this call the bill reads as fully paid.
	 */
	public void updateBillTaxTotals(String billNo, String grandTotal, String VAT, String totalAmount,
									String discount, String IGST, String SGST, String CGST) {

		ContentValues cv = new ContentValues();
		cv.put("GRAND_TOTAL", grandTotal);
		cv.put("TOTALAMOUNT", totalAmount);
		cv.put("PAID_AMOUNT", totalAmount);
		cv.put("VAT", VAT);
		cv.put("IGST", IGST);
		cv.put("SGST", SGST);
		cv.put("CGST", CGST);
		cv.put("DISCOUNT", discount);
		Log.d("GRAN", totalAmount);
		long res = db.update("BILL_DETAILS_TABLE", cv, "BILL_NO = ?", new String[]{billNo});
		Log.d("UPDATED", String.valueOf(res));
	}

	/**
	 * Inserts the item, or updates it when a matching row already exists for this bill. The bill
	 * prefix is stripped from the barcode before both the lookup and the write, so stored barcodes
	 * never contain it. replace removes every occurrence, not only a leading one; for example,
	 * with prefix "AB", "AB1001" becomes "1001".
	 */
	public boolean saveBillItem(SalesItem billItem) {
		String companyCode = helper.getBillPrefix();
		String barcodeVal = billItem.getBarcode();
		if (barcodeVal != null && !barcodeVal.isEmpty() && barcodeVal.contains(companyCode)) {
			barcodeVal = barcodeVal.replace(companyCode, "");
		}

		Cursor existingItems;
		// Barcode-enabled items are keyed by bill, item and barcode. Others are keyed by bill and
		// item only, so each such item keeps a single row per bill.
		if (billItem.getBarcodeEnabled() == 1) {
			existingItems = db.rawQuery("SELECT * FROM BILL_ITEMS_TABLE WHERE BILL_NO =? and ITEM_ID=? and BARCODE=?",
					new String[]{billItem.getBillNo(), billItem.getItemId(), barcodeVal});
		} else {
			existingItems = db.rawQuery("SELECT * FROM BILL_ITEMS_TABLE WHERE BILL_NO =? and ITEM_ID=?",
					new String[]{billItem.getBillNo(), billItem.getItemId()});
		}
		ContentValues row = new ContentValues();
		row.put("SERVER_BILL_AUTO_ITEM_ID", billItem.getServerBillItemId());
		row.put("BILL_NO", billItem.getBillNo());
		row.put("ITEM_ID", billItem.getItemId());
		row.put("BARCODE", barcodeVal);
		row.put("BARCODE_ENABLED", billItem.getBarcodeEnabled());
		row.put("QUANTITY", billItem.getQuantity());
		// PACK_QTY is written only when present, so an update with a null pack quantity keeps the
		// stored value.
		if (billItem.getPackQty() != null) row.put("PACK_QTY", billItem.getPackQty());
		row.put("RETURN_QTY", billItem.getReturnQty());
		row.put("RATE", billItem.getRate());
		row.put("PURCHASE_LAST_RATE", "0");
		row.put("SOLED_QTY", billItem.getQuantity());
		row.put("SOLED_SALES_RATE", billItem.getRate());
		row.put("SOLED_PROFIT", "0");
		row.put("TOTAL", billItem.getTotal());
		row.put("TAX_AMOUNT", billItem.getTaxAmount());
		row.put("IGST", billItem.getTaxAmount());
		row.put("SGST", billItem.getSgst());
		row.put("CGST", billItem.getCgst());
		row.put("BILL_UNIT_ID", billItem.getUnitId());
		row.put("QTY_TYPE", "UNIT");
		row.put("BILL_DELETE_SALE_ITEM", "false");
		row.put("IS_PACKAGE", billItem.getIsPackage());
		row.put("BILL_ITEM_SYNC_STATUS", "1");
		row.put("BILL_TOTQ", billItem.getQuantity());
		row.put("TAX_SLAB", billItem.getTaxSlab());
		// The other name is written only for spot entries, so updating a non-spot item leaves any
		// earlier name in place.
		if (billItem.getIsSpotEntry() == 1)
			row.put("BILL_ITEM_OTHER_NAME", billItem.getOtherName());
		row.put("IS_SPOTENTRY", billItem.getIsSpotEntry());

		AppLog.d("addSalesBillItems: billNo: %s", billItem.getBillNo());
		// BILL_DATE is copied from the bill header. If the header row is missing, the column is
		// left out of the write.
		Cursor billDetails = db.rawQuery("SELECT DATE FROM BILL_DETAILS_TABLE WHERE BILL_NO =? ", new String[]{billItem.getBillNo()});
		if (billDetails.moveToFirst()) {
			String date = billDetails.getString(billDetails.getColumnIndex("DATE"));
			row.put("BILL_DATE", date);
			AppLog.d("addSalesBillItems: date: %s", date);
			billDetails.close();
		}

		// Insert returns -1 on failure, while update returns a row count. An update that matches
		// no rows still returns 0, which counts as success.
		long ret = -1;
		if (existingItems.moveToFirst())
			if (billItem.getBarcodeEnabled() == 1)
				ret = db.update("BILL_ITEMS_TABLE", row, "BILL_NO =? and ITEM_ID=? and BARCODE=?",
						new String[]{billItem.getBillNo(), billItem.getItemId(), barcodeVal});
			else ret = db.update("BILL_ITEMS_TABLE", row, "BILL_NO =? and ITEM_ID=?",
					new String[]{billItem.getBillNo(), billItem.getItemId()});
		else ret = db.insert("BILL_ITEMS_TABLE", null, row);

		existingItems.close();
		return ret != -1;
	}

	/**
	 * Returns "VALUE EXISTS" when this name and password pair is already registered. Otherwise it
	 * returns the new row id as text, which is "-1" if the insert fails.
	 */
	public String registerUser(String uId, String url, String name, String
			pwd, String mobile, String status) {
		Cursor registerCheckCursor = db.rawQuery("SELECT * FROM REGISTER_DETAIL_TABLE WHERE REGISTER_USER_NAME =? and " +
				"REGISTER_PSWD =?", new String[]{name, pwd});

		if (registerCheckCursor.getCount() > 0) {
			registerCheckCursor.moveToLast();
			return "VALUE EXISTS";

		} else {

			ContentValues cv = new ContentValues();

			cv.put("U_ID", uId);

			cv.put("URL", url);
			cv.put("REGISTER_USER_NAME", name);
			cv.put("REGISTER_PSWD", pwd);
			cv.put("REGISTER_MOBILE", mobile);
			cv.put("REGISTER_STATUS", status);
			long res = db.insert("REGISTER_DETAIL_TABLE", null, cv);
			return String.valueOf(res);
		}

	}

	/**
	 * The row is matched on the supplier invoice number, not on a bill number column.
	 */
	public void updatePurchaseVat(String billNo, String vat) {
		ContentValues cv = new ContentValues();
		cv.put("PURCHASE_VAT", vat);
		db.update("PURCHASE_DETAILS_TABLE", cv, "PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=?", new String[]{billNo});
	}

	/**
	 * Items without any STOCK_TABLE row are left out, and only the first stock row's
	 * REMAINING_STOCK is used. itemAdded is true when the item already appears in the stock return
	 * list for this bill.
	 */
	public List<ItemStockDetail> getItemStockDetails(String billNo) {
		Cursor itemCursor = db.rawQuery("SELECT * FROM ITEM_TABLE", new String[]{});
		List<ItemStockDetail> stockDetails = new ArrayList<>();
		while (itemCursor.moveToNext()) {
			long id = itemCursor.getLong(itemCursor.getColumnIndex("ID"));
			long serverId = itemCursor.getLong(itemCursor.getColumnIndex("SERVER_ITEM_AUTO_ID"));
			String name = itemCursor.getString(itemCursor.getColumnIndex("NAME"));
			String hsnCode = itemCursor.getString(itemCursor.getColumnIndex("HSN_CODE"));
			String brand = itemCursor.getString(itemCursor.getColumnIndex("ITEM_BRAND"));
			double rate = itemCursor.getDouble(itemCursor.getColumnIndex("RATE"));
			double itemTax = itemCursor.getDouble(itemCursor.getColumnIndex("ITEM_TAX"));

			Cursor cursor = db.rawQuery("SELECT * FROM STOCK_TABLE WHERE ITEM_ID=?", new String[]{String.valueOf(id)});
			if (cursor.moveToFirst()) {
				int remainingStock = cursor.getInt(cursor.getColumnIndex("REMAINING_STOCK"));
				Cursor itemStockCursor = db.rawQuery("SELECT * FROM STOCK_RETURN_ITEM_TABLE WHERE BILL_NO=? and ITEM_ID=?", new String[]{billNo, String.valueOf(id)});

				boolean itemAdded = itemStockCursor.moveToFirst();
				itemStockCursor.close();
				Log.d(logTag, "getItemStockDetails: itemAdded: " + itemAdded);
				ItemStockDetail detail = new ItemStockDetail(id, serverId, name, remainingStock, hsnCode, brand, rate, itemTax, billNo, itemAdded);
				stockDetails.add(detail);
				cursor.close();
			}
		}

		itemCursor.close();
		return stockDetails;
	}

	/**
	 * Only barcode-enabled stock rows are included. The CAST makes the bound string compare as an
	 * integer.
	 */
	public List<StockReport> getStockByItemId2(String itemId) {
		Cursor cursor = db.rawQuery("SELECT * FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", new String[]{itemId, "1"});
		List<StockReport> stockReports = new ArrayList<>();
		while (cursor.moveToNext()) {
			String barcodeItem = cursor.getString(cursor.getColumnIndex("BARCODE"));
			double salesPrice = cursor.getDouble(cursor.getColumnIndex("SALES_PRICE"));
			double purchasePrice = cursor.getDouble(cursor.getColumnIndex("PURCHASE_PRICE"));
			int stock = cursor.getInt(cursor.getColumnIndex("REMAINING_STOCK"));
			double totalSalesPrice = stock * salesPrice;
			double totalPurchasePrice = stock * purchasePrice;

			Cursor itemsNames = db.rawQuery("SELECT NAME FROM ITEM_TABLE WHERE ID=?", new String[]{itemId});
			String itemName = itemsNames.moveToFirst() ? itemsNames.getString(itemsNames.getColumnIndex("NAME")) : "";
			itemsNames.close();

			StockReport stockReport = new StockReport(barcodeItem, itemName, stock, purchasePrice, salesPrice, totalPurchasePrice, totalSalesPrice);
			stockReports.add(stockReport);
		}
		cursor.close();
		return stockReports;
	}

	public Cursor getBillItemsWithDetails(String billNo) {
		// Both placeholders take the bill number, once for the items and once for the header.
		// Items with no ITEM_TABLE row are excluded by the join.
		Cursor cursor = db.rawQuery("select * from BILL_ITEMS_TABLE bit,BILL_DETAILS_TABLE bdt,ITEM_TABLE it where bit.BILL_NO=? and bdt.BILL_NO=? and it.ID=bit.ITEM_ID ", new String[]{billNo, billNo});
		if (cursor.getCount() > 0) {
			return cursor;
		}
		return null;
	}


	//get finished bills
	public Cursor getFinishedBills() {
		Cursor cursor = db.rawQuery(" select * from BILL_DETAILS_TABLE WHERE  STATUS = ? ", new String[]{"Finished"});
		cursor.getCount();
		return cursor;
	}

	public Cursor getBillByServerId(String billId) {
		Cursor cursor = db.rawQuery("select * from BILL_DETAILS_TABLE where BILL_DETAILS_TABLE.SERVER_BILL_ID=?", new String[]{billId});
		if (cursor.getCount() > 0) {
			Log.d("crsr", String.valueOf(cursor));
			return cursor;
		}
		return null;
	}

	public Cursor getUnitServerId(String id) {
		Cursor cursor = db.rawQuery("select UNIT_TABLE.SERVER_UNIT_AUTO_ID from UNIT_TABLE where UNIT_TABLE.UNIT_ID=?", new String[]{id});
		if (cursor.getCount() > 0) {
			Log.d("crsr", String.valueOf(cursor));
			return cursor;
		}
		return null;
	}

	/**
	 * IGST holds the full tax, and SGST and CGST get half each; for example, 18.0 gives 9.0 and
	 * 9.0. Double.parseDouble throws on a null or non-numeric tax. This matches every row of the
	 * item in the bill, whatever its barcode.
	 */
	public String updateBillItemTax(String billNo, String price, String qty, String total, String tax, String itemId) {
		ContentValues cv = new ContentValues();
		cv.put("QUANTITY", qty);
		cv.put("RATE", price);
		cv.put("TOTAL", total);
		cv.put("TAX_AMOUNT", tax);
		cv.put("IGST", tax);
		double tempTax = Double.parseDouble(tax);
		cv.put("SGST", tempTax / 2);
		cv.put("CGST", tempTax / 2);
		// A sync status of 0 marks the edited row as pending upload again.
		cv.put("BILL_ITEM_SYNC_STATUS", "0");
		String res = String.valueOf(db.update("BILL_ITEMS_TABLE", cv, "BILL_NO =? and ITEM_ID=?", new String[]{billNo, itemId}));
		return res;
	}

	/**
	 * Returns false only when no row has this tax value. A found row always yields true.
	 */
	public boolean updateTax(Tax tax) {
		long res = -1;
		Cursor cursor = db.rawQuery("SELECT * FROM TAX_TABLE WHERE TAX_VALUE=?", new String[]{String.valueOf(tax.getTaxValue())});
		if (cursor.moveToFirst()) {
			ContentValues cv = new ContentValues();
			cv.put("SERVER_TAX_AUTO_ID", tax.getServerTaxId());
			cv.put("TAX_SYNC_STATUS", 1);
			res = db.update("TAX_TABLE", cv, "TAX_VALUE=?", new String[]{String.valueOf(tax.getTaxValue())});
		}
		cursor.close();
		return res != -1;
	}

	/**
	 * Returns 0, not a row id, when the tax value already exists. On insert, TAX_TYPE receives the
	 * server tax id.
	 */
	public long insertTax(String tax, String serverTaxId) {
		Cursor cursor = db.rawQuery("SELECT * FROM TAX_TABLE WHERE TAX_VALUE =? ", new String[]{tax});
		if (cursor.getCount() > 0) {
			cursor.close();
			return 0;
		} else {
			ContentValues cv = new ContentValues();

			cv.put("TAX_VALUE", tax);
			cv.put("SERVER_TAX_AUTO_ID", serverTaxId);
			cv.put("TAX_TYPE", serverTaxId);
			cv.put("TAX_SYNC_STATUS", "0");
			long res = db.insert("TAX_TABLE", null, cv);
			cursor.close();
			return res;
		}
	}

	/**
	 * Upserts a tax keyed on its server id. If several rows share that id, only the last TAX_ID
	 * read is updated.
	 */
	public long saveTax(int taxId, String tax, String taxType) {
		long res = -1;
		Cursor cursor = null;
		try {
			String id = null;
			cursor = db.rawQuery("SELECT * FROM TAX_TABLE WHERE SERVER_TAX_AUTO_ID =? ", new String[]{String.valueOf(taxId)});
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					id = cursor.getString(cursor.getColumnIndex("TAX_ID"));
				}
				ContentValues cv = new ContentValues();
				cv.put("TAX_VALUE", tax);
				cv.put("TAX_TYPE", taxType);
				cv.put("TAX_SYNC_STATUS", "1");
				res = db.update("TAX_TABLE", cv, "TAX_ID =? ", new String[]{id});
			} else {
				ContentValues cv = new ContentValues();
				cv.put("TAX_VALUE", tax);
				cv.put("SERVER_TAX_AUTO_ID", taxId);
				cv.put("TAX_TYPE", taxType);
				cv.put("TAX_SYNC_STATUS", "1");
				res = db.insert("TAX_TABLE", null, cv);
			}
			return res;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * The status must be exactly "Finished" for the finished-bill queries to match it.
	 */
	public void markBillFinished(String billNo) {
		// Mark this bill as finished
		ContentValues values = new ContentValues();
		values.put("STATUS", "Finished");
		db.update("BILL_DETAILS_TABLE", values, "BILL_NO= ?", new String[]{billNo});
	}

	/**
	 * Non-barcoded rows are summed, and barcoded rows are valued one by one. Any stock above the
	 * barcoded count is valued at the summed prices. For example, a non-barcoded stock of 10 at
	 * sales price 5 plus barcoded rows of 3 units at 7 gives 21 + (10 - 3) * 5 = 56. When an item
	 * has no non-barcoded rows, SUM yields NULL, which the getters read as 0.
	 */
	public List<StockReport> getStockSummaryByItem() {
		// Get all items with their names and IDs
		Cursor cursor = db.rawQuery("SELECT NAME, ID FROM ITEM_TABLE", new String[]{});
		List<StockReport> stockSummary = new ArrayList<>();
		while (cursor.moveToNext()) {
			String itemId = cursor.getString(cursor.getColumnIndex("ID"));
			String itemName = cursor.getString(cursor.getColumnIndex("NAME"));

			// Get sum of stock where barcodeItem is false (non-barcoded)
			Cursor stockCursor = db.rawQuery("SELECT SUM(REMAINING_STOCK) as stock, SUM(SALES_PRICE) as sales_price, SUM(PURCHASE_PRICE) as purchase_price FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", new String[]{itemId, "0"});
			double salesPrice = 0;
			double purchasePrice = 0;
			int stock = 0;
			if (stockCursor.moveToFirst()) {
				stock = stockCursor.getInt(stockCursor.getColumnIndex("stock"));
				salesPrice = stockCursor.getDouble(stockCursor.getColumnIndex("sales_price"));
				purchasePrice = stockCursor.getDouble(stockCursor.getColumnIndex("purchase_price"));
			}
			stockCursor.close();

			// Get all barcoded stock items for this item
			Cursor barcodedCursor = db.rawQuery("SELECT SALES_PRICE, PURCHASE_PRICE, REMAINING_STOCK FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", new String[]{itemId, "1"});
			double totalSalesPrice = 0;
			double totalPurchasePrice = 0;
			int totalBarcodedStock = 0;
			while (barcodedCursor.moveToNext()) {
				double sp = barcodedCursor.getDouble(barcodedCursor.getColumnIndex("SALES_PRICE"));
				double pp = barcodedCursor.getDouble(barcodedCursor.getColumnIndex("PURCHASE_PRICE"));
				int st = barcodedCursor.getInt(barcodedCursor.getColumnIndex("REMAINING_STOCK"));
				totalBarcodedStock += st;
				totalSalesPrice += sp * st;
				totalPurchasePrice += pp * st;
			}
			barcodedCursor.close();

			// Subtract number of barcoded items from the stock to avoid double counting
			if (stock > totalBarcodedStock) {
				int nonBarcodedStock = stock - totalBarcodedStock;
				totalSalesPrice += nonBarcodedStock * salesPrice;
				totalPurchasePrice += nonBarcodedStock * purchasePrice;
			}

			// The reported stock is the non-barcoded sum only, and the barcode is null because
			// this row covers the whole item.
			StockReport report = new StockReport(null, itemName, stock, purchasePrice, salesPrice, totalPurchasePrice, totalSalesPrice);
			stockSummary.add(report);
		}
		cursor.close();
		return stockSummary;
	}

	/**
	 * DATE() reduces the stored value to YYYY-MM-DD, so the bounds must use that form. BETWEEN
	 * includes both ends. Rows whose item no longer exists are dropped.
	 */
	public List<StockInReport> getStockInReports(String fromDate, String toDate) {
		Cursor cursor = db.rawQuery("SELECT * FROM STOCK_IN_REPORTS WHERE DATE(DATE) between ? and ?", new String[]{fromDate, toDate});
		List<StockInReport> stockInReports = new ArrayList<>();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String stockInId = cursor.getString(cursor.getColumnIndex("STOCK_IN_ID"));
				String stockId = cursor.getString(cursor.getColumnIndex("STOCK_ID"));
				String itemId = cursor.getString(cursor.getColumnIndex("ITEM_ID"));
				String quantity = cursor.getString(cursor.getColumnIndex("QUANTITY"));
				String remarks = cursor.getString(cursor.getColumnIndex("REMARKS"));
				String date = cursor.getString(cursor.getColumnIndex("DATE"));
				String time = cursor.getString(cursor.getColumnIndex("TIME"));

				Cursor itemCursor = db.rawQuery("SELECT * FROM ITEM_TABLE WHERE ID = ?", new String[]{itemId});
				if (itemCursor.getCount() > 0) {
					itemCursor.moveToFirst();
					String itemName = itemCursor.getString(itemCursor.getColumnIndex("NAME"));
					StockInReport stockInReport = new StockInReport(stockInId, stockId, itemId, quantity, remarks, date, time, itemName);
					stockInReports.add(stockInReport);
				}
			}
		}
		return stockInReports;
	}

	public Cursor getBillItemsByBillNo(String billNo) {
		Cursor cursor = db.rawQuery("select * from BILL_ITEMS_TABLE bit,BILL_DETAILS_TABLE bdt,ITEM_TABLE it where bit.BILL_NO=? and bdt.BILL_NO=? and it.ID=bit.ITEM_ID ", new String[]{billNo, billNo});
		if (cursor.getCount() > 0) {
			return cursor;
		}
		return null;
	}

	/**
	 * Uses the same date rule. This method always returns a cursor, even an empty one, and never
	 * null.
	 */
	public Cursor getFinishedBillsByDateAndCustomer(String fromDate, String toDate, String customerId) {
		return db.rawQuery(" SELECT * FROM BILL_DETAILS_TABLE WHERE  STATUS = ? and DATE(BILL_DETAILS_TABLE.DATE) between ? and ? and CUSTOMER_ID=? ",
				new String[]{"Finished", fromDate, toDate, customerId});
	}

	public Cursor getBillByInvoiceNum(String invNo) {
		Cursor cursor = db.rawQuery("select * from BILL_DETAILS_TABLE where BILL_DETAILS_INVOICE_NUM=?", new String[]{invNo});
		if (cursor.getCount() > 0) {
			return cursor;
		}
		return null;
	}

	public Cursor getRegisteredUsers() {
		Cursor cursor = db.rawQuery("SELECT * from REGISTER_DETAIL_TABLE", new String[]{});
		if (cursor.getCount() > 0) {
			return cursor;
		}
		return null;
	}

	/**
	 * Same as updateBillItemTax, but only the row with the given barcode is changed.
	 */
	public String updateBillItemTaxWithBarcode(String billNo, String price, String qty, String total, String tax, String itemId, String barcode) {
		ContentValues cv = new ContentValues();
		cv.put("QUANTITY", qty);
		cv.put("RATE", price);
		cv.put("TOTAL", total);
		cv.put("TAX_AMOUNT", tax);
		cv.put("IGST", tax);
		double tempTax = Double.parseDouble(tax);
		cv.put("SGST", tempTax / 2);
		cv.put("CGST", tempTax / 2);
		cv.put("BILL_ITEM_SYNC_STATUS", "0");
		String res = String.valueOf(db.update("BILL_ITEMS_TABLE", cv, "BILL_NO =? and ITEM_ID=? and BARCODE=?", new String[]{billNo, itemId, barcode}));
		return res;
	}
}
