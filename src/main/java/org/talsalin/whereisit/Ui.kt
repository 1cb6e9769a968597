/*
 * Holds the app's shared palette, serif font and small composables that screens build from. Chip
 * is a Pill whose fill and border follow its selected flag, and PField stacks a Kicker over a
 * Field. Callers pass the accent colour that marks the selected nav item, a selected chip and a
 * focused field's border, except PField, which always passes Accent.
 */
package org.talsalin.whereisit

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// bg is the app_cream of the theme.
val bg = Color(0xFFF7F3EA)
val cardC = Color.White
/**
 * Border of unselected chips.
 */
val line = Color(0xFFE4DED2)
/**
 * Grey for unselected nav items, Kicker labels and Heading subtitles.
 */
val soft = Color(0xFF8A8A8A)
val ink = Color(0xFF1F1F1F)
val serif = FontFamily.Serif

// items are (key, label, icon); the selected key takes the accent colour.
@Composable
fun NavBar(items: List<Triple<String, String, ImageVector>>, selected: String, accent: Color, onSelect: (String) -> Unit) {
    // background comes before navigationBarsPadding, so the white also fills the area behind the
    // system navigation bar, with the items laid out above it.
    Row(Modifier.fillMaxWidth().background(cardC).navigationBarsPadding().padding(vertical = 6.dp)) {
        items.forEach { (key, label, icon) ->
            val c = if (key == selected) accent else soft
            // weight(1f) gives each item an equal share of the width; clickable sits before
            // padding, so the whole cell, padding included, takes the tap.
            Column(Modifier.weight(1f).clickable { onSelect(key) }.padding(4.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                // The icon has no content description, so the label Text under it is what tests
                // and accessibility find.
                Icon(icon, null, tint = c)
                Text(label, color = c, fontSize = 12.sp)
            }
        }
    }
}

// The default text colour is white on a dark bg and ink on a light one.
@Composable
fun Pill(text: String, bg: Color, fg: Color = if (bg.luminance() < 0.4f) Color.White else ink, border: Color? = null, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // clip runs before background and clickable, so both the fill and the ripple are round; a
    // border is added only when one is given.
    Box(modifier.clip(CircleShape).background(bg).then(if (border != null) Modifier.border(1.dp, border, CircleShape) else Modifier)
        .clickable(onClick = onClick).padding(horizontal = 14.dp, vertical = 8.dp), Alignment.Center) {
        Text(text, color = fg, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * A selected chip gets the accent fill and no border, and its text colour comes from Pill's
 * luminance rule; an unselected one is white with a line border and ink text, since white's
 * luminance is above 0.4.
 */
@Composable
fun Chip(text: String, selected: Boolean, accent: Color, onClick: () -> Unit) =
    Pill(text, if (selected) accent else cardC, border = if (selected) null else line, onClick = onClick)

@Composable
fun Kicker(text: String) = Text(text.uppercase(), fontSize = 11.5.sp, letterSpacing = 0.5.sp, color = soft, fontWeight = FontWeight.SemiBold)

@Composable
fun Heading(title: String, subtitle: String) = Column {
    Text(title, fontFamily = serif, fontSize = 30.sp, color = ink)
    Text(subtitle, color = soft, fontSize = 13.sp, modifier = Modifier.padding(top = 2.dp))
}

/**
 * Only the focused border takes the accent; every other colour keeps the Material default.
 */
@Composable
fun Field(value: String, onChange: (String) -> Unit, placeholder: String, accent: Color) =
    OutlinedTextField(value, onChange, Modifier.fillMaxWidth(), placeholder = { Text(placeholder) },
        shape = RoundedCornerShape(14.dp), colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = accent))

// A labelled field.
@Composable
fun PField(label: String, value: String, placeholder: String, onChange: (String) -> Unit) = Column {
    Kicker(label)
    Field(value, onChange, placeholder, Accent)
}
