/*
 * Draws one row of a lazy room list. It shows the room name at the given index and that room's
 * count from counts, and a tap passes the name back through onRoom. A count above zero switches
 * the background, icon and text to the highlighted colors.
 */
package org.talsalin.whereisit

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// One row of the Rooms list: room name and how many things are stored there.
// Rooms holding at least one thing are highlighted.
class RoomsItemContent(
    private val items: List<String>,
    private val counts: Map<String, Int>,
    private val onRoom: (String) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val r = items[index]
        // Rooms missing from counts count as 0 and get the muted colors.
        val n = counts[r] ?: 0
        // The click lambda is remembered per onRoom and room name, so the same handler is reused
        // across recompositions until either one changes.
        Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp))
            .background(if (n > 0) Sky else cardC)
            .border(1.dp, line, RoundedCornerShape(16.dp))
            .clickable(onClick = remember(onRoom, r) { { onRoom(r) } })
            .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Filled.Place, null, Modifier.size(22.dp), tint = if (n > 0) Accent else soft)
            Text(r, Modifier.weight(1f).padding(start = 12.dp), fontWeight = FontWeight.ExtraBold, color = if (n > 0) ink else soft)
            // Only a count of exactly 1 takes the singular: 0 reads "0 things" and 3 reads "3
            // things".
            Text(if (n == 1) "1 thing" else "$n things", color = if (n > 0) Accent else soft, fontSize = 13.sp)
        }
    }
}
