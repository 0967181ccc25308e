package com.dorvavia.android.transz.salesreceipt;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import wd.f_2;
import wd.h_2;
import wd.k_2;
import wd.p_2;
import wd.s_2;

import xd.b_2;

import ze.e0_2;

public final class SalesReceiptJsonAdapter extends f_2<SalesReceipt> {
  private final k_2.a_2 options;

  private final f_2<Long> idAdapter;

  private final f_2<Long> customerServerIdAdapter;

  private final f_2<Double> doubleAdapter;

  private final f_2<String> dateAdapter;

  private final f_2<String> remarksAdapter;

  public SalesReceiptJsonAdapter(s_2 moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    k_2.a_2 jsonOptions = k_2.a_2.a("id", "user_id", "company_id", "customer_id", "totaldue_amount", "paid", "date", "receipt_no", "r_no", "remarks", "customerUUID");

    Intrinsics.checkNotNullExpressionValue(jsonOptions, "of(\"id\", \"user_id\", \"com…s\",\n      \"customerUUID\")");
    options = jsonOptions;

    f_2<Long> idJsonAdapter = moshi.f(Long.class, e0_2.b(), "id");

    Intrinsics.checkNotNullExpressionValue(idJsonAdapter, "moshi.adapter(Long::clas…,\n      emptySet(), \"id\")");
    idAdapter = idJsonAdapter;

    f_2<Long> customerServerIdJsonAdapter = moshi.f(long.class, e0_2.b(), "customerServerId");

    Intrinsics.checkNotNullExpressionValue(customerServerIdJsonAdapter, "moshi.adapter(Long::clas…      \"customerServerId\")");
    customerServerIdAdapter = customerServerIdJsonAdapter;

    f_2<Double> dueAmtJsonAdapter = moshi.f(double.class, e0_2.b(), "dueAmt");

    Intrinsics.checkNotNullExpressionValue(dueAmtJsonAdapter, "moshi.adapter(Double::cl…ptySet(),\n      \"dueAmt\")");
    doubleAdapter = dueAmtJsonAdapter;

    f_2<String> dateJsonAdapter = moshi.f(String.class, e0_2.b(), "date");

    Intrinsics.checkNotNullExpressionValue(dateJsonAdapter, "moshi.adapter(String::cl…emptySet(),\n      \"date\")");
    dateAdapter = dateJsonAdapter;

    f_2<String> remarksJsonAdapter = moshi.f(String.class, e0_2.b(), "remarks");

    Intrinsics.checkNotNullExpressionValue(remarksJsonAdapter, "moshi.adapter(String::cl…   emptySet(), \"remarks\")");
    remarksAdapter = remarksJsonAdapter;
  }

