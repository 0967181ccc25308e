/*
 * Declares the business-data endpoints that Retrofit turns into calls against whatever base URL
 * was first passed to ApiClient.createMobileUserApi. Many record types come in pairs: a GET that
 * downloads records for a user, sometimes also scoped to a company, and a POST that uploads a
 * batch wrapped in Request and replies with a list inside ApiResponse. These calls return a Single
 * of a Retrofit Response and take an Authorization header. Three calls instead return an
 * Observable of the bare body and send no Authorization header, and getPdf emits the raw body.
 */
package api;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import com.dorvavia.android.transz.expense.Expense;
import com.dorvavia.android.transz.income.Income;
import com.dorvavia.android.transz.model.Bank;
import com.dorvavia.android.transz.model.BarcodeStock;
import com.dorvavia.android.transz.model.Category;
import com.dorvavia.android.transz.model.Customer;
import com.dorvavia.android.transz.model.Group;
import com.dorvavia.android.transz.model.IssuedDetail;
import com.dorvavia.android.transz.model.Item;
import com.dorvavia.android.transz.model.ItemGroup;
import com.dorvavia.android.transz.model.MeasuringUnit;
import com.dorvavia.android.transz.model.Party;
import com.dorvavia.android.transz.model.StockIn;
import com.dorvavia.android.transz.model.Supplier;
import com.dorvavia.android.transz.model.Tax;
import com.dorvavia.android.transz.payment.Payment;
import com.dorvavia.android.transz.payment.PaymentDetail;
import com.dorvavia.android.transz.purchase.PurchaseOrder;
import com.dorvavia.android.transz.purchase.PurchaseOrderItem;
import com.dorvavia.android.transz.sales.SalesItem;
import com.dorvavia.android.transz.salesorder.SalesOrder;
import com.dorvavia.android.transz.salesorder.SalesOrderItem;
import com.dorvavia.android.transz.salesreceipt.SalesReceipt;
import com.dorvavia.android.transz.salesreceipt.SalesReceiptDetail;
import com.dorvavia.android.transz.salesreturn.SalesReturn;
import com.dorvavia.android.transz.salesreturn.SalesReturnItem;
import com.dorvavia.android.transz.stockreturn.StockReturn;
import com.dorvavia.android.transz.stockreturn.StockReturnItem;
import com.dorvavia.android.transz.transzapi.ApiResponse;
import com.dorvavia.android.transz.transzapi.Request;
import com.dorvavia.android.transz.userlogin.User;

import java.util.List;

import retrofit2.Response;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

import okhttp3.ResponseBody;

public interface MobileUserApi {

  /**
   * Sends the username and password as form fields and emits the decoded User. Without a Response
   * wrapper, a non-2xx reply arrives as an HttpException through onError.
   */
  @FormUrlEncoded
  @POST("mobileuser/checkexists")
  Observable<User> checkExists(@Field("username") String userName, @Field("password") String password);

  /**
   * The reply type is the project's transzapi Response, written out in full because the simple
   * name Response already refers to Retrofit's class in this file.
   */
  @POST("mobileuser/createstockreturn")
  Observable<com.dorvavia.android.transz.transzapi.Response<StockReturn>> createStockReturn(@Body StockReturn stockReturn);

  /**
   * The items travel inside a Request envelope, while createStockReturn sends its StockReturn
   * bare. Retrofit's Observable emits a single value and then completes.
   */
  @POST("mobileuser/createstockreturnitems")
  Observable<com.dorvavia.android.transz.transzapi.Response<StockReturnItem>> createStockReturnItems(@Body Request<StockReturnItem> data);

  /**
   * Ids fill the path template in order. For example, companyId "7" and userId "42" give
   * mobileuser/items/7/42 relative to the base URL.
   */
  @GET("mobileuser/items/{companyId}/{userId}")
  @Headers("Accept: application/json")
  Single<Response<ApiResponse<List<Item>>>> getItems(
    @Header("Authorization") String authorization,
    @Path("companyId") String companyId,
    @Path("userId") String userId
  );

  /**
   * Replies with the same List of Item shape that getItems downloads, so the result can be handled
   * by the same code.
   */
  @Headers("Accept: application/json")
  @POST("mobileuser/items/v2/new")
  Single<Response<ApiResponse<List<Item>>>> createItemsV2(
    @Header("Authorization") String authorization,
    @Body Request<Item> items
  );

