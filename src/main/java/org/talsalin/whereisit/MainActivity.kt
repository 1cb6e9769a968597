/*
 * Runs a single-activity Compose app that records where physical items are kept, each as a Thing
 * with a name, a place description, a room from ROOMS, an optional photo file name and an added
 * date, all read from and written through Store. MainActivity turns an optional "route" intent
 * extra into state that App watches, and App switches between three screens by local state: Things
 * for the searchable grid, Edit for one item, and Rooms for counts per room. Choosing a room in
 * Rooms sets a filter that Things applies, and opening any item or the add button hands a Thing to
 * Edit, which writes back through Store.save or Store.delete. Photos are copied into the app's
 * private photo folder by saveBitmap or saveUri, and only the file name is kept on the Thing, so
 * Pic and Edit decode it again from that folder.
 */
package org.talsalin.whereisit

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.ChevronLeft
import androidx.compose.material.icons.outlined.Layers
import androidx.compose.material.icons.outlined.PhotoCamera
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.io.File

val Accent = Color(0xFF24508A)
val Sky = Color(0xFFE3EDFA)
/**
 * The order of this list sets the order of the room chips in Edit and the row order within each
 * group on the Rooms screen.
 */
val ROOMS = listOf("Bedroom", "Kitchen", "Living room", "Hall", "Bathroom", "Office", "Car", "Garage", "Bag", "Other")

// Photos are named p<timestamp>.jpg inside filesDir/photos.
fun photoDir(ctx: Context): File = File(ctx.filesDir, "photos").apply { mkdirs() }

/**
 * Returns only the bare file name, not a path, so callers must rebuild the path with photoDir
 * before decoding.
 */
fun saveBitmap(ctx: Context, bmp: Bitmap): String {
    val name = "p${System.currentTimeMillis()}.jpg"
    val f = File(photoDir(ctx), name)
    // JPEG at quality 88, and use closes the file stream even when compress throws.
    f.outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 88, it) }
    return name
}

/**
 * Returns null when either stream can't be opened, the image can't be decoded, or any step throws,
 * so a failed pick leaves the caller's photo unchanged.
 */
fun saveUri(ctx: Context, uri: Uri): String? = try {
    // First pass reads only the image dimensions, without allocating pixels, to choose a downscale
    // factor.
    val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    ctx.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, opts) }
    var sample = 1
    // Doubles the sample size while halving once more still leaves at least 900 px of width, for
    // example 4000 px goes 1 to 2 to 4 (4000/8 = 500 stops it), giving a decode about 1000 px
    // wide; any width under 1800 keeps 1.
    while (opts.outWidth / (sample * 2) >= 900) sample *= 2
    (ctx.contentResolver.openInputStream(uri)?.use {
        // The stream is opened a second time because the first one was consumed by the bounds
        // pass.
        BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
    })?.let { saveBitmap(ctx, it) }
} catch (_: Exception) { null }

/**
 * Owns the route state and the Store instance, and passes itself into App so the composable can
 * read route.
 */
class MainActivity : ComponentActivity() {
    // The "route" extra plus "#" and a fresh suffix, so that App navigates again on every intent.
    var route by mutableStateOf<String?>(null)

    /**
     * take runs before setContent so the first composition already sees a route from the launching
     * intent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        take(intent)
        val store = Store(this)
        setContent { App(store, this) }
    }

    /**
     * Handles intents delivered to an already running instance, so a new route reaches the
     * existing App without recreating it.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        take(intent)
    }

    /**
     * Intents without a "route" extra leave the current route untouched.
     */
    private fun take(i: Intent) { i.getStringExtra("route")?.let { route = "$it#${System.nanoTime()}" } }
}

/**
 * Holds all navigation state locally: tab picks the screen, a non-null editing overrides the tab
 * with the editor, and room is the filter passed to Things.
 */
