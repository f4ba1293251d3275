/*
 * Stand-in for the TMDB-style JSON API server that TmdbProxyApi calls (its BASE_URL host), used by
 * the start and the tests. The JDK's HttpServer on 127.0.0.1 answers, under /3, every request
 * TmdbProxyApi sends, each answer computed from the request and the invented catalog in
 * stubs/api/resources/stub-catalog.json (class path "/stub-catalog.json"): discover/{movie|tv},
 * trending/{movie|tv}/{day|week}, search/{multi|movie|tv}, movie/{id}, tv/{id} and
 * tv/{id}/season/{n}. Anything else, or an unknown id or season, is a 404 with a JSON body.
 *
 * The catalog holds the genre names per kind, the movies, the shows and a few people. A title
 * carries the fields of an API listing entry, plus runtime, tagline, status, adult and cast; a
 * missing original title or name is the title or name. A show's seasons hold their episodes in
 * order (episode_number is the position, from 1); season, episode ids and a show's last air date
 * are derived here. No image paths: every poster, backdrop, still and profile path is null.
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
    private const val MAX_PAGE = 500
    private const val BASE_URL_PROPERTY = "moviescraper.apiBaseUrl"
    private val KINDS = setOf("movie", "tv")
    private val PAGED_ROUTES = setOf("discover", "trending", "search")

    /** Listing fields copied as they are; the title, original title and date keys depend on the kind. */
    private val LISTING_KEYS =
        listOf("id", "original_language", "genre_ids", "overview", "popularity", "vote_average", "vote_count")

    /** Request parameters with a meaning of their own; any other is a filter on a catalog field. */
    private val HANDLED_PARAMS = setOf("page", "language", "include_adult", "sort_by", "with_genres")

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
        val pageParam = query["page"]
        val pageNumber = pageParam?.toIntOrNull() ?: if (pageParam == null) 1 else 0
        val append = query["append_to_response"].orEmpty().split(",").map { it.trim() }
        if (parts.isNotEmpty() && parts[0] in PAGED_ROUTES && pageNumber !in 1..MAX_PAGE) {
            return 400 to failure(22, "Invalid page: Pages start at 1 and max at 500.")
        }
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
                        ?.let { 200 to seasonDetail(show, it) }
                } ?: notFound()
            else -> notFound()
        }
    }

    private fun titles(kind: String): List<JsonObject> = catalog.list(if (kind == "movie") "movies" else "shows")

    private fun titleById(kind: String, id: String): JsonObject? =
        id.toIntOrNull()?.let { wanted -> titles(kind).firstOrNull { it.int("id") == wanted } }

    /**
     * include_adult, with_genres (a comma list: every id must be among the title's genre ids) and
     * sort_by; any other parameter, with its "with_" prefix dropped, filters on the catalog field
     * of that name when the catalog has it (with_original_language on original_language).
     */
    private fun discover(kind: String, query: Map<String, String>): List<JsonObject> {
        val all = titles(kind)
        val wantedGenres = query["with_genres"].orEmpty().split(",").mapNotNull { it.trim().toIntOrNull() }
        var items = all
            .filter { query["include_adult"] == "true" || !it.isAdult() }
            .filter { it.genreIds().containsAll(wantedGenres) }
        for ((param, value) in query) {
            if (param in HANDLED_PARAMS) continue
            val field = param.removePrefix("with_")
            if (all.none { it.containsKey(field) }) continue
            items = items.filter { matches(it[field], value) }
        }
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
            put("status", item["status"] ?: JsonPrimitive("Released"))
        } else {
            val seasons = item.list("seasons")
            val regular = seasons.filter { (it.int("season_number") ?: 0) >= 1 }
            val airDates = seasons.flatMap { season -> season.list("episodes").mapNotNull { it.str("air_date") } }
            put("last_air_date", airDates.maxOrNull() ?: item.str("first_air_date"))
            put("status", item["status"] ?: JsonNull)
            put("number_of_seasons", regular.size)
            put("number_of_episodes", regular.sumOf { it.list("episodes").size })
            put("seasons", JsonArray(seasons.map { seasonSummary(id, it) }))
        }
        if ("credits" in append) {
            put(
                "credits",
                buildJsonObject {
                    put("id", id)
                    put("cast", JsonArray(item.list("cast").map { castMember(it) }))
                },
            )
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

    private fun seasonSummary(showId: Int, season: JsonObject): JsonObject = buildJsonObject {
        val number = season.int("season_number") ?: 0
        val episodes = season.list("episodes")
        put("id", showId * 100 + number)
        put("season_number", number)
        put("name", seasonName(season))
        put("episode_count", episodes.size)
        put("air_date", episodes.firstOrNull()?.str("air_date"))
        put("overview", "")
        put("poster_path", JsonNull)
    }

    private fun seasonDetail(show: JsonObject, season: JsonObject): JsonObject = buildJsonObject {
        val showId = show.int("id") ?: 0
        val number = season.int("season_number") ?: 0
        val episodes = season.list("episodes")
        put("id", showId * 100 + number)
        put("season_number", number)
        put("name", seasonName(season))
        put("air_date", episodes.firstOrNull()?.str("air_date"))
        put(
            "episodes",
            JsonArray(
                episodes.mapIndexed { index, episode ->
                    buildJsonObject {
                        put("id", showId * 10000 + number * 100 + index + 1)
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

    private fun seasonName(season: JsonObject): String =
        season.str("name") ?: "Season ${season.int("season_number") ?: 0}"

    private fun castMember(member: JsonObject): JsonObject = buildJsonObject {
        member.forEach { (key, value) -> put(key, value) }
        put("known_for_department", "Acting")
        put("profile_path", JsonNull)
    }

    private fun person(person: JsonObject): JsonObject = buildJsonObject {
        put("media_type", "person")
        person.forEach { (key, value) -> put(key, value) }
        put("adult", false)
        put("profile_path", JsonNull)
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
        put("total_results", results.size)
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

    private fun matches(field: JsonElement?, value: String): Boolean = when (field) {
        null, JsonNull -> false
        is JsonArray -> field.any { (it as? JsonPrimitive)?.contentOrNull == value }
        is JsonPrimitive -> field.content == value
        else -> false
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
