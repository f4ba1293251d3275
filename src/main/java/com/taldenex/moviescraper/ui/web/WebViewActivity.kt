package com.taldenex.moviescraper.ui.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.lifecycleScope
import androidx.mediarouter.app.MediaRouteButton

import com.google.android.gms.cast.framework.CastButtonFactory
import com.taldenex.moviescraper.appContainer
import com.taldenex.moviescraper.cast.CastFeature
import com.taldenex.moviescraper.data.MediaItem
import com.taldenex.moviescraper.data.MediaType
import com.taldenex.moviescraper.network.VideasyPlayerUrls

import kotlinx.coroutines.launch

/**
 * Plays a movie or an episode in the Videasy web player, saves the progress the page reports and
 * moves on to the next episode when one is known.
 */
class WebViewActivity : ComponentActivity() {
    internal lateinit var webView: TvPlayerWebView
    private lateinit var state: PlaybackState
    private lateinit var chromeClient: VideoChromeClient

    /** The page's fullscreen view while one is shown over the window. */
    private var fullscreenView: View? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val itemId = intent.getIntExtra(EXTRA_ID, 0)
        val nextSeason = intent.intExtraOrNull(EXTRA_NEXT_SEASON)
        val nextEpisode = intent.intExtraOrNull(EXTRA_NEXT_EPISODE)
        state = PlaybackState(
            itemId = itemId,
            // An unknown key falls back to MOVIE.
            mediaType = MediaType.fromDbKey(intent.getStringExtra(EXTRA_MEDIA_TYPE).orEmpty())
                ?: MediaType.MOVIE,
            title = intent.getStringExtra(EXTRA_TITLE).orEmpty(),
            posterUrl = intent.getStringExtra(EXTRA_POSTER_URL),
            backdropUrl = intent.getStringExtra(EXTRA_BACKDROP_URL),
            season = intent.intExtraOrNull(EXTRA_SEASON),
            episode = intent.intExtraOrNull(EXTRA_EPISODE),
            nextUrl = if (nextSeason != null && nextEpisode != null) {
                VideasyPlayerUrls.tvEpisode(itemId, nextSeason, nextEpisode)
            } else {
                null
            },
            nextSeason = nextSeason,
            nextEpisode = nextEpisode,
        )
        val progressSeconds = intent.intExtraOrNull(EXTRA_PROGRESS)

