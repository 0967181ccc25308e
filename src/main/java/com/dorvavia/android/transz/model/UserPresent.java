/*
 * Immutable one-flag response telling whether a user exists, read from the user_exists key, with
 * equality based on that flag alone.
 */
package com.dorvavia.android.transz.model;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class UserPresent {
    private final boolean userExists;

    public UserPresent(@Json(name = "user_exists") boolean user_exists) {
        this.userExists = user_exists;
    }

    public final boolean getUserExists() {
        return this.userExists;
    }

    public final UserPresent copy(@Json(
            name = "user_exists"
    ) boolean user_exists) {
        return new UserPresent(user_exists);
    }


    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof UserPresent)) {
            return false;
        } else {
            UserPresent userPresent = (UserPresent) other;
            return this.userExists == userPresent.userExists;
        }
    }


    @Override
    public int hashCode() {
        boolean value = this.userExists;
        // Returns 1 for true and 0 for false, consistent with equals comparing only the flag.
        return value ? 1 : (value ? 1 : 0);
    }


    @Override
    public String toString() {
        return "UserPresent(userExists=" + this.userExists + ")";
    }
}