  /**
   * Takes the same envelope and reply type as createItemsV2 but posts to a separate update route,
   * so the method chosen, not a flag in the body, decides between create and update.
   */
  @Headers("Accept: application/json")
  @POST("mobileuser/items/update")
  Single<Response<ApiResponse<List<Item>>>> updateItems(
    @Header("Authorization") String authorization,
    @Body Request<Item> request
  );

  @GET("mobileuser/units/{companyId}/{userId}")
  @Headers("Accept: application/json")
  Single<Response<ApiResponse<List<MeasuringUnit>>>> getUnits(
    @Header("Authorization") String authorization,
    @Path("companyId") String companyId,
    @Path("userId") String userId
  );

  @Headers("Accept: application/json")
  @POST("mobileuser/units/new")
  Single<Response<ApiResponse<List<MeasuringUnit>>>> createUnits(
    @Header("Authorization") String authorization,
    @Body Request<MeasuringUnit> units
  );

  /**
   * The payload is a single IssuedDetail rather than a list, so Moshi fails the decode, and the
   * Single errors, if the server sends a JSON array here.
   */
  @GET("mobileuser/issuedstocks/{companyId}/{userId}")
  @Headers("Accept: application/json")
  Single<Response<ApiResponse<IssuedDetail>>> getIssuedDetail(
    @Header("Authorization") String authorization,
    @Path("companyId") String companyId,
    @Path("userId") String userId
  );

  @GET("mobileuser/groups/{companyId}/{userId}")
  @Headers("Accept: application/json")
  Single<Response<ApiResponse<List<Group>>>> getGroups(
    @Header("Authorization") String authorization,
    @Path("companyId") String companyId,
    @Path("userId") String userId
  );

  @Headers("Accept: application/json")
  @POST("mobileuser/groups/new")
  Single<Response<ApiResponse<List<Group>>>> createGroups(
    @Header("Authorization") String authorization,
    @Body Request<Group> groups
  );

  @GET("mobileuser/categories/{companyId}/{userId}")
  @Headers("Accept: application/json")
  Single<Response<ApiResponse<List<Category>>>> getCategories(
    @Header("Authorization") String authorization,
    @Path("companyId") String companyId,
    @Path("userId") String userId
  );

  @Headers("Accept: application/json")
  @POST("mobileuser/categories/new")
  Single<Response<ApiResponse<List<Category>>>> createCategories(
    @Header("Authorization") String authorization,
    @Body Request<Category> categories
  );

  /**
   * Customers are scoped by user only, with no companyId segment, unlike items, units, groups and
   * categories.
   */
  @GET("mobileuser/customers/{userId}")
  @Headers("Accept: application/json")
  Single<Response<ApiResponse<List<Customer>>>> getCustomers(
    @Header("Authorization") String authorization,
    @Path("userId") String userId
  );

  @Headers("Accept: application/json")
  @POST("mobileuser/customers/new")
  Single<Response<ApiResponse<List<Customer>>>> createCustomers(
    @Header("Authorization") String authorization,
    @Body Request<Customer> customers
  );

  /**
   * The upload uses salesorder.SalesOrder, but the reply decodes into sales.SalesOrder, a
   * different class. Moshi fills the reply class by matching JSON field names.
   */
  @Headers("Accept: application/json")
  @POST("mobileuser/centralsalesorders/new")
  Single<Response<ApiResponse<List<com.dorvavia.android.transz.sales.SalesOrder>>>> createCentralSalesOrders(
    @Header("Authorization") String authorization,
    @Body Request<SalesOrder> salesOrders
  );

  /**
   * Each central route takes the same envelope as its plain counterpart; for example, this one
   * takes the same Request of SalesReturn as createSalesReturns and differs only in path.
   */
  @Headers("Accept: application/json")
  @POST("mobileuser/centralsalesreturns/new")
  Single<Response<ApiResponse<List<SalesReturn>>>> createCentralSalesReturns(
    @Header("Authorization") String authorization,
    @Body Request<SalesReturn> salesReturns
  );