@Composable
fun App(store: Store, act: MainActivity) {
    var tab by remember { mutableStateOf("things") }
    var editing by remember { mutableStateOf<Thing?>(null) }
    var room by remember { mutableStateOf<String?>(null) }

    // Navigates whenever the activity's route changes.
    LaunchedEffect(act.route) {
        // Drops the "#suffix" added by take, leaving only the route name.
        val r = act.route?.substringBefore("#")
        if (r != null) {
            // The "snap" route always starts a new Thing in "Bedroom", unlike the nav bar which
            // uses the current room filter; any other route string becomes the tab directly.
            if (r == "snap") { tab = "things"; editing = Thing(store.nextId(), "", "", "Bedroom", null, today()) }
            else { tab = r; editing = null }
        }
    }

    // Back unwinds one level at a time.
    BackHandler(enabled = editing != null || tab != "things" || room != null) {
        // Priority order matters: with the editor open over a room filter, the first back closes
        // the editor, the second clears the filter, and once on the unfiltered things tab the
        // handler is disabled and the system back applies.
        when {
            editing != null -> editing = null
            room != null -> room = null
            else -> tab = "things"
        }
    }

    Column(Modifier.fillMaxSize().background(bg)) {
        Box(Modifier.weight(1f)) {
            val e = editing
            when {
                // Edit gets the same Thing object until editing changes, which keeps its
                // remembered fields stable.
                e != null -> Edit(store, e) { editing = null }
                // Picking a room both sets the filter and switches back to the things tab, so the
                // filtered grid appears at once.
                tab == "rooms" -> Rooms(store) { room = it; tab = "things" }
                else -> Things(store, room, { room = null }) { editing = it }
            }
        }
        // While the editor is open the "snap" entry is shown as selected, whatever tab sits
        // underneath.
        NavBar(
            listOf(
                Triple("things", "Things", Icons.Filled.Search),
                Triple("snap", "Snap", Icons.Filled.Add),
                Triple("rooms", "Rooms", Icons.Filled.Home),
            ),
            if (editing != null) "snap" else tab, Accent,
        ) {
            // Snap creates a new Thing with the next id from Store, defaulting its room to the
            // active filter or "Bedroom".
            if (it == "snap") editing = Thing(store.nextId(), "", "", room ?: "Bedroom", null, today())
            else { tab = it; editing = null }
        }
    }
}

/**
 * Shows an item's stored photo cropped into the given modifier, or a gradient tile with the name's
 * initial when there is no photo or it can't be decoded.
 */
@Composable
fun Pic(t: Thing, modifier: Modifier) {
    val ctx = LocalContext.current
    // Keyed on the photo name so the file is decoded once per name rather than on every
    // recomposition; a missing file yields null and falls back to the tile.
    val bmp = remember(t.photo) {
        t.photo?.let { try { BitmapFactory.decodeFile(File(photoDir(ctx), it).path) } catch (_: Exception) { null } }
    }
    if (bmp != null) {
        Image(bmp.asImageBitmap(), t.name, modifier, contentScale = ContentScale.Crop)
    } else {
        val palettes = listOf(
            0xFFC9D8EE to 0xFF7C9CCB,
            0xFFF2D9B8 to 0xFFD9A25F,
            0xFFDCD0EE to 0xFF9B85C7,
            0xFFCFE8D8 to 0xFF7FB497,
        )
        // The id picks the palette, so an item keeps the same colours across launches, for example
        // id 6 gives 6 % 4 = 2, the third pair.
        val (c1, c2) = palettes[(t.id % 4).toInt()]
        Box(modifier.background(Brush.linearGradient(listOf(Color(c1), Color(c2)))), Alignment.Center) {
            // An empty name gives an empty string here, so the tile shows no letter.
            Text(t.name.take(1).uppercase(), fontFamily = serif, fontSize = 34.sp, color = Color.White)
        }
    }
}

/**
 * Shows all items, optionally limited to one room, filtered by a text query and laid out two cards
 * per row.
 */
