package app.sync

import api.AuthApi
import api.MobileUserApi
import app.db.DatabaseManager
import ce.h_2
import ce.k_2
import ce.l_2
import com.dorvavia.android.transz.expense.Expense
import com.dorvavia.android.transz.income.Income
import com.dorvavia.android.transz.model.Bank
import com.dorvavia.android.transz.model.BarcodeStock
import com.dorvavia.android.transz.model.Category
import com.dorvavia.android.transz.model.Company
import com.dorvavia.android.transz.model.Customer
import com.dorvavia.android.transz.model.Group
import com.dorvavia.android.transz.model.IssuedDetail
import com.dorvavia.android.transz.model.Item
import com.dorvavia.android.transz.model.ItemGroup
import com.dorvavia.android.transz.model.MeasuringUnit
import com.dorvavia.android.transz.model.Party
import com.dorvavia.android.transz.model.StockIn
import com.dorvavia.android.transz.model.Supplier
import com.dorvavia.android.transz.model.Tax
import com.dorvavia.android.transz.payment.Payment
import com.dorvavia.android.transz.payment.PaymentDetail
import com.dorvavia.android.transz.purchase.PurchaseOrder
import com.dorvavia.android.transz.purchase.PurchaseOrderItem
import com.dorvavia.android.transz.sales.SalesItem
import com.dorvavia.android.transz.sales.SalesOrder
import com.dorvavia.android.transz.salesorder.SalesOrderItem
import com.dorvavia.android.transz.salesreceipt.SalesReceipt
import com.dorvavia.android.transz.salesreceipt.SalesReceiptDetail
import com.dorvavia.android.transz.salesreturn.SalesReturn
import com.dorvavia.android.transz.salesreturn.SalesReturnItem
import com.dorvavia.android.transz.transzapi.ApiResponse
import com.dorvavia.android.transz.transzapi.Request
import com.dorvavia.android.transz.userauth.User
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import pk.t_2
import vk.a_2

/**
 * Moves data between the local DatabaseManager and the two remote APIs. fetch methods request
 * server lists, sync methods upload local rows, store methods apply the server's reply to local
 * rows, and handle methods save fetched data. Every method that uses transzApi dereferences it
 * with !!, so it must be set before any of them runs; only fetchUser and fetchCompanyDetails work
 * while it is null.
 */
