/*
 * Holds company details in one of two shapes: the first constructor fills name, address, phone,
 * gstin, email and a Context, the second fills a type code and four lines. Fields the chosen
 * constructor does not set keep their defaults, null for strings and 0 for type, and getters
 * return them as stored.
 */
package app.billing;

import android.content.Context;

public class CompanyInfo {

    public String name;
    public String address;
    public String phone;
    public String gstin;
    public String email;
    public String line1;
    public String line2;
    public String line3;
    public String line4;
    private int type;
    public Context context;

    public CompanyInfo(String name, String address, String phone, String gstin, String email, Context context) {
        this.name = name;
        this.address = address;
        this.phone = phone;
        this.gstin = gstin;
        this.email = email;
        this.context = context;
    }

    /**
     * Arguments come in the order line2, line3, line1, line4, not by number, so callers must pass
     * them in that positional order.
     */
    public CompanyInfo(int type, String line2, String line3, String line1, String line4) {
        this.type = type;
        this.line1 = line1;
        this.line2 = line2;
        this.line3 = line3;
        this.line4 = line4;
    }

    public String getAddress() {
        return address;
    }

    public String getGstin() {
        return gstin;
    }

    public String getLine3() {
        return line3;
    }

    public String getLine2() {
        return line2;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getLine1() {
        return line1;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getLine4() {
        return line4;
    }
}
