/*
 * Gathers static helpers for several unrelated jobs. They parse JSON leniently through Gson,
 * encrypt and decrypt strings with an AES-GCM key kept in the Android Keystore, and rebuild a
 * SavedStateHandle from bundles. They also build a two-point Path. The class itself is a menu
 * presenter callback whose callbacks do nothing. The encrypt and decrypt pair share one string
 * format: Base64 ciphertext, then a fixed separator, then the Base64 IV.
 */
package app.helpers

import android.content.Context
import android.graphics.Path
import android.os.Bundle
import android.os.Parcelable
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import androidx.lifecycle.SavedStateHandle
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.google.gson.internal.Streams
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.MalformedJsonException
import java.io.IOException
import java.io.StringReader
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.GCMParameterSpec

/**
 * As a menu callback it ignores menu closing and never claims a submenu: onOpenSubMenu always
 * returns false.
 */
@Suppress("SameParameterValue")
open class AppHelpers(@JvmField val kind: Int) : MenuPresenter.Callback {

    /**
     * Accepts an extra argument but discards it, keeping only kind.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(kind: Int, extra: Any?) : this(kind)

    override fun onCloseMenu(p0: MenuBuilder, p1: Boolean) {
    }

    override fun onOpenSubMenu(p0: MenuBuilder): Boolean = false


    companion object {
        /**
         * Reading either property before it is assigned throws
         * UninitializedPropertyAccessException.
         */
        lateinit var primary: AppHelpers
        lateinit var secondary: AppHelpers

        @JvmStatic
        fun readJsonElement(reader: JsonReader): JsonElement {
            // The caller's leniency is saved, forced to true for parsing, and restored in finally,
            // so the reader keeps its own setting even when parsing throws.
            val previous = reader.isLenient
            reader.isLenient = true
            try {
                return Streams.parse(reader)
            } catch (e: StackOverflowError) {
                throw JsonParseException("Failed parsing JSON source: $reader to Json", e)
            } catch (e: OutOfMemoryError) {
                throw JsonParseException("Failed parsing JSON source: $reader to Json", e)
            } finally {
                reader.isLenient = previous
            }
        }

        @JvmStatic
        fun parseJsonElement(json: String): JsonElement {
            val reader = JsonReader(StringReader(json))
            try {
                val result = readJsonElement(reader)
                // Only non-JsonNull results must be followed by the end-of-document token, so trailing
                // content is rejected.
                if (result !is JsonNull) {
                    try {
                        // At this point the reader is strict again, so trailing input such as the
                        // "x" in `{} x` is reported either here or by peek's own
                        // MalformedJsonException. Both cases end as JsonSyntaxException.
                        if (reader.peek() != JsonToken.END_DOCUMENT) {
                            throw JsonSyntaxException("Did not consume the entire document.")
                        }
                    } catch (e: IOException) {
                        throw JsonSyntaxException(e)
                    }
                }
                return result
            } catch (e: MalformedJsonException) {
                throw JsonSyntaxException(e)
            } catch (e: IOException) {
                throw JsonSyntaxException(e)
            } catch (e: NumberFormatException) {
                throw JsonSyntaxException(e)
            }
        }

        @JvmStatic
        fun String.encryptString(keyAlias: String): String {


            // Each call generates a new AES key under keyAlias in the Android Keystore, limited to
            // GCM mode with no padding.
            val keyGenerator =
                KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")

            val keySpec = KeyGenParameterSpec.Builder(
                keyAlias,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            ).setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build()

            keyGenerator.init(keySpec)
            val key = keyGenerator.generateKey()
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            // No IV is passed, so the cipher picks one; it is read back on the next line so it can
            // be stored with the ciphertext.
            cipher.init(Cipher.ENCRYPT_MODE, key)

            val iv = cipher.iv

            // With GCM, doFinal returns the ciphertext with the authentication tag appended.
            val encryptedString = cipher.doFinal(this.toByteArray(Charsets.UTF_8))
            // NO_WRAP keeps line breaks out of the encoded text, so the joined result is one
            // unbroken string.
            val encryptedBase64String = Base64.encode(encryptedString, Base64.NO_WRAP)
            val ivBase64String = Base64.encode(iv, Base64.NO_WRAP)

            // Combine the encrypted text and IV into a single string
            val result = String(encryptedBase64String, Charsets.UTF_8) +
                    "_lcbosaq_" + String(ivBase64String, Charsets.UTF_8)

            return result
        }

        @JvmStatic
        fun String.decryptString(keyAlias: String): String {
            val separator = "_lcbosaq_"
            // Standard Base64 never contains an underscore, so the separator cannot occur inside
            // either encoded part.
            val parts = this.split(separator)
            // Input without exactly one separator, such as plain text, is returned unchanged.
            if (parts.size != 2) {
                return this
            }

            val encryptedBase64String = parts[0]
            val ivBase64String = parts[1]

            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            // The Android Keystore must be loaded with null before entries can be read.
            keyStore.load(null)

            val keyStoreEntry = keyStore.getEntry(keyAlias, null)

            // A missing alias yields an empty string rather than an exception.
            if (keyStoreEntry == null) {
                return ""
            }
            // An entry that is not a secret key makes this cast throw ClassCastException.
            val key = (keyStoreEntry as KeyStore.SecretKeyEntry).secretKey


            val encryptedString = Base64.decode(encryptedBase64String, Base64.DEFAULT)
            // Decoding with DEFAULT also accepts the NO_WRAP output.
            val iv = Base64.decode(ivBase64String.toByteArray(Charsets.UTF_8), Base64.DEFAULT)

            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            // The tag length is in bits; doFinal checks the tag and throws if the ciphertext or IV
            // was altered.
            val spec = GCMParameterSpec(128, iv)
            cipher.init(Cipher.DECRYPT_MODE, key, spec)

            val decryptedBytes = cipher.doFinal(encryptedString)
            val originalText = String(decryptedBytes, Charsets.UTF_8)
            return originalText
        }



        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun createSavedStateHandle(
            savedState: Bundle?,
            defaultState: Bundle?,
        ): SavedStateHandle {
            // With no saved state, the default bundle's entries are copied into the handle, or the
            // handle starts empty.
            if (savedState == null) {
                return if (defaultState == null) {
                    SavedStateHandle()
                } else {
                    SavedStateHandle(
                        defaultState.keySet().associateWithTo(HashMap<String, Any?>(), defaultState::get) as Map<String, Any?>
                    )
                }
            }

            // Because of the safe cast, a list of the wrong type comes back as null and then fails
            // the check below.
            val keys = savedState.getParcelableArrayList<Parcelable>("keys") as? ArrayList<String>
            val values = savedState.getParcelableArrayList<Parcelable>("values") as? ArrayList<Any?>

            // The check throws IllegalStateException unless both lists exist and have equal
            // length.
            check(keys != null && values != null && keys.size == values.size) { "Invalid bundle passed as restored state" }

            return SavedStateHandle(
                LinkedHashMap<String, Any?>(keys.size).also { result ->
                    for (i in keys.indices) {
                        // Pairs are matched by index, and a repeated key keeps its last value. For
                        // example, keys [a, b] with values [1, 2] give {a=1, b=2} in that order.
                        result[keys[i]] = values[i]
                    }
                }
            )
        }


        @JvmStatic
        fun createLinePath(startX: Float, startY: Float, endX: Float, endY: Float): Path {
            // The path holds one straight segment from the start point to the end point.
            return Path().apply {
                moveTo(startX, startY)
                lineTo(endX, endY)
            }
        }
    }


}
