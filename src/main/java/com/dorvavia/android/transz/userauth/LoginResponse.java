/*
 * Immutable result of a login call that holds a token, a user and a company, none of which may be
 * null. Moshi builds it through the generated adapter using the @Json names, and equality, hashing
 * and copy all cover all three fields.
 */
package com.dorvavia.android.transz.userauth;

import com.dorvavia.android.transz.model.Company;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

@JsonClass(generateAdapter = true)
public final class LoginResponse {

    private final String token;

    private final User user;

    private final Company company;

    /**
     * Each argument is checked for null before assignment, so an instance never holds a null
     * field. The JSON adapter checks all three before calling here, so parsing reports a missing
     * or null key instead of this check failing.
     */
    public LoginResponse(@Json(name = "token") String token, @Json(name = "user") User user, @Json(name = "company") Company company) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(user, "user");
        Intrinsics.checkNotNullParameter(company, "company");
        this.token = token;
        this.user = user;
        this.company = company;
    }

    public final Company getCompany() {
        return company;
    }

    public final String getToken() {
        return this.token;
    }

    public final User getUser() {
        return this.user;
    }

    /**
     * Returns a new instance instead of changing this one, and every argument gets the same null
     * checks as the constructor.
     */
    public final LoginResponse copy(@Json(name = "token") String token, @Json(name = "user") User user, @Json(name = "company") Company company) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(user, "user");
        Intrinsics.checkNotNullParameter(company, "company");
        return new LoginResponse(token, user, company);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LoginResponse)) {
            return false;
        }
        LoginResponse other = (LoginResponse) obj;
        if (!Intrinsics.areEqual(this.token, other.token)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.user, other.user)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.company, other.company)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the hashes as 31*(31*token + user) + company. With hashes 1, 2 and 3 this gives
        // 31*33 + 3 = 1026. No null guard is needed because the constructor rejects null fields.
        int h1 = 31 * this.token.hashCode() + this.user.hashCode();
        return 31 * h1 + this.company.hashCode();
    }

    @Override
    public String toString() {
        return "LoginResponse(token=" + this.token + ", user=" + this.user + ", company=" + this.company + ')';
    }
}