  @Headers("Accept: application/json")
  @POST("mobileuser/centralsalesreceipts/new")
  Single<Response<ApiResponse<List<SalesReceipt>>>> createCentralSalesReceipts(
    @Header("Authorization") String authorization,
    @Body Request<SalesReceipt> salesReceipts
  );

  @Headers("Accept: application/json")
  @POST("mobileuser/centralpurchaseorders/new")
  Single<Response<ApiResponse<List<PurchaseOrder>>>> createCentralPurchaseOrders(
    @Header("Authorization") String authorization,
    @Body Request<PurchaseOrder> purchaseOrders
  );

  @Headers("Accept: application/json")
  @POST("mobileuser/centralpayments/new")
  Single<Response<ApiResponse<List<Payment>>>> createCentralPayments(
    @Header("Authorization") String authorization,
    @Body Request<Payment> payments
  );

  /**
   * Decodes into sales.SalesOrder, the class both sales-order create calls reply with, not the
   * salesorder.SalesOrder they upload.
   */
  @GET("mobileuser/salesorders/{userId}")
  @Headers("Accept: application/json")
  Single<Response<ApiResponse<List<com.dorvavia.android.transz.sales.SalesOrder>>>> getSalesOrders(
    @Header("Authorization") String authorization,
    @Path("userId") String userId
  );

  @Headers("Accept: application/json")
  @POST("mobileuser/salesorders/new")
  Single<Response<ApiResponse<List<com.dorvavia.android.transz.sales.SalesOrder>>>> createSalesOrders(
    @Header("Authorization") String authorization,
    @Body Request<SalesOrder> salesOrders
  );

  /**
   * Reads from the salesorderitems route but decodes SalesItem, while createSalesOrderItems
   * uploads SalesOrderItem to the v3 route.
   */
  @GET("mobileuser/salesorderitems/{userId}")
  @Headers("Accept: application/json")
  Single<Response<ApiResponse<List<SalesItem>>>> getSalesItems(
    @Header("Authorization") String authorization,
    @Path("userId") String userId
  );

  @Headers("Accept: application/json")
  @POST("mobileuser/v3/salesorderitems/new")
  Single<Response<ApiResponse<List<SalesOrderItem>>>> createSalesOrderItems(
    @Header("Authorization") String authorization,
    @Body Request<SalesOrderItem> salesOrderItem
  );

  @GET("mobileuser/purchaseorders/{userId}")
  @Headers("Accept: application/json")
  Single<Response<ApiResponse<List<PurchaseOrder>>>> getPurchaseOrders(
    @Header("Authorization") String authorization,
    @Path("userId") String userId
  );

  @Headers("Accept: application/json")
  @POST("mobileuser/purchaseorders/new")
  Single<Response<ApiResponse<List<PurchaseOrder>>>> createPurchaseOrders(
    @Header("Authorization") String authorization,
    @Body Request<PurchaseOrder> purchaseOrders
  );

  @GET("mobileuser/purchaseorderitems/{userId}")
  @Headers("Accept: application/json")
  Single<Response<ApiResponse<List<PurchaseOrderItem>>>> getPurchaseOrderItems(
    @Header("Authorization") String authorization,
    @Path("userId") String userId
  );

  /**
   * The version sits in the relative path, as it does for createSalesOrderItems, so the shared
   * base URL needs no change.
   */
  @Headers("Accept: application/json")
  @POST("mobileuser/v3/purchaseorderitems/new")
  Single<Response<ApiResponse<List<PurchaseOrderItem>>>> createPurchaseOrderItems(
    @Header("Authorization") String authorization,
    @Body Request<PurchaseOrderItem> purchaseOrderItem
  );

  @GET("mobileuser/payments/{userId}")
  @Headers("Accept: application/json")
  Single<Response<ApiResponse<List<Payment>>>> getPayments(
    @Header("Authorization") String authorization,
    @Path("userId") String userId
  );

  @Headers("Accept: application/json")
  @POST("mobileuser/payments/new")
  Single<Response<ApiResponse<List<Payment>>>> createPayments(
    @Header("Authorization") String authorization,
    @Body Request<Payment> payments
  );

