/*
 * Reads and writes User as a JSON object with six keys. fromJson decodes each known key with one
 * of three delegate adapters and builds a bit mask of which defaulted properties arrived. The mask
 * picks either the plain constructor or a reflected defaults constructor, which is looked up once
 * and then cached. toJson writes every key in a fixed order.
 */
package com.dorvavia.android.transz.userlogin

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<User>() {
  /**
   * Key order sets the indexes that selectName returns and the when branches in fromJson depend
   * on, so both must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "u_id", "url",
      "username", "password", "bill_prefix")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "success")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "uid")

  /**
   * Used only for bill_prefix, the one property allowed to decode to null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "billPrefix")

  // Cached constructor that takes the default-value mask
  @Volatile
  private var constructorRef: Constructor<User>? = null

  @Suppress("UNCHECKED_CAST", "DEPRECATION")
  override fun fromJson(reader: JsonReader): User {
    var success: String? = null
    var uid: Long? = null
    var url: String? = null
    var username: String? = null
    var password: String? = null
    var billPrefix: String? = null
    // Starts with every bit set. Bits 2, 3 and 4 (url, username, password) are cleared when their
    // key is read, and a bit still set tells the defaults constructor to use that default.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a required or defaulted string throws here rather than falling back to a
        // default.
        0 -> success = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
            "success", reader)
        1 -> uid = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid",
            "u_id", reader)
        2 -> {
          url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          username = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("username",
              "username", reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
              "password", reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> billPrefix = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skips both name and value so the reader stays aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // All properties with default values were present
    if (mask0 == -29) {
      // Reached when mask0 is -29, which is -1 with bits 4, 8 and 16 (sum 28) cleared. That means
      // url, username and password were all read, so the casts below never meet null.
      return User(
          success = success ?: throw Util.missingProperty("success", "success", reader),
          uid = uid ?: throw Util.missingProperty("uid", "u_id", reader),
          url = url as String,
          username = username as String,
          password = password as String,
          billPrefix = billPrefix
      )
    } else {
      // Let the defaults constructor fill in the missing values
      val localConstructor: Constructor<User> = this.constructorRef
          ?: User::class.java.getDeclaredConstructor(String::class.java,
              Long::class.javaPrimitiveType, String::class.java, String::class.java,
              String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // For example, if only url was present, mask0 is -5, and the set bits 3 and 4 make the
      // constructor fill username and password with empty strings. A missing success or u_id still
      // throws.
      return localConstructor.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          uid ?: throw Util.missingProperty("uid", "u_id", reader),
          url,
          username,
          password,
          billPrefix,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: User?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("success")
    stringAdapter.toJson(writer, value.success)
    writer.name("u_id")
    longAdapter.toJson(writer, value.uid)
    writer.name("url")
    stringAdapter.toJson(writer, value.url)
    writer.name("username")
    stringAdapter.toJson(writer, value.username)
    writer.name("password")
    stringAdapter.toJson(writer, value.password)
    writer.name("bill_prefix")
    nullableStringAdapter.toJson(writer, value.billPrefix)
    writer.endObject()
  }

  /**
   * Capacity 26 is exactly the length of GeneratedJsonAdapter(User).
   */
  override fun toString(): String = buildString(26) {
    append("GeneratedJsonAdapter(").append("User").append(')')
  }
}
