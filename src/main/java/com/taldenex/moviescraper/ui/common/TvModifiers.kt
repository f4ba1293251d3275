package com.taldenex.moviescraper.ui.common

import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp

/**
 * Draws a border while the element after this modifier has focus, so D-pad focus is visible on
 * TV. Does nothing when [enabled] is false.
 */
fun Modifier.tvFocusHighlight(enabled: Boolean = true): Modifier {
    if (!enabled) return this
    return composed {
        var focused by remember { mutableStateOf(false) }
        val border = if (focused) {
            Modifier.border(3.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(8.dp))
        } else {
            Modifier
        }
        onFocusChanged { focused = it.isFocused }.then(border)
    }
}

/** The remote's centre key or Enter runs [onClick]. */
fun Modifier.tvRemoteClick(onClick: () -> Unit): Modifier = onActivateKey(onClick)

/** The D-pad centre key or Enter runs [onActivate]. */
fun Modifier.tvEnterActivates(onActivate: () -> Unit): Modifier = onActivateKey(onActivate)

/**
 * Runs [action] on KeyDown of D-pad centre, Enter or NumPad Enter and consumes the event. The
 * matching KeyUp is consumed too, so a clickable below does not fire the same click again.
 */
private fun Modifier.onActivateKey(action: () -> Unit): Modifier = onPreviewKeyEvent { event ->
    if (!event.isActivateKey()) return@onPreviewKeyEvent false
    if (event.type == KeyEventType.KeyDown) action()
    event.type == KeyEventType.KeyDown || event.type == KeyEventType.KeyUp
}

private fun KeyEvent.isActivateKey(): Boolean =
    key == Key.DirectionCenter || key == Key.Enter || key == Key.NumPadEnter