  /**
   * Payment details come from their own route, so combining payments with their details takes two
   * calls, getPayments and this one.
   */
  @GET("mobileuser/paymentdetails/{userId}")
  @Headers("Accept: application/json")
  Single<Response<ApiResponse<List<PaymentDetail>>>> getPaymentDetails(
    @Header("Authorization") String authorization,
    @Path("userId") String userId
  );

  @Headers("Accept: application/json")
  @POST("mobileuser/paymentdetails/new")
  Single<Response<ApiResponse<List<PaymentDetail>>>> createPaymentDetails(
    @Header("Authorization") String authorization,
    @Body Request<PaymentDetail> paymentDetails
  );

  @GET("mobileuser/salesreceipts/{userId}")
  @Headers("Accept: application/json")
  Single<Response<ApiResponse<List<SalesReceipt>>>> getSalesReceipts(
    @Header("Authorization") String authorization,
    @Path("userId") String userId
  );

  @Headers("Accept: application/json")
  @POST("mobileuser/salesreceipts/new")
  Single<Response<ApiResponse<List<SalesReceipt>>>> createSalesReceipts(
    @Header("Authorization") String authorization,
    @Body Request<SalesReceipt> salesReceipts
  );

  @GET("mobileuser/salesreceiptdetails/{userId}")
  @Headers("Accept: application/json")
  Single<Response<ApiResponse<List<SalesReceiptDetail>>>> getSalesReceiptDetails(
    @Header("Authorization") String authorization,
    @Path("userId") String userId
  );

  @Headers("Accept: application/json")
  @POST("mobileuser/salesreceiptdetails/new")
  Single<Response<ApiResponse<List<SalesReceiptDetail>>>> createSalesReceiptDetails(
    @Header("Authorization") String authorization,
    @Body Request<SalesReceiptDetail> salesReceiptDetails
  );

  /**
   * Needs both ids, like getItems. Retrofit rejects a null Path value with an
   * IllegalArgumentException when the call is built, before any request is sent.
   */
  @GET("mobileuser/barcodestocks/{companyId}/{userId}")
  @Headers("Accept: application/json")
  Single<Response<ApiResponse<List<BarcodeStock>>>> getBarcodeStocks(
    @Header("Authorization") String authorization,
    @Path("companyId") String companyId,
    @Path("userId") String userId
  );

  @GET("mobileuser/banks/{companyId}/{userId}")
  @Headers("Accept: application/json")
  Single<Response<ApiResponse<List<Bank>>>> getBanks(
    @Header("Authorization") String authorization,
    @Path("companyId") String companyId,
    @Path("userId") String userId
  );

  @Headers("Accept: application/json")
  @POST("mobileuser/banks/new")
  Single<Response<ApiResponse<List<Bank>>>> createBanks(
    @Header("Authorization") String authorization,
    @Body Request<Bank> banks
  );

  @GET("mobileuser/itemgroups/{companyId}/{userId}")
  @Headers("Accept: application/json")
  Single<Response<ApiResponse<List<ItemGroup>>>> getItemGroups(
    @Header("Authorization") String authorization,
    @Path("companyId") String companyId,
    @Path("userId") String userId
  );

  @Headers("Accept: application/json")
  @POST("mobileuser/itemgroups/new")
  Single<Response<ApiResponse<List<ItemGroup>>>> createItemGroups(
    @Header("Authorization") String authorization,
    @Body Request<ItemGroup> itemGroups
  );

  @GET("mobileuser/taxes/{companyId}/{userId}")
  @Headers("Accept: application/json")
  Single<Response<ApiResponse<List<Tax>>>> getTaxes(
    @Header("Authorization") String authorization,
    @Path("companyId") String companyId,
    @Path("userId") String userId
  );

  @Headers("Accept: application/json")
  @POST("mobileuser/taxes/new")
  Single<Response<ApiResponse<List<Tax>>>> createTaxes(
    @Header("Authorization") String authorization,
    @Body Request<Tax> taxes
  );

  /**
   * Returns and their items download through two separate user-scoped calls, matching the two
   * uploads createSalesReturns and createSalesReturnItems.
   */
  @GET("mobileuser/salesreturns/{userId}")
  @Headers("Accept: application/json")
  Single<Response<ApiResponse<List<SalesReturn>>>> getSalesReturns(
    @Header("Authorization") String authorization,
    @Path("userId") String userId
  );
  @GET("mobileuser/salesreturnitems/{userId}")
  @Headers("Accept: application/json")
  Single<Response<ApiResponse<List<SalesReturnItem>>>> getSalesReturnItems(
    @Header("Authorization") String authorization,
    @Path("userId") String userId
  );

