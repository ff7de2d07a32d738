/*
 * Hands out Retrofit service proxies built on one cached Retrofit, which is rebuilt whenever
 * AppConfig's base URL changes. Calls run on RxJava's io scheduler, and each request picks up the
 * current token. Each response body is unwrapped from its envelope before Gson turns the data part
 * into the declared type. Services created before a URL change keep the old base.
 */
package core

import app.network.ApiException
import com.elreno.cloud.CloudApplication
import com.elreno.cloud.model.event.ReLoginEvent
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import config.AppConfig
import io.reactivex.rxjava3.schedulers.Schedulers
import json.GsonHolder
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit services of the app's API. Every request carries the token header; every
 * answer is the envelope {"code", "msg", "data"}: code 200 gives data, 401 posts ReLoginEvent and
 * fails, any other code fails with ApiException(code, msg).
 */
object ApiServiceLocator {

    private var retrofit: Retrofit? = null
    private var baseUrl: String? = null

    /**
     * Synchronized so concurrent create calls never build two instances at once; the URL is
     * compared on every call, so a changed system property takes effect on the next create.
     */
    @Synchronized
    private fun retrofit(): Retrofit {
        val url = AppConfig.getBaseUrl()
        var r = retrofit
        if (r == null || url != baseUrl) {
            val client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor { chain ->
                    val token = CloudApplication.getInstance()?.token ?: ""
                    chain.proceed(chain.request().newBuilder().header("token", token).build())
                }
                .build()
            r = Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(EnvelopeConverterFactory(GsonHolder.getInstance().gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
            retrofit = r
            baseUrl = url
        }
        return r!!
    }

    fun <T> create(service: Class<T>): T {
        return retrofit().create(service)
    }

    private class EnvelopeConverterFactory(private val gson: Gson) : Converter.Factory() {
        override fun responseBodyConverter(
            type: Type,
            annotations: Array<out Annotation>,
            retrofit: Retrofit
        ): Converter<ResponseBody, *> {
            return Converter<ResponseBody, Any> { body ->
                body.use {
                    val envelope = JsonParser.parseString(it.string()).asJsonObject
                    // A missing code becomes -1 and fails as a generic ApiException.
                    val code = if (envelope.has("code")) envelope.get("code").asInt else -1
                    val msg = if (envelope.has("msg") && !envelope.get("msg").isJsonNull) envelope.get("msg").asString else ""
                    if (code == 401) {
                        // The event is posted before throwing, so subscribers react while the
                        // caller's stream still ends in an error.
                        EventBus.getInstance().post(ReLoginEvent())
                        throw ApiException(code, msg)
                    }
                    if (code != 200) {
                        throw ApiException(code, msg)
                    }
                    val data = envelope.get("data")
                    // Missing or null data is parsed from an empty object, so
                    // {"code":200,"msg":"ok"} read as UploadIconResult gives an instance whose
                    // imageUrl is "" rather than null.
                    gson.fromJson<Any>(if (data == null || data.isJsonNull) JsonObject() else data, type)
                }
            }
        }
    }
}
