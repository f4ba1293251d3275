package com.taldenex.moviescraper.data

/** Genre id to display name, kept in insertion order. */
val MOVIE_GENRES: Map<Int, String> = linkedMapOf(
    28 to "Action",
    12 to "Adventure",
    16 to "Animation",
    35 to "Comedy",
    80 to "Crime",
    99 to "Documentary",
    18 to "Drama",
    10751 to "Family",
    14 to "Fantasy",
    36 to "History",
    27 to "Horror",
    10402 to "Music",
    9648 to "Mystery",
    10749 to "Romance",
    878 to "Science Fiction",
    10770 to "TV Movie",
    53 to "Thriller",
    10752 to "War",
    37 to "Western",
)

/**
 * TV genre id to display name, in insertion order. Ids shared with MOVIE_GENRES, such as 16 or 35,
 * map to the same name; ids like 10759 appear only here.
 */
val TV_GENRES: Map<Int, String> = linkedMapOf(
    10759 to "Action & Adventure",
    16 to "Animation",
    35 to "Comedy",
    80 to "Crime",
    99 to "Documentary",
    18 to "Drama",
    10751 to "Family",
    10762 to "Kids",
    9648 to "Mystery",
    10763 to "News",
    10764 to "Reality",
    10765 to "Sci-Fi & Fantasy",
    10766 to "Soap",
    10767 to "Talk",
    10768 to "War & Politics",
    37 to "Western",
)

/**
 * Anime genre id to display name: the TV genres without 16, since every anime is animation;
 * MediaItemDto.toMediaItem adds 16 "Animation" back when it resolves names.
 */
val ANIME_GENRES: Map<Int, String> = TV_GENRES - 16
