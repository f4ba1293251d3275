/*
 * Stand-in for the TMDB-style JSON API server that TmdbProxyApi calls (its BASE_URL host), used by
 * the start and the tests. The JDK's HttpServer on 127.0.0.1 answers, under /3, every request
 * TmdbProxyApi sends, each answer computed from the request and the invented catalog in
 * stubs/api/resources/stub-catalog.json (class path "/stub-catalog.json"): discover/{movie|tv},
 * trending/{movie|tv}/{day|week}, search/{multi|movie|tv}, movie/{id}, tv/{id} and
 * tv/{id}/season/{n}. Anything else, or an unknown id or season, is a 404 with a JSON body.
 *
 * The catalog holds the genre names per kind, the movies, the shows and a few people. A title
 * carries the fields of an API listing entry, plus runtime, tagline, a show's status, adult and
 * cast; a missing original title or name is the title or name. A show's seasons hold their
 * episodes in order (episode_number is the position, from 1); a show's last air date is derived
 * here. No image paths: every poster, backdrop and still path is null.
 */
package com.taldenex.moviescraper.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.util.concurrent.Executors

object StubApiServer {
    private const val PAGE_SIZE = 20
    private const val BASE_URL_PROPERTY = "moviescraper.apiBaseUrl"
    private val KINDS = setOf("movie", "tv")

    /** Listing fields copied as they are; the title, original title and date keys depend on the kind. */
    private val LISTING_KEYS =
        listOf("id", "original_language", "genre_ids", "overview", "popularity", "vote_average", "vote_count")

    private var baseUrl: String? = null

    private val catalog: JsonObject by lazy {
        val text = StubApiServer::class.java.getResourceAsStream("/stub-catalog.json")
            ?.use { String(it.readBytes(), Charsets.UTF_8) }
            ?: error("stub-catalog.json is not on the class path")
        Json.parseToJsonElement(text).jsonObject
    }

    /**
     * Starts the server once (later calls return the same base), sets the system property
     * "moviescraper.apiBaseUrl" to its base and returns it, e.g. "http://127.0.0.1:PORT/3".
     */
    @Synchronized
    fun start(): String {
        baseUrl?.let { return it }
        catalog
        val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        server.createContext("/") { exchange -> handle(exchange) }
        server.executor = Executors.newCachedThreadPool { task ->
            Thread(task, "stub-api").apply { isDaemon = true }
        }
        server.start()
        val url = "http://127.0.0.1:${server.address.port}/3"
        System.setProperty(BASE_URL_PROPERTY, url)
        baseUrl = url
        return url
    }

    private fun handle(exchange: HttpExchange) {
        try {
            val (status, body) = try {
                answer(exchange.requestURI)
            } catch (e: Exception) {
                500 to failure(11, "Internal error: ${e.message}")
            }
            val bytes = body.toString().toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "application/json;charset=utf-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        } finally {
            exchange.close()
        }
    }

    private fun answer(uri: URI): Pair<Int, JsonElement> {
        val path = uri.path.orEmpty()
        if (!path.startsWith("/3/")) return notFound()
        val parts = path.removePrefix("/3/").split("/").filter { it.isNotEmpty() }
        val query = parseQuery(uri.rawQuery)
        val pageNumber = query["page"]?.toIntOrNull() ?: 1
        val append = query["append_to_response"].orEmpty().split(",").map { it.trim() }
        return when {
            parts.size == 2 && parts[0] == "discover" && parts[1] in KINDS ->
                200 to page(discover(parts[1], query), pageNumber)
            parts.size == 3 && parts[0] == "trending" && parts[1] in KINDS && parts[2] in setOf("day", "week") ->
                200 to page(trending(parts[1]), pageNumber)
            parts.size == 2 && parts[0] == "search" && parts[1] in setOf("multi", "movie", "tv") ->
                200 to page(search(parts[1], query), pageNumber)
            parts.size == 2 && parts[0] in KINDS ->
                titleById(parts[0], parts[1])?.let { 200 to detail(parts[0], it, append) } ?: notFound()
            parts.size == 4 && parts[0] == "tv" && parts[2] == "season" ->
                titleById("tv", parts[1])?.let { show ->
                    show.list("seasons").firstOrNull { it.int("season_number") == parts[3].toIntOrNull() }
                        ?.let { 200 to seasonDetail(it) }
                } ?: notFound()
            else -> notFound()
        }
    }

