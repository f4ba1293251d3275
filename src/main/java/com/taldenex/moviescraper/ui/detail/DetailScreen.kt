/*
 * Shows the detail page for one movie id. DetailScreen collects a MovieDetailViewModel state flow
 * and the app settings flow, then shows a loader, an error panel with retry, or DetailBody.
 * DetailBody builds a keyed lazy list of backdrop, header, overview and actions, plus cast and
 * recommendation rails when those lists are non-empty. On TV devices, one launched effect can
 * start playback once when autoPlayOnTv is set. A second effect scrolls to the actions item and
 * focuses the watch button. Remote play keys and the watch button all go through the same onWatch
 * callback.
 */
package com.taldenex.moviescraper.ui.detail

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.taldenex.moviescraper.LocalAppContainer
import com.taldenex.moviescraper.data.AppSettings
import com.taldenex.moviescraper.data.CastMemberDto
import com.taldenex.moviescraper.data.MediaItem
import com.taldenex.moviescraper.ui.common.tvFocusHighlight
import com.taldenex.moviescraper.ui.common.tvRemoteClick
import com.taldenex.moviescraper.ui.web.PlayRouting
import com.taldenex.moviescraper.util.isTvDevice
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * The default view model is keyed by "movie-$movieId", so each movie id gets its own instance;
 * opening a recommendation with another id does not reuse the previous movie's state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DetailScreen(
    movieId: Int,
    onBack: () -> Unit,
    onOpenDetail: (MediaItem) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: MovieDetailViewModel = viewModel(
        key = "movie-$movieId",
        factory = MovieDetailViewModel.Factory(movieId),
    ),
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // The TV check is computed once and kept with remember, so recompositions do not repeat it.
    val isTv = remember { context.isTvDevice() }
    val appContainer = LocalAppContainer.current
    // AppSettings() is the value used until the repository emits. Because autoPlayOnTv is an
    // effect key, the auto-play effect reruns when the real setting arrives.
    val currentSettings by appContainer.settingsRepository.settings.collectAsState(AppSettings())
    // This flag makes auto-play fire at most once for this screen instance, even when the effect
    // reruns because a key changed. It is held with remember, not saved state, so it resets
    // whenever this composable leaves and re-enters composition.
    var autoPlayHandled by remember { mutableStateOf(false) }
    val onWatch: (MediaItem) -> Unit = { movie ->
        PlayRouting.playMovie(context, movie)
    }
    // On TV, start playback once automatically when enabled in settings.
    LaunchedEffect(state.mediaItem?.id, isTv, currentSettings.autoPlayOnTv) {
        // Until the item loads there is nothing to play; the item id is a key, so the effect runs
        // again once it arrives.
        val currentItem = state.mediaItem ?: return@LaunchedEffect
        if (!isTv || !currentSettings.autoPlayOnTv || autoPlayHandled) return@LaunchedEffect
        // If any key changes during this wait, the effect is cancelled and restarted, so playback
        // starts only after the keys stay stable for 250 ms.
        delay(250)
        // The flag is set before playing, so every later rerun returns early at the check above.
        autoPlayHandled = true
        PlayRouting.playMovie(context, currentItem)
    }

    Column(modifier = modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text(state.mediaItem?.title.orEmpty()) },
            navigationIcon = { IconButton(onClick = onBack, content = ComposableSingletonsDetailScreen.backIcon) },
            actions = {
                if (state.mediaItem != null) {
                    // Remembering the lambda per view model gives IconButton the same onClick
                    // instance across recompositions.
                    val onToggleWatchlist = remember(viewModel) { { viewModel.toggleWatchlist() } }
                    IconButton(onClick = onToggleWatchlist) {
                        Icon(
                            imageVector = if (state.isInWatchlist) {
                                Icons.Filled.Bookmark
                            } else {
                                Icons.Filled.BookmarkBorder
                            },
                            contentDescription = if (state.isInWatchlist) {
                                "Remove from list"
                            } else {
                                "Add to list"
                            },
                        )
                    }
                }
            },
        )
        // The branches are checked top to bottom. With loading true and no item, the loader shows
        // even if an error is set. With loading false, an error and no item, ErrorCenter shows.
        // With no item and no error, the loader shows. Once an item exists, the body stays visible
        // even while reloading or after an error.
        when {
            state.isLoading && state.mediaItem == null -> {
                CenteredLoader(Modifier
                    .weight(1f)
                    .fillMaxWidth())
            }

            state.mediaItem == null && state.error != null -> {
                val onRetry = remember(viewModel) { { viewModel.retry() } }
                ErrorCenter(
                    message = state.error!!,
                    onRetry = onRetry,
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                )
            }

            state.mediaItem == null -> {
                CenteredLoader(Modifier
                    .weight(1f)
                    .fillMaxWidth())
            }

            else -> {
                // state.detail can be null while the item already exists; DetailBody then hides
                // the tagline and leaves runtime out of the Release row.
                DetailBody(
                    movie = state.mediaItem!!,
                    runtime = state.detail?.runtime,
                    tagline = state.detail?.tagline,
                    cast = state.cast,
                    recommendations = state.recommendations,
                    onWatch = onWatch,
                    onRecommendationClick = onOpenDetail,
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                )
            }
        }
    }
}

