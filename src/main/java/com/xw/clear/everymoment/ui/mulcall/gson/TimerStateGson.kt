/*
 * registerTypeAdapter matches the exact type, so the adapter runs only when TimerState itself is
 * given as the type to write or read.
 */
package com.xw.clear.everymoment.ui.mulcall.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.xw.clear.everymoment.ui.mulcall.TimerState
import java.lang.reflect.Type

/**
 * Gson for the stored timer state: a TimerState is written with the name of its kind, so the
 * sealed type reads back as the same kind.
 */
val gson: Gson = GsonBuilder().registerTypeAdapter(TimerState::class.java, TimerStateAdapter()).create()

private class TimerStateAdapter : JsonSerializer<TimerState>, JsonDeserializer<TimerState> {
    override fun serialize(src: TimerState, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonObject().apply {
            addProperty("type", src.javaClass.simpleName)
            // Serialises with the concrete class rather than TimerState, so the context does not
            // call this adapter again.
            add("data", context.serialize(src, src.javaClass))
        }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): TimerState {
        val obj = json.asJsonObject
        // Example: {"type":"Running","data":{...}} loads the nested class TimerState$Running by
        // name, while Idle and Finished return the existing objects instead of new instances.
        return when (val type = obj.get("type").asString) {
            "Idle" -> TimerState.Idle
            "Finished" -> TimerState.Finished
            else -> context.deserialize(obj.get("data"), Class.forName(TimerState::class.java.name + "$" + type))
        }
    }
}
