/*
 * Scans every Kotlin source under src/main/java for numeric resource ids. For each one, it works
 * out from the text before it which resource type the call needs, then asserts that the app's
 * resources report that type for the id.
 */
package com.xw.clear.everymoment

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File

/**
 * Every resource id the code writes as a number resolves to a resource of the type its call
 * needs (the type follows from the call the number is passed to).
 */
@RunWith(AppTestRunner::class)
class ResourceIdsTest {
    /**
     * Matches 0x7f or 0x7F followed by six hex digits, or a ten-digit decimal starting with 21.
     * The word boundaries stop it from matching inside longer numbers.
     */
    private val number = Regex("""\b(0x7[fF][0-9a-fA-F]{6}|21[0-9]{8})\b""")

    /**
     * The order of cases matters: a number after "setColorHight(n, " counts as a color, a number
     * right after "setColorHight(" counts as a mipmap, and anything unmatched falls back to
     * layout.
     */
    private fun expectedType(before: String) = when {
        before.endsWith("getColor(") || Regex("""setColorHight\(\d+, $""").containsMatchIn(before) -> "color"
        before.endsWith("setColorHight(") || before.contains("setImageResource(") -> "mipmap"
        before.endsWith("getView<View>(") -> "id"
        before.endsWith("getInt(\"theme\", ") -> "style"
        else -> "layout"
    }

    @Test
    fun numericIdsResolveToTheirTypes() {
        val resources = RuntimeEnvironment.getApplication().resources
        val found = File("src/main/java").walk().filter { it.extension == "kt" }.flatMap { file ->
            file.readLines().flatMap { line ->
                number.findAll(line).map { Triple(file.name, it.value, expectedType(line.substring(0, it.range.first))) }
            }
        }.toList()
        assertTrue(found.isNotEmpty())
        for ((file, text, type) in found) {
            val id = if (text.startsWith("0x")) text.substring(2).toLong(16).toInt() else text.toInt()
            assertEquals("$text in $file", type, resources.getResourceTypeName(id))
        }
    }
}