@Composable
fun Things(store: Store, room: String?, clearRoom: () -> Unit, onEdit: (Thing) -> Unit) {
    var q by remember { mutableStateOf("") }
    // An item must match the room exactly when a filter is set, and the trimmed query must appear
    // case-insensitively in its name, place or room, so " key " matches "Car keys"; a blank query
    // matches everything.
    val list = store.things
        .filter { (room == null || it.room == room) &&
            (q.isBlank() || listOf(it.name, it.place, it.room).any { s -> s.contains(q.trim(), true) }) }
        .sortedBy { it.name.lowercase() }
    LazyColumn(
        Modifier.fillMaxSize().statusBarsPadding().imePadding(),
        contentPadding = PaddingValues(20.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item {
            Text("Where is it?", fontFamily = serif, fontSize = 30.sp)
            Text("Search, scan a label, or snap a photo to save where something lives now.",
                color = Color(0xFF8A8A8A), fontSize = 13.sp, modifier = Modifier.padding(top = 2.dp))
        }
        item {
            OutlinedTextField(q, { q = it }, Modifier.fillMaxWidth(), singleLine = true,
                placeholder = { Text("e.g. passport, keys, spare charger…") },
                leadingIcon = { Icon(Icons.Outlined.Search, null, tint = Color(0xFFB5B5B5)) },
                shape = RoundedCornerShape(14.dp), colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = Accent))
        }
        // The filter chip calls clearRoom, which App uses to set room back to null.
        if (room != null) item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Pill(room, Sky) { clearRoom() }
                Text(" tap ✕ to show everything", color = Color(0xFFB5B5B5), fontSize = 12.sp)
            }
        }
        if (list.isEmpty()) item {
            // Distinguishes an empty store from a query or filter that matched nothing, so the
            // onboarding text shows only before the first save.
            val fresh = store.things.isEmpty()
            Column(Modifier.fillMaxWidth().padding(top = 28.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Text("📷", fontSize = 40.sp, modifier = Modifier.padding(bottom = 8.dp))
                Text(if (fresh) "Learn where things are — without filling in forms."
                     else "Nothing here yet.",
                    fontFamily = serif, fontSize = 18.sp, textAlign = TextAlign.Center)
                if (fresh) {
                    Text("Point your camera at a label to read the serial and brand, then snap a photo and tap the place it lives.",
                        color = Color(0xFF8A8A8A), fontSize = 13.sp, textAlign = TextAlign.Center,
                        modifier = Modifier.padding(top = 8.dp, start = 8.dp, end = 8.dp))
                }
            }
        }
        // chunked(2) pairs items into rows; five items give rows of 2, 2 and 1.
        items(list.chunked(2)) { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                row.forEach { t ->
                    Card(Modifier.weight(1f).clickable { onEdit(t) }, colors = CardDefaults.cardColors(containerColor = Color.White),
                        elevation = CardDefaults.cardElevation(2.dp), shape = RoundedCornerShape(14.dp)) {
                        Column {
                            Pic(t, Modifier.fillMaxWidth().height(102.dp))
                            Column(Modifier.padding(10.dp)) {
                                Text(t.name, fontWeight = FontWeight.Bold, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                Text("📍 ${t.place.ifBlank { "no location yet" }}", color = Accent, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                Box(Modifier.padding(top = 5.dp)) { Pill(t.room, Sky) { } }
                            }
                        }
                    }
                }
                // A lone last card gets an equal-weight spacer so it stays half width instead of
                // stretching across the row.
                if (row.size == 1) Spacer(Modifier.weight(1f))
            }
        }
        // New items started here inherit the current room filter, or "Bedroom" without one.
        item { Pill("＋  Scan a label / Snap a photo", Accent) { onEdit(Thing(store.nextId(), "", "", room ?: "Bedroom", null, today())) } }
    }
}

/**
 * Edits a copy of one Thing in local state and writes it to Store only when Done passes its check,
 * so leaving by the back arrow or system back discards changes.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun Edit(store: Store, start: Thing, onDone: () -> Unit) {
    val ctx = LocalContext.current
    // Keyed on start, so opening a different Thing resets every field to that Thing's values.
    var name by remember(start) { mutableStateOf(start.name) }
    var place by remember(start) { mutableStateOf(start.place) }
    var room by remember(start) { mutableStateOf(start.room) }
    var photo by remember(start) { mutableStateOf(start.photo) }
    // An item counts as new while its id is absent from the store, which decides the title and
    // whether delete is offered.
    val fresh = store.things.none { it.id == start.id }

    // TakePicturePreview returns a bitmap, or null on cancel; it is written to a file and only the
    // file name is kept.
    val takePhoto = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bmp ->
        bmp?.let { photo = saveBitmap(ctx, it) }
    }
    // A picked image is downscaled and copied into the photo folder by saveUri, so the Thing never
    // refers to the picked content address.
    val pickPhoto = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        uri?.let { saveUri(ctx, it)?.let { p -> photo = p } }
    }

    LazyColumn(
        Modifier.fillMaxSize().statusBarsPadding().imePadding(),
        contentPadding = PaddingValues(20.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(40.dp).clip(RoundedCornerShape(10.dp)).background(Color(0xFFEEEAE2)).clickable { onDone() }, Alignment.Center) {
                    Icon(Icons.Outlined.ChevronLeft, "Back")
                }
                Text(
                    if (fresh) "New item" else "Edit item", fontFamily = serif, fontSize = 24.sp,
                    modifier = Modifier.padding(start = 10.dp).weight(1f),
                )
            }
        }
        item {
            Card(colors = CardDefaults.cardColors(containerColor = Color.White), shape = RoundedCornerShape(14.dp)) {
                Box(Modifier.fillMaxWidth().height(210.dp).clickable { takePhoto.launch(null) }, Alignment.Center) {
                    // Decodes again whenever the photo name changes, such as after a capture, pick
                    // or remove.
                    val bmp = remember(photo) {
                        photo?.let { runCatching { BitmapFactory.decodeFile(File(photoDir(ctx), it).path) }.getOrNull() }
                    }
                    if (bmp != null) Image(bmp.asImageBitmap(), "photo", Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                    else Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Box(Modifier.size(52.dp).clip(CircleShape).background(Sky), Alignment.Center) {
                            Icon(Icons.Outlined.PhotoCamera, null, tint = Accent)
                        }
                        Text("Tap to take a photo", fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 6.dp))
                        Text("Photos stay on this device", color = Color(0xFF8A8A8A), fontSize = 12.sp)
                    }
                }
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceEvenly) {
                    TextButton({ pickPhoto.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) }) { Text("Choose existing") }
                    // Remove only clears the name held in this screen; the store keeps the old
                    // value until Done saves.
                    if (photo != null) TextButton({ photo = null }) { Text("Remove") }
                }
            }
        }
        item {
            // The placeholder is chosen from three examples each time this item composes.
            val sample = listOf("Passport", "Spare phone case", "TV remote").random()
            PField("WHAT IS IT", name, sample) { name = it }
        }
        item { PField("WHERE IS IT (your own words)", place, "e.g. hall drawer, under the bed, on the shelf by kettle…") { place = it } }
        item {
            Column {
                Text("WHICH ROOM / CATEGORY", fontSize = 11.5.sp, letterSpacing = 0.5.sp, color = Color(0xFF8A8A8A), fontWeight = FontWeight.SemiBold)
                FlowRow(Modifier.padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Tapping a chip sets it as the room; the selected one is drawn in the gold
                    // colour, the rest in Sky.
                    ROOMS.forEach { r -> Pill(r, if (room == r) Color(0xFFD9B577) else Sky) { room = r } }
                }
            }
        }
        item {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Card(colors = CardDefaults.cardColors(containerColor = Sky), shape = RoundedCornerShape(14.dp)) {
                    Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text("Photo + location saved", fontWeight = FontWeight.Bold, color = Accent)
                            // Shows the original added date from start, which saving keeps
                            // unchanged.
                            Text("Saved ${fmt(start.added)} • becomes a searchable offline tag", fontSize = 12.sp, color = Color(0xFF8A8A8A))
                        }
                        Pill("Done", Color(0xFFD9B577)) {
                            // Saving needs both a name and a place; if either is blank the tap
                            // does nothing and the editor stays open.
                            if (name.isNotBlank() && place.isNotBlank()) {
                                // Reuses start.id and start.added, so editing an existing item
                                // keeps its identity and date.
                                store.save(Thing(start.id, name, place, room, photo, start.added))
                                onDone()
                            }
                        }
                    }
                }
                // Only offered for items already in the store, since a new item has nothing to
                // delete.
                if (!fresh) TextButton({ store.delete(start.id); onDone() }, Modifier.fillMaxWidth()) {
                    Text("Delete this item", color = Accent)
                }
            }
        }
    }
}

/**
 * Lists every entry of ROOMS with how many items carry that room, and hands the tapped room to
 * onRoom.
 */
