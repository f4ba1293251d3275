/*
 * Renders the detail page for a TV show and lets the user play its episodes, fed by a
 * TvDetailViewModel whose state flow supplies the show, detail, cast, seasons, episodes, progress,
 * watchlist flag and recommendations. TvDetailScreen shows a spinner or error until the show
 * loads, then a keyed LazyColumn: backdrop, header, optional cast, season picker, episode rows and
 * recommendations. Every play path (media key, row click, Enter on a row, TV autoplay) calls
 * viewModel.nextEpisodeAfter, hands the pair to PlayRouting.playEpisode, then calls
 * markEpisodeWatched, in that order. On TV devices, three LaunchedEffects scroll to the season
 * picker, focus the first episode and may start playback once.
 */
package com.taldenex.moviescraper.ui.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.key
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.taldenex.moviescraper.LocalAppContainer
import com.taldenex.moviescraper.data.AppSettings
import com.taldenex.moviescraper.data.EpisodeDto
import com.taldenex.moviescraper.data.MediaItem
import com.taldenex.moviescraper.data.MediaType
import com.taldenex.moviescraper.data.ProgressRepository
import com.taldenex.moviescraper.data.SeasonSummaryDto
import com.taldenex.moviescraper.data.TMDB_IMAGE_BASE
import com.taldenex.moviescraper.ui.common.tvEnterActivates
import com.taldenex.moviescraper.ui.common.tvRemoteClick
import com.taldenex.moviescraper.ui.web.PlayRouting
import com.taldenex.moviescraper.util.isTvDevice
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * Prefix for episode still images; EpisodeThumbnail appends each episode's stillPath to it
 * unchanged.
 */
private const val TMDB_STILL_BASE = "$TMDB_IMAGE_BASE/w300"

