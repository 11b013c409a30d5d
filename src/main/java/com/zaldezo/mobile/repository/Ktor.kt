package com.zaldezo.mobile.repository

import com.google.gson.Gson
import com.zaldezo.mobile.components.Constants
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.features.defaultRequest
import io.ktor.client.features.json.GsonSerializer
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpResponseContainer
import io.ktor.client.statement.HttpResponsePipeline
import io.ktor.http.ContentType
import io.ktor.http.Url
import io.ktor.http.contentType
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.core.readBytes
import io.ktor.utils.io.readRemaining
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Response

/**
 * The Ktor client that RepositoryKtor.login uses instead of RetrofitInstance, so it has neither
 * the Authorization header nor the token authenticator.
 */
object Ktor {
    private val gson = Gson()

    /**
     * Built on first use; lazy is synchronized, so concurrent first calls share one client.
     *
     * - Every request goes to the base URL: its scheme, host and port replace the request's, and
     *   the request's path is appended to the base path ("api/Token/Login" on
     *   "https://zaldezo.com/" gives "https://zaldezo.com/api/Token/Login").
     * - A request without a Content-Type is sent as JSON, so JsonFeature serializes its body
     *   with Gson.
     * - A response received as retrofit2.Response<T> is built the way Retrofit's Gson converter
     *   would: a 2xx body is parsed into T (null when empty), any other status keeps its bytes as
     *   errorBody(), and code() and message() are the HTTP status. expectSuccess is off, so error
     *   statuses return such a Response rather than throw.
     */
    val client: HttpClient by lazy {
        HttpClient(OkHttp) {
            expectSuccess = false
            install(JsonFeature) {
                serializer = GsonSerializer()
            }
            defaultRequest {
                val base = Url(baseUrl())
                val path = url.encodedPath.trimStart('/')
                url.protocol = base.protocol
                url.host = base.host
                url.port = base.specifiedPort
                url.encodedPath = base.encodedPath.trimEnd('/') + "/" + path
                if (contentType() == null) {
                    contentType(ContentType.Application.Json)
                }
            }
        }.apply {
            // Runs before JsonFeature, which leaves alone a body that is no longer a channel.
            responsePipeline.intercept(HttpResponsePipeline.Receive) { (info, body) ->
                if (info.type != Response::class || body !is ByteReadChannel) return@intercept
                val bytes = body.readRemaining().readBytes()
                val bodyType = responseBodyType(info.reifiedType)
                proceedWith(HttpResponseContainer(info, context.response.toRetrofitResponse(bytes, bodyType)))
            }
        }
    }

    /**
     * The same server that RetrofitInstance calls.
     */
    private fun baseUrl(): String = Constants.API_URL

    /**
     * T of a requested Response<T>, or Any when the type carries no argument.
     */
    private fun responseBodyType(responseType: Type): Type {
        val argument = (responseType as? ParameterizedType)?.actualTypeArguments?.firstOrNull()
            ?: return Any::class.java
        return if (argument is WildcardType) argument.upperBounds.first() else argument
    }

    private fun HttpResponse.toRetrofitResponse(bytes: ByteArray, bodyType: Type): Response<Any?> {
        val headers = Headers.Builder()
        this.headers.forEach { name, values ->
            values.forEach { value -> headers.addUnsafeNonAscii(name, value) }
        }
        val raw = okhttp3.Response.Builder()
            .request(Request.Builder().url(call.request.url.toString()).build())
            .protocol(Protocol.HTTP_1_1)
            .code(status.value)
            .message(status.description)
            .headers(headers.build())
            .sentRequestAtMillis(requestTime.timestamp)
            .receivedResponseAtMillis(responseTime.timestamp)
            .build()
        if (!raw.isSuccessful) {
            val mediaType = raw.header("Content-Type")?.toMediaTypeOrNull()
            return Response.error(bytes.toResponseBody(mediaType), raw)
        }
        val body: Any? = if (bytes.isEmpty() || bodyType == Void::class.java) {
            null
        } else {
            gson.fromJson<Any?>(bytes.toString(Charsets.UTF_8), bodyType)
        }
        return Response.success(body, raw)
    }
}
