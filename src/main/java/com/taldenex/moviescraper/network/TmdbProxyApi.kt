/*
 * Wraps a Ktor HTTP client that fetches movie and TV listings, searches, trending lists and detail
 * records from a JSON API, and decodes each reply into the data class it returns. The companion's
 * create builds the client, and the caller passes it to the constructor. That client uses OkHttp
 * with a 10 MiB disk cache and fixed default headers. Each request method joins the lazily read
 * base URL with a path, adds query parameters and decodes the body. Because expectSuccess is set,
 * a reply outside the 2xx range throws instead of being decoded.
 */
package com.taldenex.moviescraper.network

import android.content.Context
import com.taldenex.moviescraper.data.DiscoverResponse
import com.taldenex.moviescraper.data.MovieDetailDto
import com.taldenex.moviescraper.data.SeasonDetailDto
import com.taldenex.moviescraper.data.TvDetailDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.io.File
import java.io.IOException

class TmdbProxyApi(
    private val client: HttpClient,
) {
    /**
     * The JVM system property "moviescraper.apiBaseUrl" points every request at another base; it is
     * read once, on the first request.
     */
    private val baseUrl: String by lazy { System.getProperty("moviescraper.apiBaseUrl", BASE_URL) }

    companion object {
        private const val BASE_URL = "https://db.videasy.to/3"
        private const val USER_AGENT =
            "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0 Mobile Safari/537.36"
        private const val REFERER = VideasyPlayerUrls.SITE_REFERER
        private const val ORIGIN = VideasyPlayerUrls.SITE_ORIGIN
        private const val KEY_WITH_GENRES = "with_genres"
        /**
         * 10 × 1024 × 1024 = 10,485,760 bytes; the L suffixes keep the product a Long, the type
         * Cache's maxSize takes.
         */
        private const val HTTP_CACHE_SIZE = 10L * 1024L * 1024L

        fun create(context: Context): HttpClient {
            val cache = Cache(
                directory = File(context.cacheDir, "http"),
                maxSize = HTTP_CACHE_SIZE,
            )
            val okHttp = OkHttpClient.Builder()
                .cache(cache)
                .build()
            return HttpClient(OkHttp) {
                // With this on, error statuses raise a Ktor response exception, so body() in the
                // methods below is only reached for successful replies.
                expectSuccess = true
                engine {
                    // Handing Ktor the prebuilt OkHttpClient is what attaches the disk cache; Ktor
                    // would otherwise build its own client without it.
                    preconfigured = okHttp
                }
                install(ContentNegotiation) {
                    // ignoreUnknownKeys lets replies carry fields the DTOs lack, and explicitNulls
                    // = false lets an absent key decode as null for a nullable property.
                    json(
                        Json {
                            ignoreUnknownKeys = true
                            isLenient = true
                            explicitNulls = false
                        },
                    )
                }
                defaultRequest {
                    header("User-Agent", USER_AGENT)
                    header("Accept", "application/json, text/plain, */*")
                    header("Origin", ORIGIN)
                    header("Referer", REFERER)
                    // OkHttp reads this request header too, so a stored reply older than 300
                    // seconds is not served from the cache.
                    header("Cache-Control", "public, max-age=300")
                }
            }
        }
    }

    suspend fun discover(
        path: String,
        page: Int,
        sortBy: String,
        genre: Int?,
        originalLanguage: String?,
        includeAdult: Boolean,
        extraParams: Map<String, String> = emptyMap(),
    ): DiscoverResponse {
        val response = client.get {
            // path is appended as-is, so it must start with "/" to form a valid URL.
            url("$baseUrl$path")
            parameter("page", page)
            parameter("language", "en")
            parameter("include_adult", includeAdult)
            originalLanguage?.let { parameter("with_original_language", it) }
            parameter("sort_by", sortBy)
            // Genres from extraParams and the genre argument are sent as one comma-separated value
            val mergedGenres = buildList {
                extraParams[KEY_WITH_GENRES]?.let(::add)
                genre?.let { add(it.toString()) }
            }
            // Example: extraParams has with_genres "28" and genre is 12, giving with_genres=28,12;
            // with neither set, no genre parameter is sent.
            if (mergedGenres.isNotEmpty()) parameter(KEY_WITH_GENRES, mergedGenres.joinToString(","))
            // Skipping with_genres stops it being sent twice. Any other key that repeats a fixed
            // one, such as page, is appended as a second value.
            extraParams.forEach { (key, value) ->
                if (key != KEY_WITH_GENRES) {
                    parameter(key, value)
                }
            }
        }
        // body() decodes with the Json settings from create, and a reply that does not match the
        // DTO throws a serialization error.
        return response.call.body()
    }

    suspend fun search(
        mediaPath: String,
        query: String,
        page: Int,
        includeAdult: Boolean,
    ): DiscoverResponse {
        val response = client.get {
            url("$baseUrl/search/$mediaPath")
            parameter("query", query)
            parameter("page", page)
            parameter("language", "en")
            parameter("include_adult", includeAdult)
        }
        return response.call.body()
    }

    suspend fun trending(mediaPath: String, window: String, page: Int): DiscoverResponse {
        val response = client.get {
            // mediaPath and window are placed unescaped into the path, so they must not contain
            // "/" or query characters.
            url("$baseUrl/trending/$mediaPath/$window")
            parameter("page", page)
            parameter("language", "en")
        }
        return response.call.body()
    }

    suspend fun movieDetail(id: Int, language: String = "en"): MovieDetailDto {
        val response = client.get {
            url("$baseUrl/movie/$id")
            parameter("language", language)
            // append_to_response makes one request also return credits and recommendations.
            // tvDetailFull does the same for TV, while tvDetail omits them.
            parameter("append_to_response", "credits,recommendations")
        }
        return response.call.body()
    }

    suspend fun tvDetail(id: Int, language: String = "en"): TvDetailDto {
        val response = client.get {
            url("$baseUrl/tv/$id")
            parameter("language", language)
        }
        return response.call.body()
    }

    suspend fun tvDetailFull(id: Int, language: String = "en"): TvDetailDto {
        val response = client.get {
            url("$baseUrl/tv/$id")
            parameter("language", language)
            parameter("append_to_response", "credits,recommendations")
        }
        return response.call.body()
    }

    suspend fun seasonDetail(id: Int, seasonNumber: Int, language: String = "en"): SeasonDetailDto {
        val response = client.get {
            url("$baseUrl/tv/$id/season/$seasonNumber")
            parameter("language", language)
        }
        return response.call.body()
    }

    @Throws(IOException::class)
    fun close() {
        client.close()
    }
}