/**
 * The ViewModel key combines the media type's dbKey with showId, so opening another show gets its
 * own TvDetailViewModel instead of reusing the one already stored for this screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TvDetailScreen(
    showId: Int,
    mediaType: MediaType,
    onBack: () -> Unit,
    onRecommendationClick: (MediaItem) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: TvDetailViewModel = viewModel(
        key = "tv-${mediaType.dbKey}-$showId",
        factory = TvDetailViewModel.Factory(showId, mediaType),
    ),
) {
    // state is a delegated local, so each read returns the latest value. That includes reads
    // inside the key handler and effect lambdas. It is also why the null check on state.error
    // further down cannot smart-cast and uses !!.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val show = state.show
    val context = LocalContext.current
    val listState = rememberLazyListState()
    // Device type is computed once per composition and does not change while the screen is shown.
    val isTv = remember { context.isTvDevice() }
    val topEpisodeFocus = remember { FocusRequester() }
    val appContainer = LocalAppContainer.current
    // Until the repository emits, a default AppSettings stands in. The autoplay effect lists
    // autoPlayOnTv as a key, so it runs again when the stored value arrives.
    val settingsState by appContainer.settingsRepository.settings
        .collectAsState(initial = AppSettings())
    // Remembered for the life of this screen, so autoplay happens at most once even when a season
    // change re-keys the effect.
    var hasAutoLaunched by remember { mutableStateOf(false) }

    // Media keys are caught here in the preview pass, before any focused child can consume them.
    Column(
        modifier = modifier
            .fillMaxSize()
            .onPreviewKeyEvent { ev ->
                if (ev.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                // Only KeyDown is handled, so one press does not start playback twice on down and
                // up. Play or Play/Pause always starts the first episode of the season currently
                // listed, not the focused row.
                if (ev.key == Key.MediaPlay || ev.key == Key.MediaPlayPause) {
                    val ep = state.episodes.firstOrNull()
                    // Returning false when nothing is loaded leaves the key unconsumed for other
                    // handlers.
                    if (ep != null && show != null) {
                        val (ns, ne) = viewModel.nextEpisodeAfter(ep.seasonNumber, ep.episodeNumber)
                        PlayRouting.playEpisode(
                            context,
                            show,
                            ep.seasonNumber,
                            ep.episodeNumber,
                            nextSeason = ns,
                            nextEpisode = ne,
                        )
                        viewModel.markEpisodeWatched(ep.seasonNumber, ep.episodeNumber)
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        TopAppBar(
            title = {
                Text(show?.title ?: "", maxLines = 1, overflow = TextOverflow.Ellipsis)
            },
            navigationIcon = {
                IconButton(onClick = onBack) {
                    Icon(
                        Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "Back",
                    )
                }
            },
            actions = {
                if (show != null) {
                    // The watchlist action appears only once the show exists, because the toggle
                    // needs a loaded show.
                    IconButton(onClick = viewModel::toggleWatchlist) {
                        Icon(
                            imageVector = if (state.isInWatchlist) Icons.Filled.Bookmark else Icons.Filled.BookmarkBorder,
                            contentDescription = if (state.isInWatchlist) "Remove from list" else "Add to list",
                        )
                    }
                }
            },
        )

        when {
            // A missing show with no loading flag and no error still shows the spinner, for
            // example before the first load starts.
            show == null -> {
                when {
                    state.isShowLoading -> CenteredProgress(
                        Modifier.weight(1f).fillMaxWidth(),
                        occupyFullColumnRemainderHeight = true,
                    )
                    state.error != null -> ErrorRow(state.error!!, viewModel::retry, Modifier.weight(1f).fillMaxWidth())
                    else -> CenteredProgress(
                        Modifier.weight(1f).fillMaxWidth(),
                        occupyFullColumnRemainderHeight = true,
                    )
                }
            }
            else -> {
                // Entries are ProgressRepository.episodeToken tokens ("s1e2"), so the membership
                // test below builds the same token.
                val watched = state.progress?.watchedSet ?: emptySet()

                // On TV, this scrolls the list so the season picker is at the top. Index 2 is the
                // picker when there is no cast rail (backdrop 0, header 1); a cast rail pushes it
                // to 3. The key includes cast.isNotEmpty() so the scroll repeats when the rail
                // appears and the index shifts. runCatching discards any failure from the scroll.
                LaunchedEffect(show.id, mediaType.dbKey, isTv, state.cast.isNotEmpty()) {
                    if (!isTv) return@LaunchedEffect
                    delay(48)
                    val idx = if (state.cast.isNotEmpty()) 3 else 2
                    runCatching { listState.animateScrollToItem(idx) }
                }
                // Identifies the first listed episode, for example "2-1". It changes when another
                // season's episodes arrive, which re-runs the focus and autoplay effects below.
                val topAutoFocusKey = state.episodes.firstOrNull()?.let {
                    "${it.seasonNumber}-${it.episodeNumber}"
                }
                LaunchedEffect(topAutoFocusKey, isTv) {
                    if (!isTv || topAutoFocusKey == null) return@LaunchedEffect
                    delay(150)
                    // requestFocus throws when the requester is not yet attached to a composed
                    // row; runCatching drops that failure instead of crashing the screen.
                    runCatching { topEpisodeFocus.requestFocus() }
                }
                LaunchedEffect(topAutoFocusKey, isTv, settingsState.autoPlayOnTv) {
                    // Four guards must pass: TV device, autoplay enabled in settings, not yet
                    // launched, and an episode list present.
                    if (!isTv || !settingsState.autoPlayOnTv || hasAutoLaunched || topAutoFocusKey == null) return@LaunchedEffect
                    val eps = state.episodes
                    if (eps.isEmpty()) return@LaunchedEffect
                    val currentProgress = state.progress
                    // Resume the last watched episode if it is in this season, otherwise start with the first one.
                    val pick = eps.firstOrNull { ep ->
                        currentProgress?.lastSeason == ep.seasonNumber && currentProgress.lastEpisode == ep.episodeNumber
                    } ?: eps.first()
                    // If a key change cancels the effect during this delay, hasAutoLaunched stays
                    // false, and the re-keyed run chooses again from the new episode list.
                    delay(250)
                    // Set before playback starts, so a later re-run of this effect stops at the
                    // guard.
                    hasAutoLaunched = true
                    val (ns, ne) = viewModel.nextEpisodeAfter(pick.seasonNumber, pick.episodeNumber)
                    // Only the saved episode resumes at its position; zero or less becomes null and is passed on as such.
                    val startSec = currentProgress?.takeIf { it.lastSeason == pick.seasonNumber && it.lastEpisode == pick.episodeNumber }
                        ?.positionSeconds?.takeIf { it > 0 }
                    PlayRouting.playEpisode(
                        context,
                        show,
                        pick.seasonNumber,
                        pick.episodeNumber,
                        startSec,
                        nextSeason = ns,
                        nextEpisode = ne,
                    )
                    viewModel.markEpisodeWatched(pick.seasonNumber, pick.episodeNumber)
                }

                // Every item has a stable key, so scroll position and focus follow the same item
                // when the cast or recommendation rails appear and the indexes shift.
                LazyColumn(
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    state = listState,
                    contentPadding = PaddingValues(bottom = 24.dp),
                ) {
                    item(key = "backdrop") {
                        DetailBackdrop(show.backdropUrl, show.posterUrl)
                    }
                    item(key = "header") {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp),
                            verticalArrangement = Arrangement.spacedBy(10.dp),
                        ) {
                            Text(
                                show.title,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.headlineSmall,
                            )
                            state.detail?.tagline
                                ?.takeIf { it.isNotBlank() }
                                ?.let {
                                    Text(
                                        it,
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        style = MaterialTheme.typography.bodyMedium,
                                        fontWeight = FontWeight.Light,
                                    )
                                }
                            // Only the first four characters of the date are parsed as a year.
                            // "2011-04-17" gives 2011; if that fails, show.year is used.
                            val firstYear = show.releaseDate?.take(4)?.toIntOrNull() ?: show.year
                            val lastYear = state.detail?.lastAirDate?.take(4)?.toIntOrNull()
                            MetaRow(
                                "Years",
                                when {
                                    // A range appears only when both years exist and differ: 2011
                                    // and 2019 give "2011 – 2019". 2011 and 2011 give "2011", and
                                    // no first year gives "-".
                                    firstYear != null && lastYear != null && lastYear != firstYear ->
                                        "$firstYear – $lastYear"
                                    firstYear != null -> firstYear.toString()
                                    else -> "-"
                                },
                            )
                            MetaRow("Rating", ratingText(show))
                            MetaRow(
                                "Genres",
                                show.genres.joinToString(", ").ifBlank { "-" },
                            )
                            // Season, episode and status rows appear only once the full detail has
                            // loaded.
                            state.detail?.let { dto ->
                                MetaRow(
                                    "Seasons",
                                    "${dto.numberOfSeasons}  •  ${dto.numberOfEpisodes} episodes",
                                )
                                dto.status?.takeIf { it.isNotBlank() }?.let { MetaRow("Status", it) }
                            }
                            Spacer(modifier = Modifier.height(2.dp))
                            show.overview?.takeIf { it.isNotBlank() }?.let { overview ->
                                Text(
                                    "Overview",
                                    fontWeight = FontWeight.SemiBold,
                                    style = MaterialTheme.typography.titleMedium,
                                )
                                Text(
                                    overview,
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                            }
                        }
                    }
                    if (state.cast.isNotEmpty()) {
                        item(key = "cast") {
                            CastRail(state.cast)
                        }
                    }
                    item(key = "seasonPicker") {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 0.dp),
                            verticalArrangement = Arrangement.Top,
                        ) {
                            SeasonPicker(
                                seasons = state.seasons,
                                selectedSeason = state.selectedSeason,
                                onSelect = viewModel::selectSeason,
                            )
                            Spacer(Modifier.height(8.dp))
                        }
                    }
                    // The spinner shows only when no episodes are listed. While another season
                    // loads, the previous season's rows stay on screen.
                    if (state.isSeasonLoading && state.episodes.isEmpty()) {
                        item(key = "season-loading") {
                            CenteredProgress(Modifier.fillMaxWidth())
                        }
                    } else if (state.episodes.isEmpty() && state.detail != null) {
                        item(key = "empty") {
                            Box(
                                modifier = Modifier.fillMaxWidth().padding(24.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(
                                    "No episodes available for this season.",
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                )
                            }
                        }
                    } else {
                        // Rows are keyed "season-episode", matching topAutoFocusKey, so the first
                        // row here is the one that topEpisodeFocus targets.
                        itemsIndexed(
                            state.episodes,
                            key = { _, ep -> "${ep.seasonNumber}-${ep.episodeNumber}" },
                        ) { index, ep ->
                            EpisodeRow(
                                episode = ep,
                                watched = ProgressRepository.episodeToken(ep.seasonNumber, ep.episodeNumber) in watched,
                                onWatch = {
                                    val (ns, ne) = viewModel.nextEpisodeAfter(ep.seasonNumber, ep.episodeNumber)
                                    PlayRouting.playEpisode(
                                        context,
                                        show,
                                        ep.seasonNumber,
                                        ep.episodeNumber,
                                        nextSeason = ns,
                                        nextEpisode = ne,
                                    )
                                    viewModel.markEpisodeWatched(ep.seasonNumber, ep.episodeNumber)
                                },
                                rowModifier = if (index == 0) {
                                    // Only row 0 gets the focus requester, which the delayed focus
                                    // effect targets. The remaining rows get the same Enter action
                                    // without it.
                                    Modifier.tvEnterActivates {
                                        val (ns, ne) =
                                            viewModel.nextEpisodeAfter(ep.seasonNumber, ep.episodeNumber)
                                        PlayRouting.playEpisode(
                                            context,
                                            show,
                                            ep.seasonNumber,
                                            ep.episodeNumber,
                                            nextSeason = ns,
                                            nextEpisode = ne,
                                        )
                                        viewModel.markEpisodeWatched(ep.seasonNumber, ep.episodeNumber)
                                    }
                                        .focusRequester(topEpisodeFocus)
                                } else {
                                    Modifier.tvEnterActivates {
                                        val (ns, ne) =
                                            viewModel.nextEpisodeAfter(ep.seasonNumber, ep.episodeNumber)
                                        PlayRouting.playEpisode(
                                            context,
                                            show,
                                            ep.seasonNumber,
                                            ep.episodeNumber,
                                            nextSeason = ns,
                                            nextEpisode = ne,
                                        )
                                        viewModel.markEpisodeWatched(ep.seasonNumber, ep.episodeNumber)
                                    }
                                },
                            )
                        }
                    }
                    if (state.recommendations.isNotEmpty()) {
                        item(key = "recs") {
                            RecommendationsRail(state.recommendations, onRecommendationClick)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Label and value on one line, with the label held to an 88 dp column so values in the header line
 * up.
 */
