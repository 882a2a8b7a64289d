package app.remoteconfig

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Interceptor of the remote config client; it hands the request on unchanged, so the client's
 * cache decides what is reused.
 */
class ConfigInterceptor : Interceptor {
    /**
     * Proceeds with the very same request, so its URL and headers are kept.
     */
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
