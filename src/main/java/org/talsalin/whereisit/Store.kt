package org.talsalin.whereisit

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter

// photo is a file name in photoDir; added is the ISO date (2026-12-16) the thing was first made.
data class Thing(val id: Long, val name: String, val place: String, val room: String, val photo: String?, val added: String)

fun today(): String = LocalDate.now().toString()

// "2026-12-16" reads "16 Dec 2026".
fun fmt(added: String): String = LocalDate.parse(added).format(DateTimeFormatter.ofPattern("d MMM yyyy"))

// Keeps the things in filesDir/things.json, loaded when created and written on every change.
class Store(ctx: Context) {
    private val file = File(ctx.filesDir, "things.json")
    var things by mutableStateOf(load())
        private set
    private var lastId = things.maxOfOrNull { it.id } ?: 0L

    // Each call gives a new id, above every saved one.
    fun nextId(): Long = ++lastId

    // Adds t, or replaces the thing with its id.
    fun save(t: Thing) = write(things.filter { it.id != t.id } + t)

    fun delete(id: Long) = write(things.filter { it.id != id })

    private fun load(): List<Thing> {
        if (!file.exists()) return emptyList()
        val a = JSONArray(file.readText())
        return List(a.length()) { i ->
            a.getJSONObject(i).run {
                Thing(getLong("id"), getString("name"), getString("place"), getString("room"), optString("photo").ifEmpty { null }, getString("added"))
            }
        }
    }

    private fun write(list: List<Thing>) {
        things = list
        // A null photo leaves the key out.
        file.writeText(JSONArray(list.map {
            JSONObject().put("id", it.id).put("name", it.name).put("place", it.place).put("room", it.room).put("photo", it.photo).put("added", it.added)
        }).toString())
    }
}