  @Override
  public SalesReceipt b(k_2 reader) {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.b();
    Long id = null;
    Long userServerId = null;
    Long companyServerId = null;
    Long customerServerId = null;
    Double dueAmt = null;
    Double paidAmt = null;
    String date = null;
    String receiptNo = null;
    String rNo = null;
    String remarks = null;
    String customerUUID = null;
    while (reader.f()) {
      switch (reader.H(options)) {
        case -1:
          reader.S();
          reader.T();
          break;
        case 0:
          id = idAdapter.b(reader);
          break;
        case 1:
          userServerId =idAdapter.b(reader);
          break;
          case 2:
            companyServerId =idAdapter.b(reader);
            break;
          case 3:
            customerServerId =customerServerIdAdapter.b(reader);
            if(customerServerId ==null){
              h_2 exception =b_2.v("customerServerId", "customer_id",reader);
              Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"customer…\", \"customer_id\", reader)");
              throw exception;
            }
            break;
          case 4:
            dueAmt = doubleAdapter.b(reader);
            if(dueAmt == null){
              h_2 exception =b_2.v("dueAmt", "totaldue_amount",reader);
              Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"dueAmt\",…totaldue_amount\", reader)");
              throw exception;
            }
            break;
        case 5:
          paidAmt = doubleAdapter.b(reader);
          if(paidAmt == null){
            h_2 exception =b_2.v("paidAmt", "paid", reader);
            Intrinsics.checkNotNullExpressionValue(exception,"unexpectedNull(\"paidAmt\"…          \"paid\", reader)");
            throw exception;
          }
          continue;
          case 6:
          date = dateAdapter.b(reader);
          if(date == null){
            h_2 exception =b_2.v("date", "date", reader);
            Intrinsics.checkNotNullExpressionValue(exception,"unexpectedNull(\"date\", \"date\",\n            reader)");
            throw exception;
          }
          break;
          case 7:
          receiptNo = dateAdapter.b(reader);
          if(receiptNo == null){
            h_2 exception =b_2.v("receiptNo", "receipt_no",reader);
            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"receiptN…    \"receipt_no\", reader)");
            throw exception;
          }
          break;
          case 8:
            rNo = dateAdapter.b(reader);
            if(rNo == null){
              h_2 exception =b_2.v("rNo", "r_no", reader);
              Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"rNo\", \"r_no\",\n            reader)");
              throw exception;
            }
            break;
          case 9:
            remarks = remarksAdapter.b(reader);
            break;
          case 10:
            customerUUID = remarksAdapter.b(reader);
            break;
      }
    }
    reader.d();
    if(customerServerId ==null){
      h_2 exception =b_2.n("customerServerId", "customer_id",reader);
      Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"custome…   \"customer_id\", reader)");
      throw exception;
    }
    long longCustomerServerId = customerServerId.longValue();
    if(dueAmt == null){
        h_2 exception =b_2.n("dueAmt", "totaldue_amount",reader);
        Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"dueAmt\"…totaldue_amount\", reader)");
        throw exception;
    }
    double dueAmtValue = dueAmt.doubleValue();
    if(paidAmt == null){
      h_2 exception =b_2.n("paidAmt", "paid",reader);
      Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"paidAmt\", \"paid\", reader)");
      throw exception;
    }
    double paidAmtValue  = paidAmt.doubleValue();
    if(date ==null){
        h_2 exception =b_2.n("date", "date",reader);
        Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"date\", \"date\", reader)");
        throw exception;
     }
    if(receiptNo ==null){
        h_2 exception =b_2.n("receiptNo", "receipt_no",reader);
        Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"receiptNo\", \"receipt_no\", reader)");
        throw exception;
      }
    if(rNo ==null){
        h_2 exception =b_2.n("rNo", "r_no",reader);
        Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"rNo\", \"r_no\", reader)");
        throw exception;
      }
    return   new SalesReceipt(id,userServerId, companyServerId,longCustomerServerId, dueAmtValue,
              paidAmtValue, date, receiptNo,rNo, remarks, customerUUID);
  }

  @Override
  public void f(p_2 writer, SalesReceipt value_) {
    Intrinsics.checkNotNullParameter(writer,"writer");
    Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.");
    writer.b();
    writer.j("id");
    idAdapter.f(writer,value_.getId());
    writer.j("user_id");
    idAdapter.f(writer,value_.getUserServerId());
    writer.j("company_id");
    idAdapter.f(writer,value_.getCompanyServerId());
    writer.j("customer_id");
    customerServerIdAdapter.f(writer,value_.getCustomerServerId());
    writer.j("totaldue_amount");

    doubleAdapter.f(writer,value_.getDueAmt());
    writer.j("paid");
    doubleAdapter.f(writer,value_.getPaidAmt());
    writer.j("date");
    dateAdapter.f(writer,value_.getDate());
    writer.j("receipt_no");
    dateAdapter.f(writer,value_.getReceiptNo());
    writer.j("r_no");
    dateAdapter.f(writer,value_.getRNo());
    writer.j("remarks");
    remarksAdapter.f(writer,value_.getRemarks());
    writer.j("customerUUID");
    remarksAdapter.f(writer,value_.getCustomerUUID());
    writer.e();
  }

  @Override
  public String toString() {
    String str = new StringBuilder(34).append("GeneratedJsonAdapter(").append("SalesReceipt").append(')').toString();
    Intrinsics.checkNotNullExpressionValue(str, "StringBuilder(capacity).…builderAction).toString()");
    return str;
  }
}
