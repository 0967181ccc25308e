/*
 * Moshi adapter that turns a JSON object with token, user and company keys into a LoginResponse
 * and writes one back. The constructor builds an Options table of the three key names and gets one
 * delegate adapter per field type from the Moshi instance. fromJson matches each key against that
 * table by index, passes the value to a delegate, and builds the result only once the object
 * closes with all three present. toJson writes the fields back through the same delegates.
 */
package com.dorvavia.android.transz.userauth;

import java.io.IOException;

import com.dorvavia.android.transz.model.Company;

import java.util.Objects;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonReader.Options;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import com.squareup.moshi.internal.Util;

public final class LoginResponseJsonAdapter extends JsonAdapter<LoginResponse> {

    private final Options options;

    private final JsonAdapter<String> stringAdapter;

    private final JsonAdapter<User> userAdapter;

    private final JsonAdapter<Company> companyAdapter;

    public LoginResponseJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // The key order here fixes the indexes selectName returns: 0 for token, 1 for user and 2
        // for company. The branches in fromJson depend on these indexes.
        Options of = Options.of("token", "user", "company");
        Intrinsics.checkNotNullExpressionValue(of, "of(\"token\", \"user\", \"company\")");
        this.options = of;
        // The empty set means no qualifier annotations apply to the lookup. The last argument
        // names the field for error messages.
        JsonAdapter<String> stringJsonAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "token");
        Intrinsics.checkNotNullExpressionValue(stringJsonAdapter, "moshi.adapter(String::cl…mptySet(),\n      \"token\")");
        this.stringAdapter = stringJsonAdapter;
        JsonAdapter<User> jsonAdapterAdapter = moshi.adapter(User.class, SetsKt.emptySet(), "user");
        Intrinsics.checkNotNullExpressionValue(jsonAdapterAdapter, "moshi.adapter(User::clas…java, emptySet(), \"user\")");
        this.userAdapter = jsonAdapterAdapter;
        JsonAdapter<Company> jsonAdapterAdapter2 = moshi.adapter(Company.class, SetsKt.emptySet(), "company");
        Intrinsics.checkNotNullExpressionValue(jsonAdapterAdapter2, "moshi.adapter(Company::c…tySet(),\n      \"company\")");
        this.companyAdapter = jsonAdapterAdapter2;
    }

    @Override // com.squareup.moshi.JsonAdapter
    public LoginResponse fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        // Each slot stays null until its key is read. Since an explicit JSON null throws straight
        // away below, a null slot after the loop means the key never appeared.
        String str = null;
        User user = null;
        Company company = null;
        while (true) {
            boolean hasNext = reader.hasNext();
            if (!hasNext) {
                reader.endObject();
                // Absent keys are checked in the order token, user, company. An object that lacks
                // both user and company therefore fails naming only user.
                if (str == null) {
                    JsonDataException jsonDataExceptionMissingProperty = Util.missingProperty("token", "token", reader);
                    Intrinsics.checkNotNullExpressionValue(jsonDataExceptionMissingProperty, "missingProperty(\"token\", \"token\", reader)");
                    throw jsonDataExceptionMissingProperty;
                }
                if (user == null) {
                    JsonDataException jsonDataExceptionMissingProperty2 = Util.missingProperty("user", "user", reader);
                    Intrinsics.checkNotNullExpressionValue(jsonDataExceptionMissingProperty2, "missingProperty(\"user\", \"user\", reader)");
                    throw jsonDataExceptionMissingProperty2;
                }
                if (company != null) {
                    return new LoginResponse(str, user, company);
                }
                JsonDataException jsonDataExceptionMissingProperty3 = Util.missingProperty("company", "company", reader);
                Intrinsics.checkNotNullExpressionValue(jsonDataExceptionMissingProperty3, "missingProperty(\"company\", \"company\", reader)");
                throw jsonDataExceptionMissingProperty3;
            }
            // Gives the index of the matching name in options, or -1 for any other key.
            int iSelectName = reader.selectName(this.options);
            if (iSelectName != -1) {
                if (iSelectName == 0) {
                    // A repeated key overwrites the earlier value, so {"token":"a","token":"b"}
                    // ends with token "b".
                    String jsonAdapter = this.stringAdapter.fromJson(reader);
                    if (jsonAdapter != null) {
                        str = jsonAdapter;
                    } else {
                        // An explicit JSON null is rejected here instead of at the end-of-object
                        // check, so the error says the value was null rather than missing.
                        JsonDataException jsonDataExceptionUnexpectedNull = Util.unexpectedNull("token", "token", reader);
                        Intrinsics.checkNotNullExpressionValue(jsonDataExceptionUnexpectedNull, "unexpectedNull(\"token\", …ken\",\n            reader)");
                        throw jsonDataExceptionUnexpectedNull;
                    }
                } else if (iSelectName == 1) {
                    User jsonAdapter2 = this.userAdapter.fromJson(reader);
                    if (jsonAdapter2 != null) {
                        user = jsonAdapter2;
                    } else {
                        JsonDataException jsonDataExceptionUnexpectedNull2 = Util.unexpectedNull("user", "user", reader);
                        Intrinsics.checkNotNullExpressionValue(jsonDataExceptionUnexpectedNull2, "unexpectedNull(\"user\", \"user\",\n            reader)");
                        throw jsonDataExceptionUnexpectedNull2;
                    }
                } else if (iSelectName == 2) {
                    Company jsonAdapter3 = this.companyAdapter.fromJson(reader);
                    if (jsonAdapter3 != null) {
                        company = jsonAdapter3;
                    } else {
                        JsonDataException jsonDataExceptionUnexpectedNull3 = Util.unexpectedNull("company", "company", reader);
                        Intrinsics.checkNotNullExpressionValue(jsonDataExceptionUnexpectedNull3, "unexpectedNull(\"company\"…       \"company\", reader)");
                        throw jsonDataExceptionUnexpectedNull3;
                    }
                }
            } else {
                // Unknown keys and their values are consumed and ignored, so extra fields sent
                // next to the three do not fail parsing.
                reader.skipName();
                reader.skipValue();
            }
        }
    }

    @Override // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter writer, LoginResponse value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.beginObject();
        // Keys are always written in the order token, user, company, whatever order they were read
        // in. The getters cannot return null because the constructor checked each field.
        writer.name("token");
        this.stringAdapter.toJson(writer, value_.getToken());
        writer.name("user");
        this.userAdapter.toJson(writer, value_.getUser());
        writer.name("company");
        this.companyAdapter.toJson(writer, value_.getCompany());
        writer.endObject();
    }

    @Override
    public String toString() {
        return "GeneratedJsonAdapter(LoginResponse)";
    }
}