@Composable
private fun MetaRow(label: String, value: String) {
    Row(verticalAlignment = Alignment.Top) {
        Text(
            label,
            modifier = Modifier.width(88.dp),
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(value, style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * The season dropdown; the caller owns the selection and learns of changes only through onSelect.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SeasonPicker(
    seasons: List<SeasonSummaryDto>,
    selectedSeason: Int?,
    onSelect: (Int) -> Unit,
) {
    // Nothing is drawn without seasons, which also guards seasons.first() below from an empty
    // list.
    if (seasons.isEmpty()) return
    var expanded by remember { mutableStateOf(false) }
    // The field falls back to the first season when selectedSeason is null or matches none. This
    // is display only; onSelect is not called, so the ViewModel's selection is left unchanged.
    val current = remember(seasons, selectedSeason) {
        seasons.firstOrNull { it.seasonNumber == selectedSeason } ?: seasons.first()
    }
    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = { expanded = !expanded },
        modifier = Modifier.fillMaxWidth(),
    ) {
        // The field is read-only and anchored as not editable, so it acts only as a button showing
        // the current season.
        OutlinedTextField(
            value = seasonLabel(current),
            onValueChange = {},
            modifier = Modifier
                .menuAnchor(MenuAnchorType.PrimaryNotEditable)
                .fillMaxWidth(),
            readOnly = true,
            label = { Text("Season") },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
            colors = ExposedDropdownMenuDefaults.outlinedTextFieldColors(),
        )
        ExposedDropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
        ) {
            seasons.forEach { season ->
                DropdownMenuItem(
                    text = { Text(seasonLabel(season)) },
                    onClick = {
                        expanded = false
                        onSelect(season.seasonNumber)
                    },
                )
            }
        }
    }
}

/**
 * A blank or missing name falls back to the number. Season 3 with 10 episodes and no name gives
 * "Season 3  •  10 ep".
 */
private fun seasonLabel(season: SeasonSummaryDto): String {
    val name = season.name?.takeIf { it.isNotBlank() } ?: "Season ${season.seasonNumber}"
    return "$name  •  ${season.episodeCount} ep"
}

/**
 * One episode line: thumbnail, title and details, and a play button. Clicking the row, pressing
 * Enter on it, or using the button all call the same onWatch.
 */
@Composable
fun EpisodeRow(
    episode: EpisodeDto,
    watched: Boolean,
    onWatch: () -> Unit,
    rowModifier: Modifier = Modifier,
) {
    // rowModifier comes first in the chain, so the caller's focus requester and key handling
    // attach to the whole row.
    Row(
        modifier = rowModifier
            .fillMaxWidth()
            .tvEnterActivates(onWatch)
            .clickable(onClick = onWatch)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        EpisodeThumbnail(episode, watched)
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            // Missing or blank names become "Episode N", so episode 4 reads "E4 • Episode 4".
            val title = episode.name?.takeIf { it.isNotBlank() } ?: "Episode ${episode.episodeNumber}"
            Text(
                text = "E${episode.episodeNumber} • $title",
                fontWeight = FontWeight.SemiBold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyLarge,
            )
            // Null or blank parts are dropped before joining: an air date with a 42-minute runtime
            // gives "2020-01-05 • 42 min". With neither present, the string is empty and the line
            // is skipped.
            val meta = listOfNotNull(
                episode.airDate?.takeIf { it.isNotBlank() },
                episode.runtime?.let { "$it min" },
            ).joinToString(" • ")
            if (meta.isNotEmpty()) {
                Text(
                    meta,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            episode.overview?.takeIf { it.isNotBlank() }?.let { overview ->
                Text(
                    overview,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        // tvRemoteClick is added so the button answers the remote as well as touch.
        IconButton(
            onClick = onWatch,
            modifier = Modifier.tvRemoteClick(onWatch),
        ) {
            Icon(Icons.Filled.PlayArrow, contentDescription = "Watch")
        }
    }
}

@Composable
private fun EpisodeThumbnail(episode: EpisodeDto, watched: Boolean) {
    // Without a stillPath there is no URL, and the box shows the episode number as a placeholder.
    val url = episode.stillPath?.let { "$TMDB_STILL_BASE$it" }
    Box(
        modifier = Modifier
            .size(width = 110.dp, height = 62.dp)
            .clip(RoundedCornerShape(6.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant),
        contentAlignment = Alignment.Center,
    ) {
        if (url != null) {
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(url)
                    .crossfade(true)
                    .build(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        } else {
            Text(
                text = "E${episode.episodeNumber}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall,
            )
        }
        // Watched episodes get a translucent black layer with a white check drawn over the image
        // or placeholder.
        if (watched) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0x66000000)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.Filled.Check,
                    contentDescription = "Watched",
                    tint = Color.White,
                )
            }
        }
    }
}

/**
 * Spinner centered inside padding. Used for the whole-screen load in the weighted column slot and
 * for a season load inside the list.
 */
@Composable
internal fun CenteredProgress(
    modifier: Modifier = Modifier,
    /** Adds [Modifier.fillMaxHeight] so the indicator is vertically centered in the remaining height. */
    occupyFullColumnRemainderHeight: Boolean = false,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .then(
                if (occupyFullColumnRemainderHeight) {
                    // Filling the height is only asked for where the caller gives the box bounded
                    // remaining height, such as the weighted slot in TvDetailScreen. In the list,
                    // the box wraps the indicator plus padding.
                    Modifier.fillMaxHeight()
                } else {
                    Modifier
                },
            )
            .padding(32.dp),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator()
    }
}

/**
 * Full-height error panel shown in place of the list when the show fails to load. onRetry is wired
 * to viewModel.retry.
 */
@Composable
private fun ErrorRow(message: String, onRetry: () -> Unit, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxHeight()
            .fillMaxWidth()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            "Couldn't load this show",
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium,
        )
        Text(
            message,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
        Button(onClick = onRetry) { Text("Retry") }
    }
}

/**
 * Locale.US keeps the decimal point a period whatever the device locale. A rating of 7.46 with
 * 1203 votes gives "7.5/10  (1203 votes)".
 */
private fun ratingText(item: MediaItem): String =
    "${"%.1f".format(Locale.US, item.rating)}/10  (${item.voteCount} votes)"