@Composable
private fun DetailBody(
    movie: MediaItem,
    runtime: Int?,
    tagline: String?,
    cast: List<CastMemberDto>,
    recommendations: List<MediaItem>,
    onWatch: (MediaItem) -> Unit,
    onRecommendationClick: (MediaItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val isTv = remember { context.isTvDevice() }
    // The TV effect below needs this state to scroll the list from code.
    val listState = rememberLazyListState()
    val playFocusRequester = remember { FocusRequester() }

    // On TV, scroll to the actions row and focus the watch button.
    LaunchedEffect(movie.id, isTv) {
        // Index 3 is the actions item: backdrop is 0, header 1, overview 2. Adding or reordering
        // items before actions means changing this index. The two delays give the list time to lay
        // out and scroll before focus is requested. runCatching drops failures, such as
        // requestFocus throwing when its requester is not yet attached to the button.
        if (!isTv) return@LaunchedEffect
        delay(48)
        runCatching { listState.animateScrollToItem(index = 3) }
        delay(120)
        runCatching { playFocusRequester.requestFocus() }
    }

    // Only KeyDown is handled, so one press of play or play/pause starts playback once, not again
    // on key-up. Returning true consumes the event before children see it.
    LazyColumn(
        modifier
            .onPreviewKeyEvent { event ->
                if (event.type == KeyEventType.KeyDown &&
                    (event.key == Key.MediaPlay || event.key == Key.MediaPlayPause)
                ) {
                    onWatch(movie)
                    true
                } else {
                    false
                }
            },
        state = listState,
        contentPadding = PaddingValues(bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Stable keys let the lazy list keep each item's identity when the optional rails appear
        // or disappear.
        item(key = "backdrop") {
            DetailBackdrop(movie.backdropUrl, movie.posterUrl)
        }
        item(key = "header") {
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Text(
                    text = movie.title,
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                )
                // A null, empty or whitespace-only tagline leaves no line at all rather than a
                // blank gap.
                if (!tagline.isNullOrBlank()) {
                    Text(
                        text = tagline,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontWeight = FontWeight.Light,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                Spacer(modifier = Modifier.height(2.dp))
                MetaRow(label = "Rating", value = ratingText(movie))
                // An empty genre list joins to "", which ifBlank turns into "-".
                MetaRow("Genres", movie.genres.joinToString(", ").ifBlank { "-" })
                // With release date "2021-05-01" and runtime 118 this reads "2021-05-01 • 118
                // min". With only the runtime it reads "118 min". With both null the empty join
                // becomes "unknown".
                MetaRow(
                    label = "Release",
                    value = listOfNotNull(movie.releaseDate, runtime?.let { "$it min" })
                        .joinToString(" • ")
                        .ifBlank { "unknown" },
                )
            }
        }
        item(key = "overview") {
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Text(
                    text = "Overview",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                )
                // Only null falls back to the placeholder; an empty overview string is shown as an
                // empty text.
                Text(
                    text = movie.overview ?: "(No overview available.)",
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
        item(key = "actions") {
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // On TV the button also gets a focus highlight and tvRemoteClick, which calls
                // onWatch too. focusRequester ties it to the TV effect that requests focus.
                Button(
                    onClick = { onWatch(movie) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .tvFocusHighlight(isTv)
                        .focusRequester(playFocusRequester)
                        .then(
                            if (isTv) Modifier.tvRemoteClick { onWatch(movie) } else Modifier,
                        ),
                    content = ComposableSingletonsDetailScreen.watchButtonContent,
                )
            }
        }
        // The optional rails come after actions, so their presence never shifts the index-3 scroll
        // target.
        if (cast.isNotEmpty()) {
            item(key = "cast") { CastRail(cast) }
        }
        if (recommendations.isNotEmpty()) {
            item(key = "recs") {
                RecommendationsRail(recommendations, onRecommendationClick)
            }
        }
    }
}

@Composable
private fun MetaRow(
    label: String,
    value: String,
) = Row(verticalAlignment = Alignment.Top) {
    // The fixed 88 dp label width lines up every value in one column across the rows.
    Text(
        text = label,
        modifier = Modifier.width(88.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.labelMedium,
    )
    Text(
        text = value,
        style = MaterialTheme.typography.bodyMedium,
    )
}

/**
 * fillMaxHeight fills the height that the caller's weight(1f) modifier leaves below the app bar.
 */
@Composable
private fun CenteredLoader(modifier: Modifier = Modifier) = Box(
    modifier.fillMaxHeight(),
    contentAlignment = Alignment.Center,
) { CircularProgressIndicator() }

@Composable
private fun ErrorCenter(
    message: String,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) = Column(
    modifier
        .fillMaxHeight()
        .padding(24.dp),
    verticalArrangement = Arrangement.Center,
    horizontalAlignment = Alignment.CenterHorizontally,
) {
    Text(
        text = "Couldn't load this title",
        style = MaterialTheme.typography.titleMedium,
    )
    Spacer(modifier = Modifier.height(6.dp))
    Text(
        text = message,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall,
    )
    Spacer(modifier = Modifier.height(14.dp))
    // The retry button calls onRetry, which DetailScreen wires to viewModel.retry().
    Button(onClick = onRetry, content = ComposableSingletonsDetailScreen.retryButtonContent)
}

/**
 * Locale.US keeps "." as the decimal separator on every device locale. A rating of 7.46 with 1200
 * votes gives "7.5/10  (1200 votes)", with two spaces before the parenthesis.
 */
private fun ratingText(movie: MediaItem): String = String.format(Locale.US, "%.1f", movie.rating) + "/10  (${movie.voteCount} votes)"
