/*
 * Converts between JSON objects and User values with Moshi, in both directions. fromJson walks the
 * object key by key, matches each key against a fixed name table by position, reads its value with
 * one of four delegate adapters, and records in a bit mask which of the later keys were seen. It
 * then builds a User either through the ordinary constructor, when every tracked key was present,
 * or through a reflected constructor that also takes the mask. toJson writes the same 21 keys back
 * in table order. The reflected constructor is looked up lazily and cached in a shared volatile
 * field.
 */
package com.dorvavia.android.transz.userauth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Delegate adapters come from the Moshi instance passed in, so adapters registered there for Long,
 * String or Int also apply to these fields.
 */
class UserJsonAdapter(moshi: Moshi) : JsonAdapter<User>()
{

    /**
     * Key order matters: selectName returns the index of the matched key, and the branches in
     * fromJson rely on these positions, so inserting or reordering a name shifts every branch
     * after it. Mixed spellings such as localId next to company_id are matched exactly as written.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("id", "company_id", "fid", "name", "phone", "password", "company", "email", "role", "url", "is_verified", "is_enabled", "is_online", "is_demo", "access_period", "from_date", "to_date", "localId", "companyLocalId", "bill_prefix", "is_central_bill")

    /**
     * Boxed Long type, so JSON null can be read and written. It is shared by id, company_id,
     * localId and companyLocalId, and the last argument is only a name Moshi uses in error
     * messages.
     */
    private val longAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.javaObjectType, emptySet(), "id")

    /**
     * Requests the same String type as stringAdapter; the split marks which keys fromJson treats
     * as required, since only reads through stringAdapter are followed by a null check.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "fid")

    private val stringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Shared by all the is_* flags, access_period and is_central_bill; a JSON null read through it
     * makes fromJson throw.
     */
    private val intAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.java, emptySet(), "isVerified")


    /**
     * Fixed label for logs and debugging output; it carries no state.
     */
    override fun toString(): String
    {
        return "GeneratedJsonAdapter(User)"
    }

    /**
     * Cached reflective constructor, filled on the first fromJson call that takes the mask-taking
     * branch. It is volatile, so a constructor stored by one thread is visible to others.
     */
    @Volatile
    private var constructor: Constructor<User>? = null

    override fun fromJson(reader: JsonReader): User?
    {
        var id: Long? = null
        var companyId: Long? = null
        var fid: String? = null
        var name: String? = null
        var phone: String? = null
        var password: String? = null
        var company: String? = null
        var email: String? = null
        var role: String? = null
        var url: String? = null
        // Flags start at 0 rather than null; when a key is absent, this 0 is what gets passed to
        // the mask-taking constructor alongside a set bit.
        var isVerified: Int? = 0
        var isEnabled: Int? = 0
        var isOnline: Int? = 0
        var isDemo: Int? = 0
        var accessPeriod: Int? = 0
        var fromDate: String? = null
        var toDate: String? = null
        var localId: Long? = null
        var companyLocalId: Long? = null
        var billPrefix: String? = null
        var isCentralBill: Int? = 0

        // All bits start set, and each tracked key clears its own bit, from 0x80 for email (bit 7)
        // up to 0x100000 for is_central_bill (bit 20). Keys 0 to 6 clear nothing.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext())
        {
            // selectName returns the key's index in options, or -1 for a name not in the table. A
            // key repeated in the object is read again, and the later value overwrites the earlier
            // one.
            when (reader.selectName(options))
            {
                0 ->
                {
                    // JSON null is accepted here and leaves id null; the same holds for the other
                    // Long fields.
                    id = longAdapter.fromJson(reader)
                }
                1 ->
                {
                    companyId = longAdapter.fromJson(reader)
                }
                2 ->
                {
                    fid = nullableStringAdapter.fromJson(reader)
                }
                3 ->
                {
                    // A present key with a null value fails at once with unexpectedNull, naming
                    // both the Kotlin property and the JSON key; an absent key is caught only
                    // after the loop.
                    name = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("name", "name", reader)
                }
                4 ->
                {
                    phone = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("phone", "phone", reader)
                }
                5 ->
                {
                    password = nullableStringAdapter.fromJson(reader)
                }
                6 ->
                {
                    company = nullableStringAdapter.fromJson(reader)
                }
                7 ->
                {
                    email = nullableStringAdapter.fromJson(reader)
                    // email may be null yet still clears its bit, because the bit records that the
                    // key was present, not that its value was non-null.
                    mask0 = mask0 and 0x80.inv()
                }
                8 ->
                {
                    role = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("role", "role", reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 ->
                {
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 ->
                {
                    // Int flags reject a null value outright; an absent key keeps the preset 0 and
                    // leaves bit 10 set.
                    isVerified = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                    "isVerified", "is_verified", reader
                            )
                    mask0 = mask0 and 0x400.inv()
                }
                11 ->
                {
                    isEnabled = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                    "isEnabled", "is_enabled", reader
                            )
                    mask0 = mask0 and 0x800.inv()
                }
                12 ->
                {
                    isOnline = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                    "isOnline", "is_online", reader
                            )
                    mask0 = mask0 and 0x1000.inv()
                }
                13 ->
                {
                    isDemo = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isDemo", "is_demo", reader)
                    mask0 = mask0 and 0x2000.inv()
                }
                14 ->
                {
                    accessPeriod = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                    "accessPeriod", "access_period", reader
                            )
                    mask0 = mask0 and 0x4000.inv()
                }
                15 ->
                {
                    fromDate = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                    "fromDate", "from_date", reader
                            )
                    mask0 = mask0 and 0x8000.inv()
                }
                16 ->
                {
                    toDate = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                    "toDate", "to_date", reader
                            )
                    mask0 = mask0 and 0x10000.inv()
                }
                17 ->
                {
                    localId = longAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20000.inv()
                }
                18 ->
                {
                    companyLocalId = longAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40000.inv()
                }
                19 ->
                {
                    billPrefix = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80000.inv()
                }
                20 ->
                {
                    isCentralBill = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                    "isCentralBill", "is_central_bill", reader
                            )
                    mask0 = mask0 and 0x100000.inv()
                }
                -1 ->
                {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName is followed by skipValue so the reader lands on the next key;
                    // unknown keys never cause an error.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace. Checks for missing properties run only after this, so an
        // incomplete object is still read to its end before failing.
        reader.endObject()
        // -2097025 is -1 with bits 7 through 20 cleared (-1 minus 0x1FFF80), meaning every key
        // from email through is_central_bill appeared. For example, an object missing only url
        // leaves bit 9 set, so mask0 is -2096513 and the reflective branch runs.
        if (mask0 == -2097025)
        {
            // Every value asserted with !! here was read and null-checked in its branch, because a
            // bit is cleared only after a successful read. name and phone have no bit, so they are
            // still checked here.
            return User(
                    id = id,
                    companyId = companyId,
                    fid = fid,
                    name = name
                            ?: throw Util.missingProperty("name", "name", reader),
                    phone = phone
                            ?: throw Util.missingProperty("phone", "phone", reader),
                    password = password,
                    company = company,
                    email = email,
                    role = role!!,
                    url = url,
                    isVerified = isVerified!!,
                    isEnabled = isEnabled!!,
                    isOnline = isOnline!!,
                    isDemo = isDemo!!,
                    accessPeriod = accessPeriod!!,
                    fromDate = fromDate!!,
                    toDate = toDate!!,
                    localId = localId,
                    companyLocalId = companyLocalId,
                    billPrefix = billPrefix,
                    isCentralBill = isCentralBill!!
            )
        }
        else
        {

            // The volatile field is read once into a local, so the null check and the later use
            // see the same value. Two threads may both perform the lookup, and whichever stores
            // last wins.
            val localConstructor: Constructor<User>? = this.constructor
            // The parameter list mirrors User's 21 properties followed by an Int mask and the
            // marker type, the shape of the constructor Kotlin emits for default arguments. If
            // User gains, loses or reorders a property, this list, the options table and the
            // newInstance arguments must change together, or getDeclaredConstructor throws
            // NoSuchMethodException.
            val localAnnotedConstructor: Constructor<User> = localConstructor ?: User::class.java.getDeclaredConstructor(
                    java.lang.Long::class.javaObjectType,
                    java.lang.Long::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    Int::class.java, Int::class.java, Int::class.java, Int::class.java,
                    Int::class.java, String::class.java, String::class.java,
                    java.lang.Long::class.javaObjectType, java.lang.Long::class.javaObjectType,
                    String::class.java, Int::class.java,
                    Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructor = it };


            // mask0 is passed as is: a set bit among those tracked above tells the constructor to
            // use that parameter's default instead of the passed value. The trailing null fills
            // the marker slot, and a missing name or phone still throws before the call.
            return localAnnotedConstructor.newInstance(
                    id,
                    companyId,
                    fid,
                    name
                            ?: throw Util.missingProperty("name", "name", reader),
                    phone
                            ?: throw Util.missingProperty("phone", "phone", reader),
                    password,
                    company,
                    email,
                    role,
                    url,
                    isVerified,
                    isEnabled,
                    isOnline,
                    isDemo,
                    accessPeriod,
                    fromDate,
                    toDate,
                    localId,
                    companyLocalId,
                    billPrefix,
                    isCentralBill,
                    mask0,

                    null
            )
        }
    }

    /**
     * Writes every key by the same name the options table uses, so fromJson can read the output
     * back.
     */
    override fun toJson(writer: JsonWriter, value: User?)
    {
        // A null User is rejected rather than written as JSON null; callers that want null output
        // must wrap the adapter with nullSafe().
        if (value == null)
        {
            throw NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        // Each property goes through the same delegate adapter that fromJson uses for it, so an
        // adapter registered on the Moshi instance shapes both directions.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)

        writer.name("company_id")
        longAdapter.toJson(writer, value.companyId)

        writer.name("fid")
        nullableStringAdapter.toJson(writer, value.fid)

        writer.name("name")
        stringAdapter.toJson(writer, value.name)

        writer.name("phone")
        stringAdapter.toJson(writer, value.phone)

        writer.name("password")
        nullableStringAdapter.toJson(writer, value.password)

        writer.name("company")
        nullableStringAdapter.toJson(writer, value.company)

        writer.name("email")
        nullableStringAdapter.toJson(writer, value.email)

        writer.name("role")
        stringAdapter.toJson(writer, value.role)

        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)

        writer.name("is_verified")
        intAdapter.toJson(writer, value.isVerified)

        writer.name("is_enabled")
        intAdapter.toJson(writer, value.isEnabled)

        writer.name("is_online")
        intAdapter.toJson(writer, value.isOnline)

        writer.name("is_demo")
        intAdapter.toJson(writer, value.isDemo)

        writer.name("access_period")
        intAdapter.toJson(writer, value.accessPeriod)

        writer.name("from_date")
        stringAdapter.toJson(writer, value.fromDate)

        writer.name("to_date")
        stringAdapter.toJson(writer, value.toDate)

        writer.name("localId")
        longAdapter.toJson(writer, value.localId)

        writer.name("companyLocalId")
        longAdapter.toJson(writer, value.companyLocalId)

        writer.name("bill_prefix")
        nullableStringAdapter.toJson(writer, value.billPrefix)

        writer.name("is_central_bill")
        intAdapter.toJson(writer, value.isCentralBill)

        writer.endObject()
    }
}
