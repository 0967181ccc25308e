/*
 * Converts between Supplier instances and JSON objects with ten snake_case keys through Moshi.
 * fromJson reads keys into locals, insists on a non-null name, and clears one mask bit for each of
 * the five optional fields (address, mobile, gstin, opening_balance, remarks) whose key appears.
 * If all five appear it calls the public Supplier constructor; otherwise it uses a reflective
 * constructor cached in constructorRef and hands it the mask. toJson writes all ten keys in the
 * table's order.
 */
package com.dorvavia.android.transz.model;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import com.squareup.moshi.internal.Util;

import kotlin.collections.SetsKt;

public final class SupplierJsonAdapter extends JsonAdapter<Supplier> {
    /**
     * The indices 0 to 9 that selectName returns map onto the case labels in fromJson, so the
     * order here fixes which local each key fills.
     */
    private final JsonReader.Options options;

    /**
     * Reflective constructor with the ten fields plus an int mask and a marker, resolved on first
     * need and reused; volatile so other threads see the stored reference.
     */
    private volatile Constructor<Supplier> constructorRef;

    private final JsonAdapter<Long> longAdapter;

    /**
     * Shared by uuid, address, mobile, gstin and remarks, none of which is null-checked.
     */
    private final JsonAdapter<String> uuidAdapter;

    /**
     * Used only for name, the one field that fromJson insists on.
     */
    private final JsonAdapter<String> nameAdapter;

    /**
     * Primitive double adapter for opening_balance, which fills the oldBalance parameter.
     */
    private final JsonAdapter<Double> oldBalanceAdapter;

