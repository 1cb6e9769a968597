/*
 * Runs the app under Robolectric through a Compose rule on MainActivity, finding nodes by text,
 * content description or the set-text action. The helpers chain: add taps Snap, fills the name and
 * place fields, optionally taps a room and taps Done, while answer and takePhoto play the camera
 * or picker app through the activity's Robolectric shadow. Checks read card texts from the
 * semantics tree and the files under filesDir. Tests that need saved data write things.json and
 * recreate the activity so it is loaded.
 */
package org.talsalin.whereisit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.espresso.Espresso
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * Shown only while there are no things at all; a search with no hits shows "Nothing here yet."
 * instead.
 */
private const val FIRST_USE = "Learn where things are — without filling in forms."
/**
 * Shown only while a room filter is on.
 */
private const val FILTERED = " tap ✕ to show everything"
/**
 * fmt turns the seeded added date "2020-01-02" into "2 Jan 2020".
 */
private const val SAVED = "Saved 2 Jan 2020 • becomes a searchable offline tag"

// Each job as a user does it, from the real MainActivity; the tall screen keeps every item composed.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h2400dp")
class AppTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * [0] takes the first matching node, so a text shown in two places is tapped where it appears
     * first.
     */
    private fun tap(text: String) = rule.onAllNodesWithText(text)[0].performClick()
    /**
     * Editable nodes in screen order: in the editor 0 is the name and 1 the place; on the list the
     * search box is the only one.
     */
    private fun field(i: Int) = rule.onAllNodes(hasSetTextAction())[i]
    /**
     * Asserts exactly one node, so a text shown twice fails as well.
     */
    private fun shows(text: String, yes: Boolean = true) = rule.onAllNodesWithText(text).assertCountEquals(if (yes) 1 else 0)
    // The system back, once the last tap has recomposed.
    private fun back() { rule.waitForIdle(); Espresso.pressBack() }
    // Each card's texts: the photo tile's initial when it has no photo, the name and "📍 place".
    private fun cards() = rule.onAllNodes(hasText("📍", substring = true)).fetchSemanticsNodes()
        .map { it.config[SemanticsProperties.Text].joinToString(" / ") }
    /**
     * The second-to-last part is the name whether or not the initial tile is there: "K / Keys / 📍
     * hall drawer" gives "Keys".
     */
    private fun names() = cards().map { it.split(" / ").let { t -> t[t.size - 2] } }
    /**
     * File names only, sorted; a missing photos directory gives an empty list.
     */
    private fun photos() = File(rule.activity.filesDir, "photos").list().orEmpty().sorted()

    private fun add(name: String, place: String, room: String? = null) {
        tap("Snap")
        field(0).performTextInput(name)
        field(1).performTextInput(place)
        // With no room tapped, the editor's default room is kept.
        room?.let { tap(it) }
        tap("Done")
    }

    // Answers the last activity started for a result, as the camera or picker app would.
    private fun answer(action: String, ok: Boolean, data: Intent) {
        val a = shadowOf(rule.activity)
        // Takes the latest request, and the action check makes sure the camera answer is not
        // delivered to the picker, or the other way round.
        val req = a.nextStartedActivityForResult
        assertEquals(action, req.intent.action)
        a.receiveResult(req.intent, if (ok) Activity.RESULT_OK else Activity.RESULT_CANCELED, data)
    }

    private fun takePhoto() {
        tap("Tap to take a photo")
        // The capture result carries a 40×30 bitmap in the "data" extra.
        answer(MediaStore.ACTION_IMAGE_CAPTURE, true, Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)))
    }

    @Test fun startShowsThingsAndNavBar() {
        listOf("Where is it?", FIRST_USE, "＋  Scan a label / Snap a photo", "Things", "Snap", "Rooms").forEach { shows(it) }
        // The search box is the only editable node on the start screen.
        rule.onAllNodes(hasSetTextAction()).assertCountEquals(1)
    }

    @Test fun addNeedsNameAndPlace() {
        tap("Snap")
        shows("New item"); shows("Delete this item", false)
        field(0).performTextInput("Keys")
        tap("Done")
        field(1).performTextInput("hall drawer")
        // A name of only spaces counts as empty, so Done keeps the editor open.
        field(0).performTextReplacement("  ")
        tap("Done")
        shows("New item")
        field(0).performTextReplacement("Keys")
        tap("Done")
        shows("Where is it?")
        assertEquals(listOf("K / Keys / 📍 hall drawer"), cards())
        shows("Bedroom")
        tap("＋  Scan a label / Snap a photo")
        shows("New item")
    }

    @Test fun editKeepsIdAndDate() {
        File(rule.activity.filesDir, "things.json").writeText(
            """[{"id":7,"name":"Keys","place":"hall drawer","room":"Bedroom","added":"2020-01-02"}]""")
        // Recreating makes a new Store, which reads the seeded file.
        rule.activityRule.scenario.recreate()
        tap("Keys")
        shows("Edit item"); shows(SAVED)
        field(0).assert(hasText("Keys")); field(1).assert(hasText("hall drawer"))
        field(0).performTextReplacement("Car keys")
        tap("Garage")
        tap("Done")
        assertEquals(listOf("C / Car keys / 📍 hall drawer"), cards())
        shows("Garage")
        tap("Car keys")
        // The date is still 2 Jan 2020, so saving kept the thing's added value.
        shows(SAVED)
    }

    @Test fun deleteRemovesIt() {
        add("Keys", "hall drawer")
        tap("Keys")
        tap("Delete this item")
        assertEquals(listOf<String>(), cards())
        shows(FIRST_USE)
    }

    @Test fun searchMatchesNamePlaceRoomAndSortsByName() {
        add("keys", "Hall drawer")
        add("Passport", "desk", "Office")
        add("Apple", "bowl", "Kitchen")
        // Case-insensitive order: a plain string sort would put "keys" after "Passport".
        assertEquals(listOf("Apple", "keys", "Passport"), names())
        val search = rule.onNode(hasSetTextAction())
        // The query is trimmed and matched without case against the name, the place ("drawer") and
        // the room ("kitchen" finds Kitchen).
        for ((q, hit) in listOf("  PASS " to "Passport", "drawer" to "keys", "kitchen" to "Apple")) {
            search.performTextReplacement(q)
            assertEquals(listOf(hit), names())
        }
        search.performTextReplacement("zzz")
        shows("Nothing here yet."); shows(FIRST_USE, false)
    }

    @Test fun roomsCountAndFilter() {
        add("keys", "drawer")
        add("Passport", "desk", "Office")
        add("Laptop", "desk", "Office")
        tap("Rooms")
        // One row per room, with its count, or "nothing here yet" when it is empty.
        val rows = rule.onAllNodes(hasText("item", substring = true) or hasText("nothing here yet")).fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.Text].joinToString(" ") }
        assertEquals(listOf("Bedroom 1 item", "Office 2 items", "Kitchen nothing here yet"), rows.take(3))
        assertEquals(ROOMS.size, rows.size)
        tap("Office")
        assertEquals(listOf("Laptop", "Passport"), names())
        // A new item starts in the filtered room.
        tap("＋  Scan a label / Snap a photo")
        field(0).performTextInput("Mouse"); field(1).performTextInput("desk")
        tap("Done")
        // Three cards: the Office filter is still on after Done and now includes Mouse; tapping
        // Office again clears it, and all four show.
        assertEquals(3, cards().size)
        tap("Office")
        assertEquals(4, cards().size)
        shows(FILTERED, false)
    }

    @Test fun photoFromCameraAndPicker() {
        tap("Snap")
        field(0).performTextInput("Keys"); field(1).performTextInput("drawer")
        takePhoto()
        rule.onNodeWithContentDescription("photo").assertExists()
        assertEquals(1, photos().size)
        // Camera photos are saved under a name of p, digits and .jpg.
        assertTrue(photos()[0].matches(Regex("p\\d+\\.jpg")))
        // A cancelled capture or pick keeps the photo.
        rule.onNodeWithContentDescription("photo").performClick()
        answer(MediaStore.ACTION_IMAGE_CAPTURE, false, Intent())
        tap("Choose existing")
        answer(MediaStore.ACTION_PICK_IMAGES, false, Intent())
        rule.onNodeWithContentDescription("photo").assertExists()
        tap("Remove")
        rule.onNodeWithContentDescription("photo").assertDoesNotExist()
        // The picked image is copied at the largest halving that stays 900 px wide or more.
        val src = File(rule.activity.cacheDir, "big.jpg")
        src.outputStream().use { Bitmap.createBitmap(2000, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val uri = Uri.parse("content://media/picker/0/1")
        shadowOf(rule.activity.contentResolver).registerInputStreamSupplier(uri) { src.inputStream() }
        tap("Choose existing")
        answer(MediaStore.ACTION_PICK_IMAGES, true, Intent().setData(uri))
        // Remove left the camera file on disk, so the directory holds two files, and picked is the
        // one not first in sorted order.
        val picked = (photos() - photos()[0]).single()
        // 2000 px halves once to 1000; a second halving, to 500, would drop below 900.
        assertEquals(1000, BitmapFactory.decodeFile(File(rule.activity.filesDir, "photos/$picked").path).width)
        tap("Done")
        // Once saved, the card's image uses the item's name as its content description.
        rule.onNodeWithContentDescription("Keys").assertExists()
        // Remove changes only the editor until Done.
        tap("Keys")
        tap("Remove")
        back()
        // Leaving with back drops the unsaved Remove, so the photo stays.
        rule.onNodeWithContentDescription("Keys").assertExists()
    }

    @Test fun backUnwindsOneLevelAtATime() {
        tap("Rooms")
        tap("Hall")
        tap("Snap")
        back()
        // Back from the editor returns to the list with the Hall filter still on.
        shows(FILTERED)
        back()
        // A second back clears the filter.
        shows(FILTERED, false); shows("Where is it?")
        tap("Rooms")
        back()
        shows("Where is it?")
        tap("Snap")
        // The editor's own Back button returns to the list, just as the system back does.
        rule.onNodeWithContentDescription("Back").performClick()
        shows("Where is it?")
    }

    @Test fun keptAfterRestart() {
        tap("Snap")
        field(0).performTextInput("Keys"); field(1).performTextInput("drawer")
        takePhoto()
        tap("Done")
        rule.activityRule.scenario.recreate()
        rule.onNodeWithContentDescription("Keys").assertExists()
        add("Wallet", "bag")
        // Wallet is added after the restart and sits beside Keys, so the ids and names loaded from
        // the file go on working.
        assertEquals(listOf("Keys", "Wallet"), names())
    }
}
