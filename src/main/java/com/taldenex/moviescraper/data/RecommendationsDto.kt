/*
 * Deserializable recommendations response whose results default to an empty list.
 */
package com.taldenex.moviescraper.data

import kotlinx.serialization.Serializable

@Serializable
data class RecommendationsDto(val results: List<MediaItemDto> = emptyList())