  @Headers("Accept: application/json")
  @POST("mobileuser/salesreturns/new")
  Single<Response<ApiResponse<List<SalesReturn>>>> createSalesReturns(
    @Header("Authorization") String authorization,
    @Body Request<SalesReturn> salesReturns
  );

  /**
   * Return items post to a v2 route, whereas sales-order and purchase-order items use v3. The
   * Request envelope is the same in each case, and only the path differs.
   */
  @Headers("Accept: application/json")
  @POST("mobileuser/v2/salesreturnitems/new")
  Single<Response<ApiResponse<List<SalesReturnItem>>>> createSalesReturnItems(
    @Header("Authorization") String authorization,
    @Body Request<SalesReturnItem> salesReturnItems
  );

  /**
   * Incomes, expenses and suppliers are keyed by user alone, like customers, so only userId fills
   * the path.
   */
  @GET("mobileuser/incomes/{userId}")
  @Headers("Accept: application/json")
  Single<Response<ApiResponse<List<Income>>>> getIncomes(
    @Header("Authorization") String authorization,
    @Path("userId") String userId
  );

  @Headers("Accept: application/json")
  @POST("mobileuser/incomes/new")
  Single<Response<ApiResponse<List<Income>>>> createIncomes(
    @Header("Authorization") String authorization,
    @Body Request<Income> incomes
  );

  @GET("mobileuser/expenses/{userId}")
  @Headers("Accept: application/json")
  Single<Response<ApiResponse<List<Expense>>>> getExpenses(
    @Header("Authorization") String authorization,
    @Path("userId") String userId
  );

  @Headers("Accept: application/json")
  @POST("mobileuser/expenses/new")
  Single<Response<ApiResponse<List<Expense>>>> createExpenses(
    @Header("Authorization") String authorization,
    @Body Request<Expense> expenses
  );

  @GET("mobileuser/suppliers/{userId}")
  @Headers("Accept: application/json")
  Single<Response<ApiResponse<List<Supplier>>>> getSuppliers(
    @Header("Authorization") String authorization,
    @Path("userId") String userId
  );

  @Headers("Accept: application/json")
  @POST("mobileuser/suppliers/new")
  Single<Response<ApiResponse<List<Supplier>>>> createSuppliers(
    @Header("Authorization") String authorization,
    @Body Request<Supplier> suppliers
  );

  /**
   * Stock-ins are scoped by company and user, the same path shape as getIssuedDetail and
   * getBarcodeStocks.
   */
  @GET("mobileuser/stockins/{companyId}/{userId}")
  @Headers("Accept: application/json")
  Single<Response<ApiResponse<List<StockIn>>>> getStockIns(
    @Header("Authorization") String authorization,
    @Path("companyId") String companyId,
    @Path("userId") String userId
  );

  @Headers("Accept: application/json")
  @POST("mobileuser/stockins/new")
  Single<Response<ApiResponse<List<StockIn>>>> createStockIns(
    @Header("Authorization") String authorization,
    @Body Request<StockIn> stockIns
  );

  @GET("mobileuser/parties/{companyId}/{userId}")
  @Headers("Accept: application/json")
  Single<Response<ApiResponse<List<Party>>>> getParties(
    @Header("Authorization") String authorization,
    @Path("companyId") String companyId,
    @Path("userId") String userId
  );

  @Headers("Accept: application/json")
  @POST("mobileuser/parties/new")
  Single<Response<ApiResponse<List<Party>>>> createParties(
    @Header("Authorization") String authorization,
    @Body Request<Party> parties
  );

  /**
   * Sends no Accept header and uses no ApiResponse wrapper: the Single emits the raw ResponseBody,
   * which the subscriber must read and close. A non-2xx status arrives as an HttpException error.
   */
  @GET("mobileuser/pdf/{id}")
  Single<ResponseBody> getPdf(
    @Header("Authorization") String authorization,
    @Path("id") String documentId
  );
}