        chromeClient = VideoChromeClient(
            { this },
            onEnterFullscreen = { view, _ ->
                fullscreenView = view
                webView.visibility = View.GONE
            },
            onExitFullscreen = {
                fullscreenView = null
                webView.visibility = View.VISIBLE
            },
        )
        webView = TvPlayerWebView(this).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.mediaPlaybackRequiresUserGesture = false
            webViewClient = AdBlockingWebViewClient()
            webChromeClient = chromeClient
            addJavascriptInterface(PlaybackBridge(this@WebViewActivity), "GrumpyPlayback")
        }
        // Any non-movie type with a missing season or episode opens season 1, episode 1, as
        // PlaybackState.toMediaItem does.
        val url = when (state.mediaType) {
            MediaType.MOVIE -> VideasyPlayerUrls.movie(state.itemId, progressSeconds)
            else -> VideasyPlayerUrls.tvEpisode(
                state.itemId,
                state.season ?: 1,
                state.episode ?: 1,
                progressSeconds,
            )
        }
        webView.loadUrl(url)

        // Back leaves fullscreen first, then the player.
        onBackPressedDispatcher.addCallback(this) {
            if (fullscreenView != null) chromeClient.onHideCustomView() else finish()
        }

        setContent {
            Box(Modifier.fillMaxSize()) {
                AndroidView(factory = { webView }, modifier = Modifier.fillMaxSize())
                if (CastFeature.ENABLED) {
                    CastButton(Modifier.align(Alignment.TopEnd))
                }
            }
        }
    }

    /**
     * Saves the position the page reports, at most once every [PROGRESS_WRITE_INTERVAL_MS].
     */
    fun recordProgress(positionSeconds: Int, durationSeconds: Int) {
        val now = System.currentTimeMillis()
        if (now - state.lastProgressWrittenAt < PROGRESS_WRITE_INTERVAL_MS) return
        state.lastProgressWrittenAt = now
        val item = state.toMediaItem()
        val season = state.season
        val episode = state.episode
        lifecycleScope.launch {
            appContainer().progressRepository.recordPlayback(
                item, season, episode, positionSeconds, durationSeconds,
            )
        }
    }

    /**
     * Loads the next episode when one is known; its own next episode is not known here, so
     * playback finishes after it. Without a next episode the player closes.
     */
    fun playNextOrFinish() {
        // onCreate sets nextUrl exactly when the next season and episode are known.
        val url = state.nextUrl ?: return finish()
        state.season = state.nextSeason
        state.episode = state.nextEpisode
        state.nextSeason = null
        state.nextEpisode = null
        state.nextUrl = null
        // The next episode's first report is saved at once.
        state.lastProgressWrittenAt = 0L
        webView.loadUrl(url)
    }

    companion object {
        private const val EXTRA_ID = "com.taldenex.moviescraper.extra.ID"
        private const val EXTRA_MEDIA_TYPE = "com.taldenex.moviescraper.extra.MEDIA_TYPE"
        private const val EXTRA_TITLE = "com.taldenex.moviescraper.extra.TITLE"
        private const val EXTRA_POSTER_URL = "com.taldenex.moviescraper.extra.POSTER_URL"
        private const val EXTRA_BACKDROP_URL = "com.taldenex.moviescraper.extra.BACKDROP_URL"
        private const val EXTRA_SEASON = "com.taldenex.moviescraper.extra.SEASON"
        private const val EXTRA_EPISODE = "com.taldenex.moviescraper.extra.EPISODE"
        private const val EXTRA_PROGRESS = "com.taldenex.moviescraper.extra.PROGRESS"
        private const val EXTRA_NEXT_SEASON = "com.taldenex.moviescraper.extra.NEXT_SEASON"
        private const val EXTRA_NEXT_EPISODE = "com.taldenex.moviescraper.extra.NEXT_EPISODE"

        /** The least time between two progress writes. */
        private const val PROGRESS_WRITE_INTERVAL_MS = 10_000L

        /** Finds the page's video, in the document or in a same-origin iframe. */
        private const val FIND_VIDEO_JS = """
  function findVideo() {
    var v = document.querySelector('video');
    if (v) return v;
    var frames = document.querySelectorAll('iframe');
    for (var i = 0; i < frames.length; i++) {
      try {
        var doc = frames[i].contentDocument;
        v = doc && doc.querySelector('video');
        if (v) return v;
      } catch (e) {}
    }
    return null;
  }
"""

        /**
         * Defines window.__grumpyStartPlayback (plays the page's video, true once it plays) and
         * window.__grumpyHideOverlays, and hooks the video's timeupdate and ended events to the
         * GrumpyPlayback bridge once per video.
         */
        const val PLAYER_SCRIPT = "(function () {" + FIND_VIDEO_JS + """
  function hook(v) {
    if (v.__grumpyHooked) return;
    v.__grumpyHooked = true;
    v.addEventListener('timeupdate', function () {
      var pos = Math.floor(v.currentTime || 0);
      var dur = Math.floor(v.duration || 0);
      if (pos > 0 && window.GrumpyPlayback) window.GrumpyPlayback.onProgress(pos, dur);
    });
    v.addEventListener('ended', function () {
      if (window.GrumpyPlayback) window.GrumpyPlayback.onEnded();
    });
  }
  window.__grumpyHideOverlays = function () {
    var els = document.querySelectorAll(
      '[class*="ad-overlay"], [class*="adcontainer"], [class*="banner-ad"]');
    for (var i = 0; i < els.length; i++) {
      if (els[i].tagName === 'VIDEO' || els[i].querySelector('video')) continue;
      els[i].style.setProperty('display', 'none', 'important');
    }
  };
  window.__grumpyStartPlayback = function () {
    var v = findVideo();
    if (!v) return false;
    hook(v);
    if (!v.paused) {
      window.__grumpyHideOverlays();
      return true;
    }
    try {
      var p = v.play();
      if (p && p.catch) p.catch(function () {});
    } catch (e) {}
    return false;
  };
})();
"""

        /** Confirm keys: toggles play and pause of the page's video. */
        const val PLAYER_REMOTE_JS = "(function () {" + FIND_VIDEO_JS + """
  var v = findVideo();
  if (!v) return;
  if (v.paused) {
    var p = v.play();
    if (p && p.catch) p.catch(function () {});
  } else {
    v.pause();
  }
})();
"""

        /** Plays the page's video. */
        const val PLAYER_START_JS = "(function () {" + FIND_VIDEO_JS + """
  var v = findVideo();
  if (!v) return;
  var p = v.play();
  if (p && p.catch) p.catch(function () {});
})();
"""

        /** Pauses the page's video. */
        const val PLAYER_PAUSE_JS = "(function () {" + FIND_VIDEO_JS + """
  var v = findVideo();
  if (v) v.pause();
})();
"""

        fun startMovie(context: Context, item: MediaItem, progressSeconds: Int?) {
            context.startActivity(
                playerIntent(context, item, null, null, progressSeconds, null, null)
            )
        }

        fun startEpisode(
            context: Context,
            show: MediaItem,
            season: Int,
            episode: Int,
            progressSeconds: Int?,
            nextSeason: Int?,
            nextEpisode: Int?,
        ) {
            context.startActivity(
                playerIntent(context, show, season, episode, progressSeconds, nextSeason, nextEpisode)
            )
        }

        /** Null numbers are left out of the intent, so they read back as null. */
        private fun playerIntent(
            context: Context,
            item: MediaItem,
            season: Int?,
            episode: Int?,
            progressSeconds: Int?,
            nextSeason: Int?,
            nextEpisode: Int?,
        ): Intent = Intent(context, WebViewActivity::class.java).apply {
            putExtra(EXTRA_ID, item.id)
            putExtra(EXTRA_MEDIA_TYPE, item.mediaType.dbKey)
            putExtra(EXTRA_TITLE, item.title)
            putExtra(EXTRA_POSTER_URL, item.posterUrl)
            putExtra(EXTRA_BACKDROP_URL, item.backdropUrl)
            season?.let { putExtra(EXTRA_SEASON, it) }
            episode?.let { putExtra(EXTRA_EPISODE, it) }
            progressSeconds?.let { putExtra(EXTRA_PROGRESS, it) }
            nextSeason?.let { putExtra(EXTRA_NEXT_SEASON, it) }
            nextEpisode?.let { putExtra(EXTRA_NEXT_EPISODE, it) }
            // Outside an activity (an application context) a new task is needed.
            if (context.findActivity() == null) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        private fun Intent.intExtraOrNull(key: String): Int? =
            if (hasExtra(key)) getIntExtra(key, 0) else null
    }
}

/**
 * Walks the ContextWrapper chain to the first Activity. Returns null if the chain ends without
 * one, as with an application context.
 */
internal fun Context.findActivity(): Activity? {
    var context = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}

@Composable
internal fun CastButton(modifier: Modifier = Modifier) {
    AndroidView(
        factory = { ctx ->
            MediaRouteButton(ctx).also {
                // Connects the button to the Cast framework so it can list and select devices.
                CastButtonFactory.setUpMediaRouteButton(ctx, it)
            }
        },
        modifier = modifier
    )
}