    public SupplierJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("id", "user_id",
                "company_id", "uuid", "name", "address", "mobile", "gstin",
                "opening_balance", "remarks");
        Intrinsics.checkNotNullExpressionValue(options, "of(\"id\", \"user_id\", \"com…ning_balance\", \"remarks\")");
        this.options = options;
        JsonAdapter<Long> longAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "id");
        Intrinsics.checkNotNullExpressionValue(longAdapter, "moshi.adapter(Long::clas…,\n      emptySet(), \"id\")");
        this.longAdapter = longAdapter;
        JsonAdapter<String> uuidAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "uuid");
        Intrinsics.checkNotNullExpressionValue(uuidAdapter, "moshi.adapter(String::cl…      emptySet(), \"uuid\")");
        this.uuidAdapter = uuidAdapter;
        JsonAdapter<String> nameAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "name");
        Intrinsics.checkNotNullExpressionValue(nameAdapter, "moshi.adapter(String::cl…emptySet(),\n      \"name\")");
        this.nameAdapter = nameAdapter;
        JsonAdapter<Double> oldBalanceAdapter = moshi.adapter(Double.TYPE, SetsKt.emptySet(), "oldBalance");
        Intrinsics.checkNotNullExpressionValue(oldBalanceAdapter, "moshi.adapter(Double::cl…et(),\n      \"oldBalance\")");
        this.oldBalanceAdapter = oldBalanceAdapter;
    }

    @Override
    public Supplier fromJson(JsonReader jsonReader) throws IOException {
        try {
            Intrinsics.checkNotNullParameter(jsonReader, "reader");
            jsonReader.beginObject();
            // id, userId and companyId have no mask bits and stay null when absent.
            Long id = null;
            Long userId = null;
            Long companyId = null;
            // a set bit marks a constructor parameter left at its default value
            int mask = -1;
            // Zero placeholder for the opening balance, passed only on the mask path, where its
            // bit remains set.
            Double oldBalance = 0.0;
            String uuid = null;
            String name = null;
            String address = null;
            String mobile = null;
            String gstin = null;
            String remarks = null;
            while (jsonReader.hasNext()) {
                switch (jsonReader.selectName(this.options)) {
                    case -1:
                        jsonReader.skipName();
                        jsonReader.skipValue();
                        break;
                    case 0:
                        id = this.longAdapter.fromJson(jsonReader);
                        break;
                    case 1:
                        userId = this.longAdapter.fromJson(jsonReader);
                        break;
                    case 2:
                        companyId = this.longAdapter.fromJson(jsonReader);
                        break;
                    case 3:
                        uuid = this.uuidAdapter.fromJson(jsonReader);
                        break;
                    case 4:
                        // name clears no bit. An explicit null fails here, while an absent key is
                        // caught after the loop.
                        name =
                                this.nameAdapter.fromJson(jsonReader);
                        if (name != null) {
                            break;
                        } else {
                            JsonDataException exception =
                                    Util.unexpectedNull("name", "name",
                                            jsonReader);
                            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"name\", \"name\",\n            reader)");
                            throw exception;
                        }
                    case 5:
                        // These optional strings clear their bit whenever the key appears, even
                        // with a JSON null value, so an explicit null reaches the constructor as a
                        // real argument. -33, -65 and -129 clear bits 5 to 7.
                        address = this.uuidAdapter.fromJson(jsonReader);
                        mask &= -33;
                        break;
                    case 6:
                        mobile = this.uuidAdapter.fromJson(jsonReader);
                        mask &= -65;
                        break;
                    case 7:
                        gstin = this.uuidAdapter.fromJson(jsonReader);
                        mask &= -129;
                        break;
                    case 8:
                        // -257 clears bit 8; unlike the optional strings, a JSON null balance is
                        // rejected.
                        oldBalance = this.oldBalanceAdapter.fromJson(jsonReader);
                        if (oldBalance != null) {
                            mask &= -257;
                            break;
                        } else {
                            JsonDataException exception =
                                    Util.unexpectedNull("oldBalance", "opening_balance",
                                            jsonReader);
                            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"oldBalan…opening_balance\", reader)");
                            throw exception;
                        }
                    case 9:
                        // -513 clears bit 9, the last tracked field.
                        remarks = this.uuidAdapter.fromJson(jsonReader);
                        mask &= -513;
                        break;
                }
            }
            jsonReader.endObject();
            // -993 is -1 with bits 5 to 9 cleared (32+64+128+256+512 = 992), meaning every
            // optional key was present. For input missing only remarks the mask is -993 + 512 =
            // -481, which takes the reflective path.
            if (mask == -993) {
                // name is checked again because the mask says nothing about it; a missing name
                // throws missingProperty on either path.
                if (name != null) {
                    return new Supplier(id, userId, companyId, uuid, name, address, mobile, gstin, oldBalance.doubleValue(), remarks);
                }
                JsonDataException exception = Util.missingProperty("name", "name", jsonReader);
                Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"name\", \"name\", reader)");
                throw exception;
            }
            Constructor<Supplier> constructor =
                    this.constructorRef;
            if (constructor == null) {
                // Ten field types, then Integer.TYPE for the mask and the marker type, twelve
                // parameters in all. A mismatch with Supplier's declared constructors throws
                // NoSuchMethodException.
                constructor = Supplier.class.getDeclaredConstructor(Long.class, Long.class, Long.class, String.class, String.class, String.class, String.class, String.class, Double.TYPE, String.class, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER);
                this.constructorRef = constructor;
                Intrinsics.checkNotNullExpressionValue(constructor,
                        "Supplier::class.java.get…his.constructorRef = it }");
            }
            // Twelve slots mirroring that parameter list; the last two carry the mask and a null
            // marker.
            Object[] arguments = new Object[12];
            arguments[0] = id;
            arguments[1] = userId;
            arguments[2] = companyId;
            arguments[3] = uuid;
            // The name check comes before newInstance so a missing name is reported as
            // missingProperty before any reflective call.
            if (name != null) {
                arguments[4] = name;
                arguments[5] = address;
                arguments[6] = mobile;
                arguments[7] = gstin;
                arguments[8] = oldBalance;
                arguments[9] = remarks;
                arguments[10] = mask;
                arguments[11] = null;
                Object instance = constructor.newInstance(arguments);
                Intrinsics.checkNotNullExpressionValue(instance,
                        "localConstructor.newInst…torMarker */ null\n      )");
                return (Supplier) instance;
            }
            JsonDataException exception = Util.missingProperty("name", "name", jsonReader);
            Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"name\", \"name\", reader)");
            throw exception;
        } catch (Throwable thrown) {
            // JsonDataException and reflection failures alike are rethrown unchanged through
            // sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void toJson(JsonWriter jsonWriter, Supplier supplier) throws IOException {
        Intrinsics.checkNotNullParameter(jsonWriter, "writer");
        // A null Supplier throws NullPointerException; writing null requires wrapping this adapter
        // with nullSafe().
        Objects.requireNonNull(supplier,
                "value_ was null! Wrap in .nullSafe() to write nullable values.");
        jsonWriter.beginObject();
        jsonWriter.name("id");
        this.longAdapter.toJson(jsonWriter, supplier.getServerId());
        jsonWriter.name("user_id");
        this.longAdapter.toJson(jsonWriter, supplier.getUserServerId());
        jsonWriter.name("company_id");
        this.longAdapter.toJson(jsonWriter, supplier.getCompanyServerId());
        jsonWriter.name("uuid");
        this.uuidAdapter.toJson(jsonWriter, supplier.getUuid());
        jsonWriter.name("name");
        this.nameAdapter.toJson(jsonWriter, supplier.getName());
        jsonWriter.name("address");
        this.uuidAdapter.toJson(jsonWriter, supplier.getAddress());
        jsonWriter.name("mobile");
        this.uuidAdapter.toJson(jsonWriter, supplier.getMobile());
        jsonWriter.name("gstin");
        this.uuidAdapter.toJson(jsonWriter, supplier.getGstin());
        jsonWriter.name("opening_balance");
        this.oldBalanceAdapter.toJson(jsonWriter, supplier.getOpeningBalance());
        jsonWriter.name("remarks");
        this.uuidAdapter.toJson(jsonWriter, supplier.getRemarks());
        jsonWriter.endObject();
    }

    @Override
    public String toString() {
        // 30 is the exact length of the result: a 20-character prefix, two parentheses and the
        // 8-letter type name.
        StringBuilder sb = new StringBuilder(30);
        sb.append("GeneratedJsonAdapter");
        sb.append('(');
        sb.append("Supplier");
        sb.append(')');
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast means the throwable is not wrapped, so callers see the original
        // exception type.
        throw (T) thrown;
    }
}