    private fun titles(kind: String): List<JsonObject> = catalog.list(if (kind == "movie") "movies" else "shows")

    private fun titleById(kind: String, id: String): JsonObject? =
        id.toIntOrNull()?.let { wanted -> titles(kind).firstOrNull { it.int("id") == wanted } }

    /**
     * include_adult, with_genres (a comma list: every id must be among the title's genre ids),
     * with_original_language and sort_by.
     */
    private fun discover(kind: String, query: Map<String, String>): List<JsonObject> {
        val wantedGenres = query["with_genres"].orEmpty().split(",").mapNotNull { it.trim().toIntOrNull() }
        val language = query["with_original_language"]
        val items = titles(kind)
            .filter { query["include_adult"] == "true" || !it.isAdult() }
            .filter { it.genreIds().containsAll(wantedGenres) }
            .filter { language == null || it.str("original_language") == language }
        return sorted(items, query["sort_by"]).map { listing(kind, it, withMediaType = false) }
    }

    /** Every title of the kind but the adult ones, most popular first; both windows rank alike. */
    private fun trending(kind: String): List<JsonObject> =
        sorted(titles(kind).filter { !it.isAdult() }, "popularity.desc")
            .map { listing(kind, it, withMediaType = true) }

    /**
     * Titles whose title or name holds the query, ignoring case; multi adds shows and people and
     * marks each result with its media_type. Most popular first; a blank query finds nothing.
     */
    private fun search(scope: String, query: Map<String, String>): List<JsonObject> {
        val text = query["query"].orEmpty().trim()
        if (text.isEmpty()) return emptyList()
        val includeAdult = query["include_adult"] == "true"
        val multi = scope == "multi"
        val found = mutableListOf<Pair<Double, JsonObject>>()
        for (kind in KINDS) {
            if (!multi && scope != kind) continue
            titles(kind)
                .filter { includeAdult || !it.isAdult() }
                .filter { it.str(titleKey(kind)).orEmpty().contains(text, ignoreCase = true) }
                .forEach { found += it.double("popularity") to listing(kind, it, withMediaType = multi) }
        }
        if (multi) {
            catalog.list("people")
                .filter { it.str("name").orEmpty().contains(text, ignoreCase = true) }
                .forEach { found += it.double("popularity") to person(it) }
        }
        return found.sortedByDescending { it.first }.map { it.second }
    }

    private fun detail(kind: String, item: JsonObject, append: List<String>): JsonObject = buildJsonObject {
        val id = item.int("id") ?: 0
        listing(kind, item, withMediaType = false).forEach { (key, value) -> if (key != "genre_ids") put(key, value) }
        val names = catalog["genres"]?.jsonObject?.get(kind)?.jsonObject
        put(
            "genres",
            JsonArray(
                item.genreIds().map { genre ->
                    buildJsonObject {
                        put("id", genre)
                        put("name", names?.str(genre.toString()) ?: genre.toString())
                    }
                },
            ),
        )
        put("tagline", item["tagline"] ?: JsonPrimitive(""))
        if (kind == "movie") {
            put("runtime", item["runtime"] ?: JsonNull)
        } else {
            val seasons = item.list("seasons")
            val regular = seasons.filter { (it.int("season_number") ?: 0) >= 1 }
            val airDates = seasons.flatMap { season -> season.list("episodes").mapNotNull { it.str("air_date") } }
            put("last_air_date", airDates.maxOrNull() ?: item.str("first_air_date"))
            put("status", item["status"] ?: JsonNull)
            put("number_of_seasons", regular.size)
            put("number_of_episodes", regular.sumOf { it.list("episodes").size })
            put("seasons", JsonArray(seasons.map { seasonSummary(it) }))
        }
        if ("credits" in append) {
            put("credits", buildJsonObject { put("cast", JsonArray(item.list("cast"))) })
        }
        if ("recommendations" in append) {
            // Other non-adult titles of the same kind that share a genre, most popular first.
            val genres = item.genreIds().toSet()
            val others = titles(kind).filter { other ->
                other.int("id") != id && !other.isAdult() && other.genreIds().any { it in genres }
            }
            put("recommendations", page(sorted(others, "popularity.desc").map { listing(kind, it, true) }, 1))
        }
    }

    private fun seasonSummary(season: JsonObject): JsonObject = buildJsonObject {
        val number = season.int("season_number") ?: 0
        put("season_number", number)
        put("name", season.str("name") ?: "Season $number")
        put("episode_count", season.list("episodes").size)
    }

