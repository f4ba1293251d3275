package com.taldenex.moviescraper.ui.web

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Keeps top-level navigation on the allowed player hosts and, once a page has
 * loaded, injects the player script and a script that hides ad containers and
 * starts playback.
 */
internal class AdBlockingWebViewClient : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Only main-frame navigations are filtered; sub-frame requests load as usual.
        if (!request.isForMainFrame) return false

        // The scheme is lowercased so that "DATA:" also matches. A null scheme falls through to
        // the host check.
        when (request.url.scheme?.lowercase()) {
            // Local schemes load in place.
            "blob", "data", "about" -> return false
        }

        // A main-frame URL that has no host and is not a local scheme is blocked, because
        // returning true cancels the load.
        val host = request.url.host?.lowercase() ?: return true
        // An exact match or any subdomain passes. "player.videasy.net" matches through
        // "videasy.net", but "notvideasy.net" fails because the leading dot is required.
        val allowed = ALLOWED_HOSTS.any { allowedHost ->
            host == allowedHost || host.endsWith(".$allowedHost")
        }
        // Returning true cancels the navigation, so only hosts outside the list are stopped.
        return !allowed
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        // Re-inject the player script and the auto-play script on every finished load.
        view.evaluateJavascript(WebViewActivity.PLAYER_SCRIPT, null)
        // The script retries 120 times at 500 ms, about 60 seconds in all. Ads are hidden only
        // during the first 15 attempts, roughly 7.5 seconds. If the page defines
        // __grumpyStartPlayback, its return value decides when the retries stop.
        view.evaluateJavascript(AUTO_PLAY_SCRIPT, null)
        // Focus is taken back after each load so remote key events keep reaching the view.
        view.requestFocus()
    }

    companion object {
        /**
         * Any subdomain of these hosts is allowed as well.
         */
        private val ALLOWED_HOSTS = setOf("videasy.net", "videasy.to", "player.videasy.net")
        // Hides known ad containers (never the video or the player UI), hooks the
        // video's ended/progress events to the GrumpyPlayback bridge and retries
        // starting playback every 500 ms until it plays or the attempts run out.
        private val AUTO_PLAY_SCRIPT = """
(function () {
  var attempts = 0;
  var maxAttempts = 120;
  var attached = false;
  var hideSelectors = [
    '[class*="ad-overlay"]', '[class*="adcontainer"]', '[class*="banner-ad"]'
  ];
  var playSelectors = [
    '.plyr__control--overlaid',
    '.vjs-big-play-button',
    '.jw-icon-display',
    'button[aria-label*="Play" i]',
    'button[title*="Play" i]',
    '.play-button',
    '.video-play-button'
  ];
  function nearPlayerUi(el) {
    if (!el || !el.closest) return false;
    return !!el.closest('.plyr') || !!el.closest('.video-js') ||
      !!el.closest('[class*="jwplayer"]') || !!el.closest('[class*="shaka"]');
  }
  function hideAds() {
    hideSelectors.forEach(function (sel) {
      document.querySelectorAll(sel).forEach(function (el) {
        try {
          var t = (el.tagName || '').toLowerCase();
          if (t === 'video' || el.querySelector('video')) return;
          if (nearPlayerUi(el)) return;
          el.style.setProperty('display', 'none', 'important');
        } catch (e) {}
      });
    });
  }
  function findVideo() {
    var v = document.querySelector('video');
    if (v) return v;
    var frames = document.querySelectorAll('iframe');
    for (var i = 0; i < frames.length; i++) {
      try {
        var doc = frames[i].contentDocument;
        if (doc) {
          var vv = doc.querySelector('video');
          if (vv) return vv;
        }
      } catch (e) {}
    }
    return null;
  }
  function attachBridge(v) {
    if (attached || !v) return;
    attached = true;
    try {
      v.addEventListener('ended', function () {
        try { if (window.GrumpyPlayback) GrumpyPlayback.onEnded(); } catch (e) {}
      });
      v.addEventListener('timeupdate', function () {
        try {
          var pos = Math.floor(v.currentTime || 0);
          var dur = Math.floor(v.duration || 0);
          if (pos > 0 && window.GrumpyPlayback) {
            GrumpyPlayback.onProgress(pos, dur);
          }
        } catch (e) {}
      });
      v.addEventListener('play', function () {
        try {
          if (window.__grumpyHideOverlays) window.__grumpyHideOverlays();
        } catch (e) {}
      });
    } catch (e) {}
  }
  function tryPlay() {
    attempts++;
    if (attempts <= 15) hideAds();
    if (window.__grumpyStartPlayback) {
      return window.__grumpyStartPlayback();
    }
    var v = findVideo();
    var playing = false;
    if (v) {
      attachBridge(v);
      try {
        v.muted = false;
        var p = v.play();
        if (p && p.catch) p.catch(function () {});
        if (!v.paused) playing = true;
      } catch (e) {}
    }
    if (!playing) {
      for (var j = 0; j < playSelectors.length; j++) {
        var btn = document.querySelector(playSelectors[j]);
        if (btn) { try { btn.click(); } catch (e) {} break; }
      }
    }
    return playing;
  }
  tryPlay();
  var iv = setInterval(function () {
    if (tryPlay() || attempts >= maxAttempts) clearInterval(iv);
  }, 500);
})();
""".trimIndent()
    }
}
