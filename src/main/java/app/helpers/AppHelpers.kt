package app.helpers

import android.content.Context
import android.graphics.Path
import android.os.Bundle
import android.os.Parcelable
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import androidx.lifecycle.SavedStateHandle
import java.io.IOException
import java.io.StringReader
import java.security.KeyStore
import java.util.concurrent.Executors
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.GCMParameterSpec

@Suppress("SameParameterValue")
open class AppHelpers(@JvmField val kind: Int) : q0.a0_2, k2.d_2, g4.b_2, b5.c_2, b5.e_2 {

    @Suppress("UNUSED_PARAMETER")
    constructor(kind: Int, extra: Any?) : this(kind)

    override fun c(p0: q0.n_2?, p1: Boolean) {
    }

    override fun j(p0: q0.n_2?): Boolean = false


    override fun l(p0: Int, p1: Any?) {}

    override fun a(p0: Context?, p1: String?): Int = b5.f_2.a(p0, p1)

    /**
     * For kind 21 only the d lookup with false is used, and c is 0 when it yields 0, otherwise 1.
     */
    override fun b(p0: Context?, p1: String?, p2: b5.c_2): b5.d_2 = when (kind) {
        21 -> {
            b5.d_2().apply {
                b = p2.d(p0, p1, false)
                c=if (b==0) 0 else 1
            }
        }
        else -> {
            b5.d_2().also { result ->
                result.a = p2.a(p0, p1)
                result.b = p2.d(p0, p1, true)
                // c is 0 when both lookups give 0, -1 when b is below a, otherwise 1; for example
                // a=3, b=2 gives -1.
                result.c = when {
                    result.a == 0 && result.b == 0 -> 0
                    result.b < result.a -> -1
                    else -> 1
                }
            }
        }
    }

    override fun d(p0: Context?, p1: String?, p2: Boolean): Int = b5.f_2.d(p0, p1, p2)


    /**
     * Kind 17 builds a new instance with its own single-thread executor on every call.
     */
    override fun get(): Any = when (kind) {
        17 -> androidx.biometric.n_2(Executors.newSingleThreadExecutor())
        else -> k4.a_2.f
            ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
    }



    companion object {
        /**
         * Must be assigned before first access, or an UninitializedPropertyAccessException is
         * thrown.
         */
        lateinit var primary: AppHelpers
        lateinit var secondary: AppHelpers

        @JvmStatic
        fun readJsonElement(reader: c8.a_2): z7.b_2 {
            val previous = reader.p
            // The reader flag is forced on for this read and restored in finally, even when
            // parsing fails.
            reader.p = true
            try {
                return d9.d_2.f0(reader)
            } catch (e: StackOverflowError) {
                throw androidx.fragment.app.u_2("Failed parsing JSON source: $reader to Json", e)
            } catch (e: OutOfMemoryError) {
                throw androidx.fragment.app.u_2("Failed parsing JSON source: $reader to Json", e)
            } finally {
                reader.p = previous
            }
        }

        @JvmStatic
        fun parseJsonElement(json: String): z7.b_2 {
            val reader = c8.a_2(StringReader(json))
            try {
                val result = readJsonElement(reader)
                // Only non-d_2 results must be followed by the end-of-document token, so trailing
                // content is rejected.
                if (result !is z7.d_2) {
                    try {
                        if (reader.O() != 10) {
                            throw z7.c_2("Did not consume the entire document.")
                        }
                    } catch (e: IOException) {
                        throw z7.c_2(e)
                    }
                }
                return result
            } catch (e: c8.c_2) {
                throw z7.c_2(e)
            } catch (e: IOException) {
                throw z7.c_2(e)
            } catch (e: NumberFormatException) {
                throw z7.c_2(e)
            }
        }

        @JvmStatic
        fun String.encryptString(keyAlias: String): String {


            // Every call generates a new key under keyAlias, replacing any previous key with that
            // alias, so earlier ciphertexts under that alias can no longer be decrypted.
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
            cipher.init(Cipher.ENCRYPT_MODE, key)

            // The IV is read after init because the cipher picks a random one in encrypt mode.
            val iv = cipher.iv

            val encryptedString = cipher.doFinal(this.toByteArray(Charsets.UTF_8))
            val encryptedBase64String = Base64.encode(encryptedString, Base64.NO_WRAP)
            val ivBase64String = Base64.encode(iv, Base64.NO_WRAP)

            // Combine the encrypted text and IV into a single string
            val result = String(encryptedBase64String, Charsets.UTF_8) +
                    "_lcbosaq_" + String(ivBase64String, Charsets.UTF_8)

            return result
        }

        @JvmStatic
        fun String.decryptString(keyAlias: String): String {
            // Must match the separator written by encryptString.
            val separator = "_lcbosaq_"
            val parts = aa.k_2.M0(this, arrayOf(separator))
            if (parts.size != 2) {
                // Input without exactly one separator is returned unchanged, treated as not
                // encrypted.
                return this
            }

            val encryptedBase64String = parts[0]
            val ivBase64String = parts[1]

            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)

            val keyStoreEntry = keyStore.getEntry(keyAlias, null)

            if (keyStoreEntry == null) {
                // A missing key yields an empty string rather than an exception.
                return ""
            }
            val key = (keyStoreEntry as KeyStore.SecretKeyEntry).secretKey


            val encryptedString = Base64.decode(encryptedBase64String, Base64.DEFAULT)
            val iv = Base64.decode(ivBase64String.toByteArray(Charsets.UTF_8), Base64.DEFAULT)

            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            // 128 is the GCM tag length in bits; a tampered ciphertext or wrong key makes doFinal
            // throw.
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
            // With no saved state the handle starts from a copy of the defaults, or empty when
            // there are none.
            if (savedState == null) {
                return if (defaultState == null) {
                    SavedStateHandle()
                } else {
                    SavedStateHandle(
                        defaultState.keySet().associateWithTo(HashMap<String, Any?>(), defaultState::get) as Map<String, Any?>
                    )
                }
            }

            val keys = savedState.getParcelableArrayList<Parcelable>("keys") as? ArrayList<String>
            val values = savedState.getParcelableArrayList<Parcelable>("values") as? ArrayList<Any?>

            // Keys and values are parallel lists, so a missing list or a length mismatch means a
            // corrupt bundle and throws IllegalStateException.
            check(keys != null && values != null && keys.size == values.size) { "Invalid bundle passed as restored state" }

            return SavedStateHandle(
                LinkedHashMap<String, Any?>(keys.size).also { result ->
                    for (i in keys.indices) {
                        result[keys[i]] = values[i]
                    }
                }
            )
        }


        @JvmStatic
        fun createLinePath(startX: Float, startY: Float, endX: Float, endY: Float): Path {
            // An open path holding one straight segment from start to end.
            return Path().apply {
                moveTo(startX, startY)
                lineTo(endX, endY)
            }
        }
    }


}