    private fun seasonDetail(season: JsonObject): JsonObject = buildJsonObject {
        val number = season.int("season_number") ?: 0
        put(
            "episodes",
            JsonArray(
                season.list("episodes").mapIndexed { index, episode ->
                    buildJsonObject {
                        put("season_number", number)
                        put("episode_number", index + 1)
                        put("name", episode.str("name"))
                        put("overview", episode.str("overview"))
                        put("air_date", episode.str("air_date"))
                        put("runtime", episode.int("runtime"))
                        put("still_path", JsonNull)
                    }
                },
            ),
        )
    }

    private fun person(person: JsonObject): JsonObject = buildJsonObject {
        put("media_type", "person")
        person.forEach { (key, value) -> put(key, value) }
    }

    /** A title as the listings send it. */
    private fun listing(kind: String, item: JsonObject, withMediaType: Boolean): JsonObject = buildJsonObject {
        if (withMediaType) put("media_type", kind)
        val title = titleKey(kind)
        val original = if (kind == "movie") "original_title" else "original_name"
        val date = if (kind == "movie") "release_date" else "first_air_date"
        put("adult", item.isAdult())
        LISTING_KEYS.forEach { key -> item[key]?.let { put(key, it) } }
        put(title, item[title] ?: JsonNull)
        put(original, item[original] ?: item[title] ?: JsonNull)
        put(date, item[date] ?: JsonNull)
        put("poster_path", JsonNull)
        put("backdrop_path", JsonNull)
    }

    private fun titleKey(kind: String) = if (kind == "movie") "title" else "name"

    /** 20 results a page; total_pages is 0 for no results, and a page past the end is empty. */
    private fun page(results: List<JsonObject>, page: Int): JsonObject = buildJsonObject {
        put("page", page)
        put("results", JsonArray(results.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE)))
        put("total_pages", (results.size + PAGE_SIZE - 1) / PAGE_SIZE)
    }

    /**
     * sort_by is "<field>.<asc|desc>" on any catalog field (popularity.desc when missing): numbers
     * compare as numbers, dates and text as text, titles without the field come last, ties by id.
     */
    private fun sorted(items: List<JsonObject>, sortBy: String?): List<JsonObject> {
        val spec = sortBy ?: "popularity.desc"
        val field = spec.substringBeforeLast('.')
        val byId = compareBy<JsonObject> { it.int("id") }
        val (present, missing) = items.partition { it[field] is JsonPrimitive && it[field] !is JsonNull }
        val byField = Comparator<JsonObject> { a, b ->
            val x = a.getValue(field).jsonPrimitive
            val y = b.getValue(field).jsonPrimitive
            if (!x.isString && !y.isString) {
                compareValues(x.doubleOrNull, y.doubleOrNull)
            } else {
                x.content.compareTo(y.content)
            }
        }
        val order = if (spec.endsWith(".asc")) byField else byField.reversed()
        return present.sortedWith(order.then(byId)) + missing.sortedWith(byId)
    }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split("&").filter { it.isNotEmpty() }.associate { pair ->
            val key = pair.substringBefore("=")
            val value = if ("=" in pair) pair.substringAfter("=") else ""
            URLDecoder.decode(key, Charsets.UTF_8) to URLDecoder.decode(value, Charsets.UTF_8)
        }

    private fun notFound(): Pair<Int, JsonElement> =
        404 to failure(34, "The resource you requested could not be found.")

    private fun failure(code: Int, message: String): JsonObject = buildJsonObject {
        put("success", false)
        put("status_code", code)
        put("status_message", message)
    }

    private fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull

    private fun JsonObject.int(key: String): Int? = (this[key] as? JsonPrimitive)?.contentOrNull?.toIntOrNull()

    private fun JsonObject.double(key: String): Double = (this[key] as? JsonPrimitive)?.doubleOrNull ?: 0.0

    private fun JsonObject.list(key: String): List<JsonObject> =
        (this[key] as? JsonArray)?.map { it.jsonObject }.orEmpty()

    private fun JsonObject.isAdult(): Boolean = (this["adult"] as? JsonPrimitive)?.booleanOrNull == true

    private fun JsonObject.genreIds(): List<Int> =
        (this["genre_ids"] as? JsonArray)?.map { it.jsonPrimitive.int }.orEmpty()
}