@Composable
fun Rooms(store: Store, onRoom: (String) -> Unit) {
    // Counts by the exact room string, so only items whose room equals an entry in ROOMS are
    // reflected in the rows.
    val counts = store.things.groupingBy { it.room }.eachCount()
    LazyColumn(
        Modifier.fillMaxSize().statusBarsPadding(),
        contentPadding = PaddingValues(20.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item {
            Text("By space", fontFamily = serif, fontSize = 30.sp)
            Text("Browse everything that's in one place.", color = Color(0xFF8A8A8A), fontSize = 13.sp, modifier = Modifier.padding(top = 2.dp, bottom = 6.dp))
        }
        // Rooms holding items come first, then empty ones, each group kept in ROOMS order.
        val rows = ROOMS.filter { (counts[it] ?: 0) > 0 } + ROOMS.filter { (counts[it] ?: 0) == 0 }
        items(rows) { r ->
            val c = counts[r] ?: 0
            Card(Modifier.fillMaxWidth().clickable { onRoom(r) }, colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(2.dp), shape = RoundedCornerShape(14.dp)) {
                Row(Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.size(44.dp).clip(RoundedCornerShape(11.dp)).background(if (c > 0) Sky else Color(0xFFEEEAE2)), Alignment.Center) {
                        Icon(Icons.Outlined.Layers, null, tint = if (c > 0) Accent else Color(0xFFBBBBBB))
                    }
                    Column(Modifier.padding(start = 12.dp).weight(1f)) {
                        Text(r, fontWeight = FontWeight.Bold, fontSize = 15.sp)
                        // Pluralises by count: 1 gives "1 item", 3 gives "3 items", 0 gives the
                        // empty message.
                        Text(if (c == 0) "nothing here yet" else "$c item" + (if (c > 1) "s" else ""), color = if (c > 0) Accent else Color(0xFFB5B5B5), fontSize = 12.sp)
                    }
                    Icon(Icons.Outlined.Search, null, tint = Color(0xFFBBBBBB))
                }
            }
        }
        item { Text("Tip: new rooms & categories you add later show up here automatically.", color = Color(0xFFB5B5B5), fontSize = 12.sp, modifier = Modifier.padding(top = 6.dp)) }
    }
}
