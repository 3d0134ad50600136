/* A stand-in for Google Places' autocomplete modes (see api/Places.kt). */
package com.google.android.libraries.places.widget.model

enum class AutocompleteActivityMode { FULLSCREEN }