class SyncManager(
    private val dbManager: DatabaseManager,
    private val userApi: AuthApi,
    private val transzApi: MobileUserApi?,
    private val scheduler: k_2
) {

    /**
     * Arguments go to the API unchanged. A null transzApi throws NullPointerException here, when
     * the method is called, not later when the result is used.
     */
    fun fetchItems(
        token: String,
        companyId: String,
        userId: String
    ): l_2<t_2<ApiResponse<List<Item>>>> {

        return transzApi!!.fetchItems(token, companyId, userId)
            .l(scheduler)
            .d { a_2.a.b("fetchItems: error: $it.") }
            .i(3)
    }

    fun fetchPurchaseOrders(
        token: String, userId: String
    ): l_2<t_2<ApiResponse<List<PurchaseOrder>>>> {

        a_2.a.a("fetchPurchaseOrders: enter")

        return transzApi!!.fetchPurchaseOrders(token, userId)
            .l(scheduler)
            .d { a_2.a.c(it, "fetchPurchaseOrders: error: ") }
            .i(3)
    }

    fun fetchSuppliers(
        token: String,
        userId: String
    ): l_2<t_2<ApiResponse<List<Supplier>>>> {

        a_2.a.a("fetchSuppliers: enter")

        return transzApi!!.fetchSuppliers(token, userId)
            .l(scheduler)
            .d { a_2.a.c(it, "fetchSuppliers: error: ") }
            .i(3)
    }

    fun fetchIssuedStocks(
        token: String,
        companyId: String,
        userId: String
    ): l_2<t_2<ApiResponse<IssuedDetail>>> {

        a_2.a.a("fetchIssuedStocks: enter")

        return transzApi!!.fetchIssuedStocks(token, companyId, userId)
            .l(scheduler)
            .d { a_2.a.c(it, "fetchIssuedStocks: error: ") }
            .i(3)
    }

    fun fetchPurchaseOrderItems(token: String, userId: String): l_2<t_2<ApiResponse<List<PurchaseOrderItem>>>> {

        a_2.a.a("fetchPurchaseOrderItems: enter")

        return transzApi!!.fetchPurchaseOrderItems(token, userId)
            .l(scheduler)
            .d { a_2.a.c(it, "fetchPurchaseOrderItems: error: ") }
            .i(3)
    }

    fun fetchTaxes(token: String, companyId: String, userId: String): l_2<t_2<ApiResponse<List<Tax>>>> {

        return transzApi!!.fetchTaxes(token, companyId, userId)
            .l(scheduler)
            .i(3)
    }

    fun fetchMeasuringUnits(token: String, companyId: String, userId: String): l_2<t_2<ApiResponse<List<MeasuringUnit>>>> {

        return transzApi!!.fetchUnits(token, companyId, userId)
            .l(scheduler)
            .i(3)
    }

    fun fetchPaymentDetails(token: String, userId: String): l_2<t_2<ApiResponse<List<PaymentDetail>>>> {

        a_2.a.a("fetchPaymentDetails: enter")

        return transzApi!!.fetchPaymentDetails(token, userId)
            .l(scheduler)
            .i(3)
    }

    fun fetchPayments(token: String, userId: String): l_2<t_2<ApiResponse<List<Payment>>>> {

        a_2.a.a("fetchPayments: enter")

        return transzApi!!.fetchPayments(token, userId)
            .l(scheduler)
            .i(3)
    }

    fun fetchExpenses(token: String, userId: String): l_2<t_2<ApiResponse<List<Expense>>>> {

        a_2.a.a("fetchExpenses: enter")

        return transzApi!!.fetchExpenses(token, userId)
            .l(scheduler)
    }

    fun fetchGroups(
        token: String,
        companyId: String,
        userId: String
    ): l_2<t_2<ApiResponse<List<Group>>>> {

        a_2.a.a("fetchGroups: enter")

        return transzApi!!.fetchGroups(token, companyId, userId)
            .l(scheduler)
    }

    fun fetchSalesReceipts(token: String, userId: String): l_2<t_2<ApiResponse<List<SalesReceipt>>>> {

        a_2.a.a("fetchSalesReceipts: enter")

        return transzApi!!.fetchSalesReceipts(token, userId)
            .l(scheduler)
            .i(3)
    }

    fun fetchIncomes(token: String, userId: String): l_2<t_2<ApiResponse<List<Income>>>> {

        a_2.a.a("fetchIncomes: enter")

        return transzApi!!.fetchIncomes(token, userId)
            .l(scheduler)
    }

    fun fetchSalesOrderItems(token: String, userId: String): l_2<t_2<ApiResponse<List<SalesItem>>>> {

        a_2.a.a("fetchSalesOrderItems: enter")

        return transzApi!!.fetchSalesOrderItems(token, userId)
            .l(scheduler)
            .d { a_2.a.c(it, "fetchSalesOrderItems: error: ") }
            .i(3)
    }

    fun fetchSalesOrders(token: String, userId: String): l_2<t_2<ApiResponse<List<SalesOrder>>>> {

        a_2.a.a("fetchSalesOrders: enter")

        return transzApi!!.fetchSalesOrders(token, userId)
            .l(scheduler)
            .d { a_2.a.c(it, "fetchSalesOrders: error: ") }
            .i(3)
    }

    fun fetchSalesReturnItems(token: String, userId: String): l_2<t_2<ApiResponse<List<SalesReturnItem>>>> {

        a_2.a.a("fetchSalesReturnItems: enter")

        return transzApi!!.fetchSalesReturnItems(token, userId)
            .l(scheduler)
            .d { a_2.a.c(it, "fetchSalesReturnItems: error: ") }
            .i(3)
    }

    fun fetchSalesReturns(token: String, userId: String): l_2<t_2<ApiResponse<List<SalesReturn>>>> {

        a_2.a.a("fetchSalesReturns: enter")

        return transzApi!!.fetchSalesReturns(token, userId)
            .l(scheduler)
            .d { a_2.a.c(it, "fetchSalesReturns: error: ") }
            .i(3)
    }

    fun fetchCategories(
        token: String,
        companyId: String,
        userId: String
    ): l_2<t_2<ApiResponse<List<Category>>>> {
        a_2.a.a("fetchCategories: enter")

        return transzApi!!.fetchCategories(token, companyId, userId)
            .l(scheduler)
    }

    fun fetchItemGroups(
        token: String,
        companyId: String,
        userId: String
    ): l_2<t_2<ApiResponse<List<ItemGroup>>>> {

        return transzApi!!.fetchItemGroups(token, companyId, userId)
            .l(scheduler)
            .d { a_2.a.b("fetchItemGroups: error: $it.") }
            .i(3)
    }

    fun fetchCustomers(token: String, userId: String): l_2<t_2<ApiResponse<List<Customer>>>> {
        a_2.a.a("fetchCustomers: enter")

        return transzApi!!.fetchCustomers(token, userId)
            .l(scheduler)
            .d { a_2.a.c(it, "fetchCustomers: error: ") }
            .i(3)
    }

    fun fetchBanks(
        token: String,
        companyId: String,
        userId: String
    ): l_2<t_2<ApiResponse<List<Bank>>>> {
        a_2.a.a("fetchBanks: enter")

        return transzApi!!.fetchBanks(token, companyId, userId)
            .l(scheduler)
    }

    /**
     * Goes through userApi, so this method and fetchCompanyDetails do not depend on transzApi.
     */
    fun fetchUser(token: String, userId: String): l_2<t_2<ApiResponse<User>>> {

        return userApi.fetchUserDetails(token, userId)
            .l(scheduler)
            .d { a_2.a.c(it, "fetchUserDetails: error: ") }
            .i(3)
    }

    fun fetchCompanyDetails(token: String, companyId: String): l_2<t_2<ApiResponse<Company>>> {

        return userApi.fetchCompanyDetails(token, companyId)
            .l(scheduler)
            .d { a_2.a.c(it, "fetchCompanyDetails: error: ") }
            .i(3)
    }

    fun fetchParties(token: String, companyId: String, userId: String): l_2<t_2<ApiResponse<List<Party>>>> {
        a_2.a.a("fetchParties: enter")

        return transzApi!!.fetchParties(token, companyId, userId)
            .l(scheduler)
    }

    fun fetchBarcodeStocks(token: String, companyId: String, userId: String): l_2<t_2<ApiResponse<List<BarcodeStock>>>> {
        return transzApi!!.fetchBarcodeStocks(token, companyId, userId)
            .l(scheduler)
            .d { a_2.a.b("fetchBarcodeStocks: error: $it.") }
            .i(3)
    }

    fun fetchStockIns(token: String, companyId: String, userId: String): l_2<t_2<ApiResponse<List<StockIn>>>> {
        return transzApi!!.fetchStockIns(token, companyId, userId)
            .l(scheduler)
            .d { a_2.a.b("fetchStockIns: error: $it.") }
            .i(3)
    }

    fun fetchReceiptDetails(token: String, userId: String): l_2<t_2<ApiResponse<List<SalesReceiptDetail>>>> {
        a_2.a.a("fetchSalesReceiptDetails: enter")

        return transzApi!!.fetchSalesReceiptDetails(token, userId).l(scheduler)
            .i(3)
    }

    /**
     * The unsynced users are read from the database on the caller's thread, at the moment this
     * method is called, because the argument to h_2.l is evaluated before the chain is built. Rows
     * written after this call are not part of this upload. The whole list is sent in one Request.
     * Every sync method below follows this pattern.
     */
    fun syncUsers(token: String): l_2<t_2<ApiResponse<List<User>>>> {

        return h_2.l(dbManager.generalDao.getUnsyncedUsers())
            .w(scheduler)
            .r()
            .f { userApi.createUsers(token, Request(it)) }
            .i(3)
    }

    /**
     * Uploads whatever the dbManager.banks property returns at call time, in a single Request.
     */
    fun syncBanks(token: String, userId: String): l_2<t_2<ApiResponse<List<Bank>>>> {
        a_2.a.a("syncBanks: enter")

        return h_2.l(dbManager.banks)
            .w(scheduler)
            .r()
            .f { transzApi!!.createBanks(token, Request(it)) }
            .i(3)
    }

    fun syncExpenses(token: String, userId: String): l_2<t_2<ApiResponse<List<Expense>>>> {

        a_2.a.a("syncExpenses: enter")

        return h_2.l(dbManager.unSyncedExpenses)
            .w(scheduler)
            .r()
            .f { transzApi!!.createExpenses(token, Request(it)) }
    }

    fun syncCustomers(token: String, userId: String): l_2<t_2<ApiResponse<List<Customer>>>> {

        a_2.a.a("syncCustomers: enter")

        return h_2.l(dbManager.generalDao.getUnsyncedCustomers())
            .w(scheduler)
            .r()
            .f { customers -> transzApi!!.createCustomers(token, Request(customers)) }
            .i(3)
    }

    fun syncCategories(token: String, userId: String): l_2<t_2<ApiResponse<List<Category>>>> {

        a_2.a.a("syncCategories: enter")

        return h_2.l(dbManager.categories)
            .w(scheduler)
            .r()
            .f { transzApi!!.createCategories(token, Request(it)) }
    }

    fun syncGroups(token: String, userId: String): l_2<t_2<ApiResponse<List<Group>>>> {

        a_2.a.a("syncGroups: enter")

        return h_2.l(dbManager.unSyncedGroups)
            .w(scheduler)
            .r()
            .f { transzApi!!.createGroups(token, Request(it)) }
    }

    fun syncIncomes(token: String, userId: String): l_2<t_2<ApiResponse<List<Income>>>> {

        a_2.a.a("syncIncomes: enter")

        return h_2.l(dbManager.unSyncedIncomes)
            .w(scheduler)
            .r()
            .f { transzApi!!.createIncomes(token, Request(it)) }
    }

    fun syncSalesOrders(token: String, userId: String): l_2<t_2<ApiResponse<List<SalesOrder>>>> {

        a_2.a.a("syncSalesOrders: enter")

        return h_2.l(dbManager.salesOrders)
            .w(scheduler)
            .r()
            .f { transzApi!!.createSalesOrders(token, Request(it)) }
            .i(3)
    }

    fun syncSalesOrderItems(token: String, userId: String): l_2<t_2<ApiResponse<List<SalesOrderItem>>>> {

        a_2.a.a("syncSalesOrderItems: enter")

        return h_2.l(dbManager.salesOrderItems)
            .w(scheduler)
            .r()
            .f { transzApi!!.createSalesOrderItems(token, Request(it)) }
            .i(3)
    }

    fun syncSalesReturns(token: String, userId: String): l_2<t_2<ApiResponse<List<SalesReturn>>>> {

        a_2.a.a("syncSalesReturns: enter")
        return h_2.l(dbManager.salesDataDao.getUnsyncedSalesReturns())
            .w(scheduler)
            .r()
            .f { transzApi!!.createSalesReturns(token, Request(it)) }
            .i(3)
    }

    fun syncSalesReturnItems(token: String, userId: String): l_2<t_2<ApiResponse<List<SalesReturnItem>>>> {

        a_2.a.a("syncSalesReturnItems: enter")

        return h_2.l(dbManager.salesDataDao.getUnsyncedSalesReturnItems())
            .w(scheduler)
            .r()
            .f { transzApi!!.createSalesReturnItems(token, Request(it)) }
            .i(3)
    }

    fun syncPurchaseOrders(token: String, userId: String): l_2<t_2<ApiResponse<List<PurchaseOrder>>>> {

        a_2.a.a("syncPurchaseOrders: enter")

        return h_2.l(dbManager.purchaseDao.getUnsyncedPurchaseOrders())
            .w(scheduler)
            .r()
            .f { transzApi!!.createPurchaseOrders(token, Request(it)) }
            .i(3)
    }

    fun syncPurchaseOrderItems(token: String, userId: String): l_2<t_2<ApiResponse<List<PurchaseOrderItem>>>> {

        a_2.a.a("syncPurchaseOrderItems: enter")

        return h_2.l(dbManager.purchaseDao.getUnsyncedPurchaseOrderItems())
            .w(scheduler)
            .r()
            .f { transzApi!!.createPurchaseOrderItems(token, Request(it)) }
            .i(3)
    }

    fun syncSalesReceipts(token: String, userId: String): l_2<t_2<ApiResponse<List<SalesReceipt>>>> {

        a_2.a.a("syncSalesReceipts: enter")

        return h_2.l(dbManager.salesReceipts)
            .w(scheduler)
            .r()
            .f { transzApi!!.createSalesReceipts(token, Request(it)) }
            .i(3)
    }

    fun syncPayments(token: String, userId: String): l_2<t_2<ApiResponse<List<Payment>>>> {

        a_2.a.a("syncPayments: enter")

        return h_2.l(dbManager.purchaseDao.getUnsyncedPayments())
            .w(scheduler)
            .r()
            .f { transzApi!!.createPayments(token, Request(it)) }
            .i(3)
    }

    fun syncPaymentDetails(token: String, userId: String): l_2<t_2<ApiResponse<List<PaymentDetail>>>> {

        a_2.a.a("syncPaymentDetails: enter")

        return h_2.l(dbManager.purchaseDao.getUnsyncedPaymentDetails())
            .w(scheduler)
            .r()
            .f { transzApi!!.createPaymentDetails(token, Request(it)) }
            .i(3)
    }

    fun syncSalesReceiptDetails(token: String, userId: String): l_2<t_2<ApiResponse<List<SalesReceiptDetail>>>> {

        a_2.a.a("syncSalesReceiptDetails: enter")

        return h_2.l(dbManager.salesReceiptDetails)
            .w(scheduler)
            .r()
            .f { transzApi!!.createSalesReceiptDetails(token, Request(it)) }
            .i(3)
    }

    /**
     * New items go out through createItemsV2, and edited items through updateItems in
     * syncItemRecords. Both replies are applied by the same bulk status update in storeItems and
     * storeUpdatedItems.
     */
    fun syncItems(token: String): l_2<t_2<ApiResponse<List<Item>>>> {

        return h_2.l(dbManager.generalDao.getUnsyncedItems())
            .w(scheduler)
            .r()
            .f { transzApi!!.createItemsV2(token, Request(it)) }
            .i(3)
    }

    fun syncItemRecords(token: String): l_2<t_2<ApiResponse<List<Item>>>> {

        return h_2.l(dbManager.generalDao.getUnsyncedUpdatedItems())
            .w(scheduler)
            .r()
            .f { transzApi!!.updateItems(token, Request(it)) }
            .i(3)
    }

    fun syncItemGroups(token: String): l_2<t_2<ApiResponse<List<ItemGroup>>>> {

        return h_2.l(dbManager.generalDao.getUnsyncedItemGroups())
            .w(scheduler)
            .r()
            .f { transzApi!!.createItemGroups(token, Request(it)) }
            .i(3)
    }

    fun syncParties(token: String, userId: String): l_2<t_2<ApiResponse<List<Party>>>> {

        a_2.a.a("syncParties: enter")

        return h_2.l(dbManager.unSyncedParties)
            .w(scheduler)
            .r()
            .f { transzApi!!.createParties(token, Request(it)) }
            .i(3)
    }

    fun syncSuppliers(token: String, userId: String): l_2<t_2<ApiResponse<List<Supplier>>>> {

        a_2.a.a("syncSuppliers: enter")

        return h_2.l(dbManager.generalDao.getUnsyncedSuppliers())
            .w(scheduler)
            .r()
            .f { suppliers -> transzApi!!.createSuppliers(token, Request(suppliers)) }
            .i(3)
    }

    fun syncTaxes(token: String): l_2<t_2<ApiResponse<List<Tax>>>> {

        return h_2.l(dbManager.generalDao.getUnsyncedTaxes())
            .w(scheduler)
            .r()
            .f { transzApi!!.createTaxes(token, Request(it)) }
            .i(3)
    }

    fun syncStockIns(token: String): l_2<t_2<ApiResponse<List<StockIn>>>> {

        return h_2.l(dbManager.generalDao.getUnsyncedStockIns())
            .w(scheduler)
            .r()
            .f { transzApi!!.createStockIns(token, Request(it)) }
            .i(3)
    }

    fun syncUnits(token: String): l_2<t_2<ApiResponse<List<MeasuringUnit>>>> {

        return h_2.l(dbManager.generalDao.getUnsyncedUnits())
            .w(scheduler)
            .r()
            .f { transzApi!!.createUnits(token, Request(it)) }
            .i(3)
    }

    /**
     * Marks each returned unit as synced one at a time. The result is only the outcome of the last
     * call. An empty list returns false, and a failed earlier element does not change the result.
     * The same rule holds for every loop below that assigns isSynced or isSaved.
     */
    fun storeMeasuringUnits(units: List<MeasuringUnit>): Boolean {
        var isSynced = false
        units.forEach {
            isSynced = dbManager.markUnitSynced(it)
        }
        return isSynced
    }

    /**
     * Created and updated items share one bulk call, so the returned value covers the whole list
     * rather than just the last element.
     */
    fun storeItems(items: List<Item>): Boolean {
        return dbManager.updateBulkItemSyncStatus(items)
    }

    fun storeUpdatedItems(items: List<Item>): Boolean {
        return dbManager.updateBulkItemSyncStatus(items)
    }

    fun storeTaxes(taxes: List<Tax>): Boolean {
        var isSynced = false
        taxes.forEach {
            isSynced = dbManager.updateTax(it)
        }
        return isSynced
    }

    fun storeStockIns(stockIns: List<StockIn>): Boolean {
        var isSynced = false
        stockIns.forEach {
            isSynced = dbManager.markStockInSynced(it)
        }
        return isSynced
    }

    fun storeCustomers(customers: List<Customer>): Boolean {
        a_2.a.a("handleSyncCustomers: enter")

        var isSynced = false
        customers.forEach {
            isSynced = dbManager.markCustomerSynced(it)
        }
        return isSynced
    }

    fun storeExpenses(expenses: List<Expense>): Boolean {
        a_2.a.a("handleSyncExpenses: enter")

        var isSynced = false
        expenses.forEach {
            isSynced = dbManager.saveExpense2(it)
        }
        return isSynced
    }

    fun storeCategories(categories: List<Category>): Boolean {
        a_2.a.a("handleSyncCategories: enter")

        var isSynced = false
        categories.forEach {
            isSynced = dbManager.updateCategorySync(it)
        }
        return isSynced
    }

    fun storeParties(parties: List<Party>): Boolean {
        a_2.a.a("handleSyncParties: enter")

        var isSynced = false
        parties.forEach {
            isSynced = dbManager.syncParty(it)
        }
        return isSynced
    }

    fun storeUsers(users: List<User>): Boolean {
        var isSynced = false
        users.forEach {
            isSynced = dbManager.generalDao.updateUserSyncStatus(it)
        }
        return isSynced
    }

    fun storeGroups(groups: List<Group>): Boolean {
        a_2.a.a("handleSyncGroups: enter")

        var isSynced = false
        groups.forEach {
            isSynced = dbManager.saveGroup2(it)
        }
        return isSynced
    }

    fun storeBanks(banks: List<Bank>): Boolean {
        a_2.a.a("handleSyncBanks: enter")

        var isSynced = false
        banks.forEach {
            isSynced = dbManager.markBankSynced(it)
        }
        return isSynced
    }

    fun storeItemGroups(itemGroups: List<ItemGroup>): Boolean {
        var isSynced = false
        itemGroups.forEach {
            isSynced = dbManager.generalDao.updateItemGroup(it)
        }
        return isSynced
    }

    fun storeSuppliers(suppliers: List<Supplier>): Boolean {
        a_2.a.a("handleSyncSuppliers: enter")

        var isSynced = false
        suppliers.forEach {
            isSynced = dbManager.markSupplierSynced(it)
        }
        return isSynced
    }

    fun storeIncomes(incomes: List<Income>): Boolean {
        a_2.a.a("handleSyncIncomes: enter")

        var isSynced = false
        incomes.forEach {
            isSynced = dbManager.saveIncome(it)
        }
        return isSynced
    }

    /**
     * Each detail gets its local supplier and purchase bill before it is marked. The supplier is
     * found through paymentNo and the bill through purchaseServerId. The related payments and
     * purchase orders must already be stored locally, or these lookups have nothing to find.
     */
    fun storePaymentDetails(paymentDetails: List<PaymentDetail>): Boolean {
        a_2.a.a("handleSyncPaymentDetails: enter")

        var isSynced = false
        paymentDetails.forEach {
            val supplierUuid = dbManager.getSupplierIdForBill(it.paymentNo)
            val billId = dbManager.getPurchaseInvoiceNumByServerId(it.purchaseServerId.toString())
            it.supplierUUID = supplierUuid
            it.purchaseBillNo = billId

            isSynced = dbManager.markPaymentDetailSynced(it)
        }
        return isSynced
    }

    fun storePayments(payments: List<Payment>): Boolean {
        a_2.a.a("handleSyncPayments: enter")

        var isSynced = false
        payments.forEach {
            it.supplierUUID = dbManager.getSupplierUuid(it.supplierId)
            isSynced = dbManager.markPaymentSynced(it)
        }
        return isSynced
    }

    /**
     * invoiceNo and purchaseBillId both come from the local purchase order with this
     * purchaseServerId. storePurchaseOrders must therefore have stored that order first.
     */
    fun storePurchaseItems(purchaseOrderItems: List<PurchaseOrderItem>): Boolean {
        a_2.a.a("handleSyncPurchaseItems: enter")

        var isSynced = false
        purchaseOrderItems.forEach {
            val invoiceNo = dbManager.getPurchaseBillNoByServerId(it.purchaseServerId.toString())
            val billId = dbManager.getPurchaseInvoiceNum(it.purchaseServerId.toString())

            it.invoiceNo = invoiceNo
            // purchaseBillId holds a Long, so the looked-up invoice number is converted before it
            // is assigned.
            it.purchaseBillId = billId.toLong()

            isSynced = dbManager.markPurchaseItemSynced(it)
        }
        return isSynced
    }

    fun storePurchaseOrders(purchaseOrders: List<PurchaseOrder>): Boolean {
        a_2.a.a("handleSyncPurchaseOrders: enter")

        var isSynced = false
        purchaseOrders.forEach {
            // supplierServerId is dereferenced with !!. A null throws and ends the loop, and
            // orders earlier in the list stay marked synced.
            val supplierUUID = dbManager.getSupplierUUID(it.supplierServerId!!, it.supplierName)
            it.supplierUUID = supplierUUID

            isSynced = dbManager.markPurchaseOrderSynced(it)
        }
        return isSynced
    }

    fun storeSalesOrderItems(salesOrderItems: List<SalesOrderItem>): Boolean {
        a_2.a.a("handleSyncSalesItems: enter")

        var isSynced = false
        salesOrderItems.forEach {
            // The local bill number is found by the server sales id, so the sales order must
            // already be stored.
            it.salesBillNo = dbManager.getBillNoByServerBillId(it.salesServerId.toString())
            isSynced = dbManager.syncBillItem(it)
        }
        return isSynced
    }

    fun storeSalesReturnItems(salesReturnItems: List<SalesReturnItem>): Boolean {
        a_2.a.a("handleSyncSalesReturnItems: enter")

        var isSynced = false
        salesReturnItems.forEach {
            // The item name lookup uses the local item id found on the next line, so these lookups
            // must keep this order.
            val salesReturnId = dbManager.salesDataDao.getSalesReturnIdByServerId(it.salesReturnServerId.toString())
            val itemId = dbManager.generalDao.getItemIdByServerId(it.itemServerId.toString())
            val itemName = dbManager.generalDao.getItemName(itemId.toString())

            it.salesReturnBillNo = salesReturnId
            it.itemId = itemId
            it.itemName = itemName

            isSynced = dbManager.salesDataDao.markSalesReturnItemSynced(it)
        }
        return isSynced
    }

    fun storeSalesReturns(salesReturns: List<SalesReturn>): Boolean {
        a_2.a.a("handleSyncSalesReturns: enter")

        var isSynced = false
        salesReturns.forEach {
            // customerServerId is dereferenced with !!. A null throws and ends the loop after the
            // earlier returns have been marked.
            val customerUuid = dbManager.generalDao.getCustomerUuidByServerId(it.customerServerId!!)
            val salesId = dbManager.salesDataDao.getSalesIdByServerId(it.salesServerId.toString())
            // Removes the local bill prefix before storing. With prefix "SR", a server bill number
            // "SR42" is stored as "42". A number that lacks the prefix is kept as it is.
            val prefix = dbManager.generalDao.getBillPrefix()
            val billNo = if (it.billNo.startsWith(prefix)) {
                it.billNo.substring(prefix.length)
            } else it.billNo

            it.customerUUID = customerUuid
            it.salesBillNo = salesId
            it.billNo = billNo

            isSynced = dbManager.salesDataDao.markSalesReturnSynced(it)
        }
        return isSynced
    }

    fun storeReceiptDetails(salesReceiptDetails: List<SalesReceiptDetail>): Boolean {
        a_2.a.a("handleSyncReceiptDetails: enter")

        var isSynced = false
        salesReceiptDetails.forEach {
            // This reads the customerUUID sent by the server before the next assignment replaces
            // it with the local value. Moving the assignment above this line would change what the
            // lookup receives.
            val customerUuid = dbManager.getReceiptCustomerId(it.customerUUID)
            val salesbillId = dbManager.getBillNoByServerBillId(it.salesServerId.toString())

            it.customerUUID = customerUuid

            it.salesBillNo = salesbillId

            isSynced = dbManager.markReceiptDetailSynced(it)
        }
        return isSynced
    }

    fun storeReceipts(salesReceipts: List<SalesReceipt>): Boolean {
        a_2.a.a("handleSyncReceipts: enter")

        var isSynced = false
        salesReceipts.forEach {
            // The local customer UUID is found by customerServerId, so customers must be stored
            // before receipts.
            it.customerUUID = dbManager.getCustomerUuidByServerId(it.customerServerId)
            isSynced = dbManager.markReceiptSynced(it)
        }
        return isSynced
    }

    fun storeSalesOrders(salesOrders: List<SalesOrder>): Boolean {
        a_2.a.a("handleSyncSalesOrders: enter")

        var isSynced = false
        salesOrders.forEach {
            val customerUUID = dbManager.getCustomerUUID(it.customerId, it.customerName)
            it.customerUUID = customerUUID

            isSynced = dbManager.updateBillServerId(it)
        }
        return isSynced
    }

    fun handleUserDetails(user: User): Boolean {
        a_2.a.a("handleUserDetails: enter")

        return dbManager.session.saveUser(user)
    }

    fun handleCompanyDetails(company: Company): Boolean {
        a_2.a.a("handleCompanyDetails: enter")

        return dbManager.generalDao.saveCompanyDetails(company)
    }

    fun handleGroupsFetched(groups: List<Group>): Boolean {
        a_2.a.a("handleGroupsFetched: enter")

        var isSaved = false
        groups.forEach {
            isSaved = dbManager.saveGroup(it)
        }
        return isSaved
    }

    fun handleCategoriesFetched(categories: List<Category>): Boolean {
        a_2.a.a("handleCategoriesFetched: enter")

        var isSaved = false
        categories.forEach {
            isSaved = dbManager.saveCategory(it)
        }
        return isSaved
    }

    fun handleExpensesFetched(expenses: List<Expense>): Boolean {
        a_2.a.a("handleExpensesFetched: enter")

        var isSaved = false
        expenses.forEach {
            isSaved = dbManager.saveExpense(it)
        }
        return isSaved
    }

    fun handleBanksFetched(banks: List<Bank>): Boolean {
        a_2.a.a("handleBanksFetched: enter")

        var isSaved = false
        banks.forEach {
            isSaved = dbManager.saveBank(it)
        }
        return isSaved
    }

    fun handlePartiesFetched(parties: List<Party>): Boolean {
        a_2.a.a("handlePartiesFetched: enter")

        var isSaved = false
        parties.forEach {
            isSaved = dbManager.saveParty(it)
        }
        return isSaved
    }

    fun handleIncomesFetched(incomes: List<Income>): Boolean {
        a_2.a.a("handleIncomesFetched: enter")

        var isSaved = false
        incomes.forEach {
            isSaved = dbManager.saveIncome2(it)
        }
        return isSaved
    }

    fun handleSuppliersFetched(suppliers: List<Supplier>): Boolean {
        a_2.a.a("handleSuppliersFetched: enter")

        var isSaved = false
        suppliers.forEach {
            isSaved = dbManager.saveSupplier(it)
        }
        return isSaved
    }

    /**
     * Saves the whole list in one call, so the result reflects the list rather than the last
     * element.
     */
    fun handleBarcodeStocksFetched(barcodeStocks: List<BarcodeStock>): Boolean {
        return dbManager.generalDao.saveBarcodeStocks(barcodeStocks)
    }

    fun handleItemGroupsFetched(itemGroups: List<ItemGroup>): Boolean {
        var isSaved = false
        itemGroups.forEach {
            isSaved = dbManager.generalDao.saveItemGroup(it)
        }
        return isSaved
    }

    fun handleStockInsFetched(stockIns: List<StockIn>): Boolean {
        var isSaved = false
        stockIns.forEach {
            isSaved = dbManager.saveStockIn(it)
        }
        return isSaved
    }

    fun handleTaxesFetched(taxes: List<Tax>): Boolean {
        var isSaved = false
        taxes.forEach {
            isSaved = dbManager.saveTax(it)
        }
        return isSaved
    }

    fun handleUnitsFetched(units: List<MeasuringUnit>): Boolean {
        var isSaved = false
        units.forEach {
            isSaved = dbManager.saveUnit(it)
        }
        return isSaved
    }

    fun handlePaymentDetailsFetched(paymentDetails: List<PaymentDetail>): Boolean {
        a_2.a.a("handlePaymentDetailsFetched: enter")

        var isSaved = false
        paymentDetails.forEach {
            val supplierUuid = dbManager.getSupplierIdForBill(it.paymentNo)
            val billId = dbManager.getPurchaseInvoiceNumByServerId(it.purchaseServerId.toString())
            it.supplierUUID = supplierUuid
            it.purchaseBillNo = billId

            isSaved = dbManager.savePurchasePayment(it)
        }
        return isSaved
    }

    fun handlePaymentsFetched(payments: List<Payment>): Boolean {
        a_2.a.a("handlePaymentsFetched: enter")

        var isSaved = false
        payments.forEach {
            it.supplierUUID = dbManager.getSupplierUuid(it.supplierId)
            isSaved = dbManager.savePayment(it)
        }
        return isSaved
    }

    /**
     * Saves all items in one call. Purchase and sales items look up local item ids, so items must
     * be saved before those.
     */
    fun handleItemsFetched(items: List<Item>): Boolean {
        return dbManager.saveItems(items)
    }

    fun handleIssuedStocks(issuedDetail: IssuedDetail): Boolean {
        a_2.a.a("handleIssuedStocks: enter")

        return dbManager.importIssuedDetail(issuedDetail)
    }

    fun handlePurchaseItemsFetched(purchaseItems: List<PurchaseOrderItem>): Boolean {
        a_2.a.a("handlePurchaseItemsFetched: enter")

        var isSaved = false
        purchaseItems.forEach {
            // The bill id and the invoice number both come from the same purchaseServerId. The
            // server item and unit ids are mapped to local ids and stored as text, so items and
            // units must be saved first.
            val billNo = dbManager.getPurchaseInvoiceNum(it.purchaseServerId.toString())
            val invoiceNo = dbManager.getPurchaseBillNoByServerId(it.purchaseServerId.toString())
            val itemId = dbManager.getItemIdByAutoId(it.itemServerId.toString())
            val unitId = dbManager.getUnitId(it.unitServerId.toString())

            // purchaseBillId holds a Long, so the looked-up bill number is converted before it is
            // assigned.
            it.purchaseBillId = billNo.toLong()
            it.invoiceNo = invoiceNo
            it.itemId = itemId.toString()
            it.unitId = unitId.toString()

            isSaved = dbManager.purchaseDao.savePurchaseOrderItem(it)
        }
        return isSaved
    }

    fun handleCustomersFetched(customers: List<Customer>): Boolean {
        a_2.a.a("handleCustomersFetched: enter")

        var isSaved = false
        customers.forEach {
            isSaved = dbManager.saveCustomer(it)

        }
        return isSaved
    }

    fun handleReceiptsFetched(salesReceipts: List<SalesReceipt>): Boolean {
        a_2.a.a("handleReceiptsFetched: enter")

        var isSaved = false
        salesReceipts.forEach {
            it.customerUUID = dbManager.getCustomerUuidByServerId(it.customerServerId)
            isSaved = dbManager.saveSalesReceipt(it)
        }
        return isSaved
    }

    fun handlePurchaseOrdersFetched(purchaseOrders: List<PurchaseOrder>): Boolean {
        a_2.a.a("handlePurchaseOrdersFetched: enter")

        var isSaved = false
        purchaseOrders.forEach {
            // supplierServerId is dereferenced with !!. A null throws and ends the loop, leaving
            // earlier orders saved. Every fetched purchase order is stored with status "Finish".
            it.supplierUUID = dbManager.getSupplierUUID(it.supplierServerId!!, it.supplierName)
            it.status = "Finish"

            val time = it.billTime
            // Converts a 24-hour time to 12-hour form, so "14:05:30" becomes "02:05:30 PM". The
            // AM/PM text follows the default locale. "HH" needs a two-digit hour, so "9:05:30"
            // throws DateTimeParseException and ends the loop after the earlier orders are saved.
            val timeIn12Hrs = LocalTime.parse(time, DateTimeFormatter.ofPattern("HH:mm:ss"))
                .format(DateTimeFormatter.ofPattern("hh:mm:ss a"))
            it.billTime = timeIn12Hrs
            // Uses time, which holds the original 24-hour value captured before billTime was
            // overwritten. With bill time "14:05:30", dateTime becomes billDate followed by "
            // 14:05:30".
            it.dateTime = it.billDate + " " + time

            isSaved = dbManager.purchaseDao.savePurchaseOrder(it)
        }
        return isSaved
    }

    fun handleSalesItemsFetched(salesItems: List<SalesItem>): Boolean {
        a_2.a.a("handleSalesItemsFetched: enter")

        var isSaved = false
        salesItems.forEach {
            // Server bill, item and unit ids are mapped to local ids and stored as text. The sales
            // order, item and unit must already be saved.
            val billId = dbManager.getSalesBillNoByServerId(it.serverSalesBillNo).toString()
            val itemId = dbManager.getItemIdByAutoId(it.serverItemId).toString()
            val unitId = dbManager.getUnitId(it.serverUnitId).toString()

            it.billNo = billId
            it.itemId = itemId
            it.unitId = unitId

            isSaved = dbManager.saveBillItem(it)
        }
        return isSaved
    }

    fun handleReceiptDetailsFetched(salesReceiptDetails: List<SalesReceiptDetail>): Boolean {
        a_2.a.a("handleReceiptDetailsFetched: enter")

        var isSaved = false
        salesReceiptDetails.forEach {
            val customerUuid = dbManager.getReceiptCustomerId(it.customerUUID)
            val salesbillId = dbManager.getBillNoByServerBillId(it.salesServerId.toString())
            // Both getReceiptCustomerId and getReceiptAutoId take the customerUUID sent by the
            // server. They must both run before that field is replaced two lines below.
            val receiptId = dbManager.getReceiptAutoId(it.customerUUID)

            it.customerUUID = customerUuid

            it.salesBillNo = salesbillId

            it.receiptID = receiptId

            isSaved = dbManager.saveSalesReceiptDetail(it)
        }
        return isSaved
    }

    fun handleSalesReturnItemsFetched(salesReturnItems: List<SalesReturnItem>): Boolean {
        a_2.a.a("handleSalesReturnItemsFetched: enter")

        var isSaved = false
        salesReturnItems.forEach {
            val salesReturnId = dbManager.salesDataDao.getSalesReturnIdByServerId(it.salesReturnServerId.toString())
            val itemId = dbManager.generalDao.getItemIdByServerId(it.itemServerId.toString())
            // Each lookup here feeds the next. salesNo comes from salesReturnId, and salesTotalAmt
            // needs salesNo and itemId. The sales return and its original sale must be saved
            // before these items.
            val salesNo = dbManager.salesDataDao.getSalesBillNoByReturnId(salesReturnId)
            val salesTotalAmt = dbManager.salesDataDao.getSalesItemTotal(salesNo, itemId.toString())
            val itemName = dbManager.generalDao.getItemName(itemId.toString())
            // The tax id is found by the tax slab's text, so a matching tax must already be saved.
            val taxId = dbManager.generalDao.getTaxIdByValue(it.taxSlab.toString())
            // A null unitId stays null. Inside let, it refers to the parsed Long, not the return
            // item. Its text is mapped to a local unit id, which is then parsed back to a Long.
            val unitId = it.unitId?.toLong()?.let { dbManager.getUnitId(it.toString()).toLong() }

            it.salesReturnBillNo = salesReturnId
            it.itemId = itemId
            it.itemName = itemName
            it.salesTotalAmt = salesTotalAmt
            it.taxId = taxId
            it.unitId = unitId

            isSaved = dbManager.salesDataDao.saveSalesReturnItem(it)
        }
        return isSaved
    }

    fun handleSalesReturnsFetched(salesReturns: List<SalesReturn>): Boolean {
        a_2.a.a("handleSalesReturnsFetched: enter")

        var isSaved = false
        salesReturns.forEach {
            // customerServerId is dereferenced with !!. A null throws and ends the loop after the
            // earlier returns have been saved.
            val customerUuid = dbManager.generalDao.getCustomerUuidByServerId(it.customerServerId!!)
            val salesId = dbManager.salesDataDao.getSalesIdByServerId(it.salesServerId.toString())
            val prefix = dbManager.generalDao.getBillPrefix()
            // Applies the same prefix stripping as storeSalesReturns, so fetched and marked
            // returns keep the bill number in one form.
            val billNo = if (it.billNo.startsWith(prefix)) {
                it.billNo.substring(prefix.length)
            } else it.billNo


            it.customerUUID = customerUuid
            it.salesBillNo = salesId
            it.billNo = billNo

            isSaved = dbManager.salesDataDao.saveSalesReturn(it)
        }
        return isSaved
    }

    fun handleSalesOrdersFetched(salesOrders: List<SalesOrder>): Boolean {
        a_2.a.a("handleSalesOrdersFetched: enter")

        var isSaved = false
        salesOrders.forEach {
            val customerUuid = dbManager.getCustomerUUID(it.customerId, it.customerName)
            it.customerUUID = customerUuid
            // Every fetched sales order is stored with status "Finished".
            it.status = "Finished"

            a_2.a.a("handleSalesOrdersFetched: time: ${it.time}")
            // time must hold at least two space-separated parts, such as "2:05:30 pm". Without a
            // space, timeParts[1] throws IndexOutOfBoundsException and ends the loop with earlier
            // orders saved. Any parts after the second are ignored.
            val timeParts = it.time.split(" ")
            val time = timeParts[0]
            val ampm = timeParts[1].uppercase()
            val saleDateTime = "${it.date} $time $ampm"
            // Parsing ignores case, and the lenient mode accepts a one-digit hour such as the 2 in
            // "2:05:30 PM". The date part must still read as yyyy-MM-dd.
            val builder = DateTimeFormatterBuilder()
                .parseCaseInsensitive()
                .parseLenient()
                .appendPattern("yyyy-MM-dd hh:mm:ss a").toFormatter()
            // The result is ISO text: date, then "T", then the 24-hour time, so "2:05:30 PM" gives
            // "…T14:05:30". LocalDateTime.toString leaves out zero seconds, so "2:05:00 PM" gives
            // "…T14:05".
            val dateTime = LocalDateTime.parse(saleDateTime, builder).toString()
            it.dateTime = dateTime

            isSaved = dbManager.saveSalesOrder(it)
        }
        return isSaved
    }

    companion object

}
