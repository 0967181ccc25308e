package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.billing.Amount;
import app.billing.BillNum;
import app.billing.PersonName;
import com.dorvavia.android.transz.purchase.PurchaseOrder;
import com.dorvavia.android.transz.stockreturn.StockReturn;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import logging.AppLog;
import app.sync.Category2;
import app.sync.Group2;
import app.sync.Party2;

@SuppressLint("Range")
public class DatabaseManager {
	public SQLiteDatabase db;
	private final Context context;
	public SharedPreferences prefs;
	public SharedPreferences.Editor editor;

	public boolean saveIncome(BillNum billNum, PersonName newName, Category2 category2, Amount amount, String description) {
		String categoryId = "";
		// A missing income category leaves category_id empty, and the income is still inserted.
		Cursor c = db.rawQuery("SELECT id FROM categories WHERE name=? and type=?", new String[]{category2.unwrap(), "income"});
		if (c.moveToFirst()) {
			categoryId = c.getString(c.getColumnIndex("id"));
		}
		c.close();

		String dateTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));

		ContentValues cv = new ContentValues();
		cv.put("bill_no", billNum.getBillNum());
		cv.put("group_id", "");
		cv.put("category_id", categoryId);
		cv.put("party_id", "");
		cv.put("name", newName.getName());
		cv.put("amount", amount.getAmount());
		cv.put("remarks", description);
		cv.put("type", "O");
		cv.put("date_time", dateTime);
		// Sync status 0 marks the row for upload; confirmed purchases are set to 1 once a server
		// id is stored.
		cv.put("sync_status", 0);

		return db.insert("incomes", null, cv) != -1;
	}


	public boolean updatePurchaseServerId(PurchaseOrder purchaseOrder) {
		long res = -1;
		// the order number carries the bill prefix in front of the local invoice number
		int shopNameLen = getBillPrefix().length();
		// The order number is the bill prefix followed by the local invoice number. With prefix
		// "AB" and order "AB105" the local id is "105". An order number shorter than the prefix
		// throws StringIndexOutOfBoundsException.
		String localId = purchaseOrder.getOrderNum().substring(shopNameLen);

		Cursor c = db.rawQuery("SELECT * FROM PURCHASE_DETAILS_TABLE WHERE PURCHASE_SUPPLIER_ID=? and PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=?", new String[]{purchaseOrder.getSupplierUUID(), localId});
		if (c.moveToFirst()) {
			ContentValues cValues = new ContentValues();
			cValues.put("PURCHASE_DETAILS_SERVER_ID", purchaseOrder.getId());
			cValues.put("PURCHASE_SYNC_STATUS", 1);
			res = db.update("PURCHASE_DETAILS_TABLE", cValues, "PURCHASE_SUPPLIER_ID=? and PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=?", new String[]{purchaseOrder.getSupplierUUID(), localId});
		}
		c.close();

		// db.update returns a row count, so this is true whenever a matching row was found, even
		// if zero rows changed, and false only when no row matched.
		return res != -1;
	}

	public long insertPurchaseReturnDetail(String supplierId, String billNo, String itemId, String total, String oldBalance, String grandTotal, String billDate) {
		long res;
		ContentValues cv = new ContentValues();
		cv.put("PURCHASE_RD_SUPPLIER_ID", supplierId);
		cv.put("PURCHASE_RD_BILL_NUM", billNo);
		cv.put("PURCHASE_RD_BILL_DATE", billDate);
		cv.put("PURCHASE_RD_ITEM_ID", itemId);
		cv.put("PURCHASE_RD_TOTAL", total);
		cv.put("PURCHASE_RD_OLD_BALANCE", oldBalance);
		cv.put("PURCHASE_RD_GRAND_TOTAL", grandTotal);
		res = db.insert("PURCHASE_RETURNS_DETAILS_TABLE", null, cv);
		return res;
	}

	/**
	 * A null invoice deletes nothing and reports "0". Otherwise the count of deleted rows is
	 * returned as text.
	 */
	public String deletePurchaseByInvoice(String INVOICE_NO) {
		if (INVOICE_NO == null) {
			return "0";
		}
		return String.valueOf(db.delete("PURCHASE_DETAILS_TABLE", "PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM = ?", new String[]{INVOICE_NO}));
	}

	public String getCustomerBillTotal(String startDate, String endDate, String customer) {
		String total = "";
		String customerId;

		// The shop name matches case-insensitively and only for type "R" customers with EDIT_MODE
		// "0".
		Cursor c_cust = db.rawQuery("SELECT * FROM CUSTOMER WHERE lower(SHOP_NAME)=lower(?) and CUSTOMER_TYPE=? and EDIT_MODE=?", new String[]{customer, "R", "0"});
		if (c_cust.moveToFirst()) {
			customerId = c_cust.getString(c_cust.getColumnIndex("UUID"));
			// date(DATE) is compared as text, so both bounds must be yyyy-MM-dd and inclusive. The
			// result is "" when no customer matches and null when no finished bill falls in range.
			Cursor c = db.rawQuery("SELECT sum(NET_TOTAL) as total FROM BILL_DETAILS_TABLE WHERE date(DATE) between ? and ? and CUSTOMER_ID = ? and STATUS = ?", new String[]{startDate, endDate, customerId, "Finished"});
			if (c.moveToFirst()) {
				total = c.getString(c.getColumnIndex("total"));
			}
			c.close();
		}
		c_cust.close();

		return total;
	}

	public String getReceiptCustomerId(String receiptId) {
		String customerId;

		int shopNameLen = getBillPrefix().length();
		String localId = receiptId.substring(shopNameLen);

		Cursor c = db.rawQuery("SELECT SALES_RECEIPT_MASTER_CUSTID FROM SALES_RECEIPT_MASTER_TABLE WHERE SALES_RECEIPT_MASTER_RECEIPTNO=?", new String[]{localId});
		if (c.moveToFirst()) {
			customerId = c.getString(c.getColumnIndex("SALES_RECEIPT_MASTER_CUSTID"));
		} else {
			customerId = "";
		}
		c.close();

		return customerId;
	}

	public String getUnitId(String srvUnitId) {
		String res;

		Cursor c = db.rawQuery("SELECT UNIT_ID FROM UNIT_TABLE WHERE SERVER_UNIT_AUTO_ID= ?",
				new String[]{srvUnitId});
		if (c.moveToFirst()) {
			res = c.getString(c.getColumnIndex("UNIT_ID"));
			c.close();
		} else {
			res = null;
			c.close();
		}

		return res;
	}

	public String[] getBillTotals2(String billId) {
		String grandTotal;
		String vatTotal;
		String[] bdetails = new String[2];
		// An aggregate without GROUP BY always yields one row, so this returns an array. Its
		// values are null when no row has the bill number.
		Cursor c = db.rawQuery("select sum(GRAND_TOTAL) as grand_total, sum(VAT) as vat from BILL_DETAILS_TABLE where BILL_NO = ?  ", new String[]{billId});
		if (c.moveToFirst()) {
			grandTotal = c.getString(c.getColumnIndex("grand_total"));
			vatTotal = c.getString(c.getColumnIndex("vat"));
			bdetails[0] = grandTotal;
			bdetails[1] = vatTotal;
			return bdetails;
		}
		return null;
	}

	public Cursor getSalesReturns() {
		Cursor c = db.rawQuery("select * from SALES_RETURN_TABLE ", new String[]{});
		// The caller gets an open cursor to close, or null when the table is empty.
		if (c.getCount() > 0) {
			return c;
		} else {
			return null;
		}
	}

	public String[] getPaidAmountBetween(String startDate, String endDate) {
		String paidAmount = "";

		// With no receipts in range the result is {"0"}; otherwise it is the sum as text.
		String[] resBtnDate = {"0"};

		Cursor c = db.rawQuery("SELECT *  FROM SALES_RECEIPT_TABLE WHERE  DATE(SALES_RECEIPT_TABLE.S_DATE) between ? and ?   ",
				new String[]{startDate, endDate});

		if (c.getCount() > 0) {
			Cursor c2 = db.rawQuery("SELECT sum(SALES_RECEIPT_TABLE.SALES_AMMOUNT) as paid_amount  FROM SALES_RECEIPT_TABLE WHERE  DATE(SALES_RECEIPT_TABLE.S_DATE) between ? and ?   ",
					new String[]{startDate, endDate});
			if (c2.moveToFirst()) {
				paidAmount = c2.getString(c2.getColumnIndex("paid_amount"));
				resBtnDate[0] = paidAmount;
				return resBtnDate;
			}
			return null;
		}
		return resBtnDate;
	}

	public boolean saveParty(Party2 party2, Group2 group2) {
		String groupId = "";
		Cursor c = db.rawQuery("SELECT * FROM groups WHERE name=?", new String[]{group2.unwrap()});
		if (c.moveToFirst()) {
			groupId = c.getString(c.getColumnIndex("id"));
		}
		c.close();

		ContentValues cv = new ContentValues();
		cv.put("name", party2.unwrap());
		cv.put("group_id", groupId);
		cv.put("sync_status", 0);

		return db.insert("parties", null, cv) != -1;
	}

	public String updatePurchaseTable(String date, String totalAmount, String paidAmount, String balanceAmount, String paymentType, String supplier, String INVOICE_NO) {
		AppLog.d("in updatePurchaseTable");
		String purchaseId;
		Cursor currPurch;
		Cursor c_supplier = db.rawQuery("SELECT * FROM SUPPLIER WHERE lower(SUPPLIER_NAME)=lower(?)", new String[]{supplier});
		if (c_supplier != null && c_supplier.moveToFirst()) {
			purchaseId = c_supplier.getString(c_supplier.getColumnIndex("UUID"));
			currPurch = db.rawQuery("select pi.* from PURCHASE_ITEMS_TABLE pi, PURCHASE_DETAILS_TABLE pd where pi.PURCHASE_ITEMS_BILL_ID = pd.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM  and pd.PURCHASE_SUPPLIER_ID = ? and pi.PURCHASE_ITEMS_BILL_ID=?", new String[]{purchaseId, INVOICE_NO});

			if (currPurch.getCount() > 0) {
				AppLog.d("currPurch");
				while (currPurch.moveToNext()) {

					float purchaseRate = currPurch.getFloat(currPurch.getColumnIndex("PURCHASE_ITEM_PURCHASE_RATE"));
					float salesRate = currPurch.getFloat(currPurch.getColumnIndex("PURCHASE_ITEM_SALES_RATE"));
					String purchaseItemId = currPurch.getString(currPurch.getColumnIndex("PURCHASE_AUTO_ITEM_ID"));
					String itemName = currPurch.getString(currPurch.getColumnIndex("PURCHASE_ITEM_NAME"));
					String purchaseQty = currPurch.getString(currPurch.getColumnIndex("PURCHASE_ITEM_QTY"));
					int isPackage = currPurch.getInt(currPurch.getColumnIndex("IS_PACKAGE"));
					int packQty = currPurch.getInt(currPurch.getColumnIndex("PACK_QTY"));

					AppLog.d("purchaseQty: %s", purchaseQty);

					// A package line counts in packs, so stock is converted to single units. Three
					// packs with PACK_QTY 12 add 36. A non-integer quantity throws
					// NumberFormatException.
					int inputStock = Integer.parseInt(purchaseQty);
					if (isPackage == 1) {
						inputStock *= packQty;
					}

					AppLog.d("inputStock: %d", inputStock);

					int ret = 0;

					ContentValues cValues = new ContentValues();
					cValues.put("EDIT_MODE", 0);
					ret = db.update("PURCHASE_ITEMS_TABLE", cValues, "PURCHASE_AUTO_ITEM_ID=?", new String[]{purchaseItemId});
					AppLog.d("updatePurchaseTable: updated: %s", ret);

					Cursor c_item = db.rawQuery("SELECT * FROM ITEM_TABLE WHERE lower(NAME)=lower(?)", new String[]{itemName});
					if (c_item != null && c_item.moveToFirst()) {
						String itemId = c_item.getString(c_item.getColumnIndex("ID"));

						// package rates are stored per single unit
						if (isPackage == 1) {
							purchaseRate /= packQty;
						}
						if (isPackage == 1) {
							salesRate /= packQty;
						}

						updateItemRates(itemId, String.valueOf(purchaseRate), String.valueOf(salesRate));

						//update stock
						Cursor c_stock = db.rawQuery("SELECT * FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", new String[]{itemId, "0"});
						if (c_stock != null && c_stock.moveToFirst()) {
							int qty = c_stock.getInt(c_stock.getColumnIndex("QUANTITY"));
							int remaining = c_stock.getInt(c_stock.getColumnIndex("REMAINING_STOCK"));
							int pStock = c_stock.getInt(c_stock.getColumnIndex("PURCHASE_STOCK"));
							ContentValues values = new ContentValues();
							values.put("ITEM_ID", itemId);
							// QUANTITY, PURCHASE_STOCK and REMAINING_STOCK all grow by the same
							// unit count so they stay in step.
							values.put("QUANTITY", qty + inputStock);
							values.put("PURCHASE_STOCK", pStock + inputStock);
							values.put("REMAINING_STOCK", remaining + inputStock);
							values.put("PURCHASE_PRICE", purchaseRate);
							values.put("SALES_PRICE", salesRate);

							db.update("STOCK_TABLE", values, "ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", new String[]{itemId, "0"});
							Cursor c = db.rawQuery("SELECT sum(pi.PURCHASE_ITEM_TOTAL) as TOTAL FROM PURCHASE_ITEMS_TABLE pi, PURCHASE_DETAILS_TABLE pd WHERE pi.PURCHASE_ITEMS_BILL_ID=pd.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM and pi.PURCHASE_ITEMS_BILL_ID=?", new String[]{INVOICE_NO});
							if (c != null && c.moveToFirst()) {
								c.getString(c.getColumnIndex("TOTAL"));
								prefs.getString("PURCHASE_PREFIX", "");
								// The purchase header is overwritten with the caller's amounts
								// once for each item that has a stock row. Total and grand total
								// both take totalAmount, and sync status 0 queues it for upload.
								ContentValues ct_values = new ContentValues();
								ct_values.put("PURCHASE_TOTAL", totalAmount);
								ct_values.put("PURCHASE_GRAND_TOTAL", totalAmount);
								ct_values.put("PURCHASE_TYPE", "P");
								ct_values.put("PURCHASE_PAYMENT_TYPE", paymentType);
								ct_values.put("PURCHASE_PAID_AMOUNT", paidAmount);
								ct_values.put("PURCHASE_BALANCE_AMOUNT", balanceAmount);
								ct_values.put("PURCHASE_DUE_AMOUNT", balanceAmount);
								ct_values.put("PURCHASE_STATUS", "finish");
								ct_values.put("PURCHASE_SYNC_STATUS", "0");
								db.update("PURCHASE_DETAILS_TABLE", ct_values, "PURCHASE_SUPPLIER_ID=? and PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=?", new String[]{purchaseId, INVOICE_NO});
								c.close();
							}
							c_stock.close();
						}
						c_item.close();
					}
				}
				currPurch.close();
			}
			c_supplier.close();
		} else {
			currPurch = null;
		}
		// Returns the text form of the cursor reference, or "null" when no supplier name matches,
		// so it only tells those two cases apart.
		return String.valueOf(currPurch);
	}

	public String insertPurchaseReturnItem(String purchaseBillId, String purchaseReturnId, String itemName, String qty, String price, String taxAmount, String rate, String retItemId, String totalRate, String totalReturnQty) {
		long res;

		ContentValues cv = new ContentValues();
		cv.put("PR_ID", purchaseReturnId);
		cv.put("PURCHASE_RETURN_ITEM_ID", retItemId);
		cv.put("PURCHASE_RETURN_ITEM_NAME", itemName);
		cv.put("PURCHASE_RETURN_QTY", qty);
		cv.put("PURCHASE_RETURN_PRICE", price);
		cv.put("PURCHASE_RETURN_RATE", rate);
		cv.put("PURCHASE_RETURN_TOTAL_RATE", totalRate);
		cv.put("PURCHASE_RETURN_TOTAL_QTY", totalReturnQty);
		cv.put("PURCHASE_RETURN_TAX_AMOUNT", taxAmount);

		res = db.insert("PURCHASE_RETURN_ITEM_TABLE", null, cv);

		Cursor c1 = db.rawQuery("select * from STOCK_TABLE where ITEM_ID=?", new String[]{retItemId});
		String qtn = null;
		if (c1.getCount() > 0) {
			c1.moveToNext();
			qtn = c1.getString(c1.getColumnIndex("QUANTITY"));
		}

		int totalQty = 0;
		try {
			// With no stock row, qtn is null and parseInt throws. The exception is swallowed and
			// QUANTITY is written as "0".
			totalQty = Integer.parseInt(qtn) + Integer.parseInt(totalReturnQty);
		} catch(NumberFormatException ignored) {}

		ContentValues cValues1 = new ContentValues();
		cValues1.put("QUANTITY", String.valueOf(totalQty));
		db.update("STOCK_TABLE", cValues1, "ITEM_ID =? ", new String[]{retItemId});

		Cursor cqua = db.rawQuery("select * from PURCHASE_ITEMS_TABLE where PURCHASE_ITEMS_BILL_ID=? and PURCHASE_ITEM_ID=?", new String[]{purchaseBillId, retItemId});
		if (cqua.getCount() > 0) {
			cqua.moveToNext();
			qtn = cqua.getString(cqua.getColumnIndex("PRETURN_QTY"));
		}
		cqua.close();
		// adds the earlier returned quantity, if any, to this return
		String returnQty = qtn != null ? String.valueOf(Integer.parseInt(totalReturnQty) + Integer.parseInt(qtn)) : totalReturnQty;
		ContentValues cValues2 = new ContentValues();
		cValues2.put("PRETURN_QTY", returnQty);
		db.update("PURCHASE_ITEMS_TABLE", cValues2, "PURCHASE_ITEMS_BILL_ID =? ", new String[]{purchaseBillId});

		return String.valueOf(res);
	}

	public boolean deletePurchaseItem(String INVOICE_NO, String itemId) {
		long res;

		res = db.delete("PURCHASE_ITEMS_TABLE", "PURCHASE_ITEMS_BILL_ID=? and PURCHASE_ITEM_ID=?", new String[]{INVOICE_NO, itemId});

		// True only when at least one row was removed.
		return res != 0;
	}

	public String getCustomerUuid(long serverCustomerId, String customerName) {
		String customerId;

		// Both the exact shop name and the server id must match. The result is "" when none does.
		Cursor c = db.rawQuery("SELECT UUID FROM CUSTOMER WHERE SHOP_NAME=? and SERVER_CUSTOMER_ID=?", new String[]{customerName, String.valueOf(serverCustomerId)});

		if (c.moveToFirst()) {
			customerId = c.getString(c.getColumnIndex("UUID"));
		} else {
			customerId = "";
		}
		c.close();

		return customerId;
	}

	public long getReceiptAutoId(String receiptId) {
		long res;

		int shopNameLen = getBillPrefix().length();
		String localId = receiptId.substring(shopNameLen);

		Cursor c = db.rawQuery("SELECT SALES_RECEIPT_MASTER_AUTO_ID FROM SALES_RECEIPT_MASTER_TABLE WHERE SALES_RECEIPT_MASTER_RECEIPTNO=?", new String[]{localId});
		if (c.moveToFirst()) {
			res = c.getLong(c.getColumnIndex("SALES_RECEIPT_MASTER_AUTO_ID"));
		} else {
			// 0 means no receipt with that local number exists.
			res = 0;
		}
		c.close();

		return res;
	}

	public String getBillPrefix() {
		String billPrefix = "";
		// The prefix always comes from the account with the lowest id.
		Cursor c = db.rawQuery("SELECT bill_prefix FROM user_accounts ORDER BY id ASC LIMIT 1", null);
		if (c.moveToFirst()) {
			String s = c.getString(c.getColumnIndex("bill_prefix"));
			// The prefix column can hold the literal text "NULL" or "null". Both count as no
			// prefix, so the substring calls that strip it keep the whole id.
			if (s != null && !s.equals("NULL") && !s.equals("null")) {
				billPrefix = s;
			}
		}
		c.close();

		return billPrefix;
	}

	public String[] getBillAmounts(String billNo) {
		String[] details = new String[7];//0 - totals, 1 - vat, 2 - discount , 3 - paid amount, 4 - balance amount, 5 - grosstotal, 6 - grandTotal
		// Slots 3 to 6 stay null when the bill has no rows. Callers get "0" only for total, VAT
		// and discount.
		details[0] = "0";
		details[1] = "0";
		details[2] = "0";
		Cursor c2 = db.rawQuery("select * from BILL_DETAILS_TABLE where BILL_NO = ?  ", new String[]{billNo});
		if (c2.getCount() > 0) {
			// SUM over rows whose column is entirely NULL yields null, so any slot can still be
			// null here.
			Cursor c = db.rawQuery("select sum(TOTALAMOUNT) as total, sum(VAT) as tax, sum(DISCOUNT) as discount,sum(PAID_AMOUNT) as paid,sum(NET_TOTAL) as gross,sum(GRAND_TOTAL) as grandTotal,sum(BALANCE_AMOUNT) as balance from BILL_DETAILS_TABLE where BILL_NO = ?  ", new String[]{billNo});
			if (c.moveToFirst()) {
				String total = c.getString(c.getColumnIndex("total"));
				String tax = c.getString(c.getColumnIndex("tax"));
				Log.d("DBManager", "get_total_of_bill_detail: tax: " + tax);
				String discount = c.getString(c.getColumnIndex("discount"));
				String paid = c.getString(c.getColumnIndex("paid"));
				String balance = c.getString(c.getColumnIndex("balance"));
				String gross = c.getString(c.getColumnIndex("gross"));
				String grandTotal = c.getString(c.getColumnIndex("grandTotal"));

				details[0] = total;
				details[1] = tax;
				details[2] = discount;
				details[3] = paid;
				details[4] = balance;
				details[5] = gross;
				details[6] = grandTotal;
				return details;
			}
			return details;
		} else {
			return details;
		}
	}

	public Cursor getCustomerUuidByShop(String shop_name) {
		Cursor c = db.rawQuery(" select CUSTOMER.UUID from CUSTOMER where CUSTOMER.SHOP_NAME =? ", new String[]{shop_name});
		if (c != null) {
			return c;
		} else {
			return null;
		}
	}

	public Cursor getSalesReceiptRows(String from) {
		Cursor c = db.rawQuery(" SELECT SALES_RECEIPT_TABLE.S_DATE,SALES_RECEIPT_TABLE.RECEIPT_NO,SALES_RECEIPT_TABLE.OLD_DUE,SALES_RECEIPT_TABLE.SALES_AMMOUNT " +
				"FROM SALES_RECEIPT_TABLE WHERE SALES_ID=?", new String[]{from});
		if (c.getCount() > 0) {
			Log.d("CUR_SIZE", String.valueOf(c.getCount()));
			return c;
		} else {
			Log.d("CUR_SIZE", String.valueOf(c.getCount()));
			return null;
		}
	}

	public boolean saveStockReturn(StockReturn stockReturn) {
		long res;
		Cursor c = db.rawQuery("SELECT * FROM STOCK_RETURN_TABLE WHERE BILL_NO=?", new String[]{String.valueOf(stockReturn.getBillNo())});
		ContentValues cValues = new ContentValues();
		cValues.put("BILL_NO", stockReturn.getBillNo());
		cValues.put("DATE", stockReturn.getDate());
		cValues.put("TIME", stockReturn.getTime());
		cValues.put("DATETIME", stockReturn.getDateTime());
		cValues.put("TOTAL_QTY", stockReturn.getTotalQty());
		cValues.put("TOTAL_AMOUNT", stockReturn.getTotalAmount());
		cValues.put("STATUS", stockReturn.getStatus());
		cValues.put("SYNC_STATUS", stockReturn.getSyncStatus());

		// A bill number that already exists is never inserted again, and the method returns false.
		if (c.getCount() == 0) {
			res = db.insert("STOCK_RETURN_TABLE", null, cValues);
		} else {
			res = -1;
		}
		c.close();

		return res != -1;
	}

	public String updateBillDueAmount(String INVOICE_NO, String newBillAmount, double dueAmount) {
		long res = -1;
		Cursor c = db.rawQuery("SELECT * FROM BILL_DETAILS_TABLE WHERE BILL_NO=?",
				new String[]{INVOICE_NO});
		if (c != null && c.moveToFirst()) {
			// The new due is the stored due minus the new bill amount minus dueAmount. 500 − 200 −
			// 50 gives 250. The first matching row supplies the stored due, but every row with
			// this bill number receives the result. A non-numeric newBillAmount throws
			// NumberFormatException.
			double due = c.getDouble(c.getColumnIndex("DUE_AMOUNT")) - Double.parseDouble(newBillAmount) - dueAmount;
			ContentValues values = new ContentValues();
			values.put("DUE_AMOUNT", due);
			values.put("BILL_DETAILS_SYNC_STATUS", "0");
			res = db.update("BILL_DETAILS_TABLE", values, "BILL_NO=?", new String[]{INVOICE_NO});
			c.close();
		}
		// Returns the updated row count as text, or "-1" when the bill number is not found.
		return String.valueOf(res);
	}
}
