package com.taldenex.moviescraper.cast

/**
 * Feature flag for Google Cast support.
 */
object CastFeature {
    /**
     * A const, so branches on it are fixed at compile time and changing it needs a rebuild.
     */
    const val ENABLED: Boolean = false
}
