/*
 * Checks that the committed R class matches the packaged resources. Every nested type's fields are
 * counted, and each id must resolve back to its own type and name.
 */
package com.mirabex.android

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    @Test fun everyIdInTheCommittedRClassNamesThatResource() {
        val res = RuntimeEnvironment.getApplication().resources
        val fields = R::class.java.declaredClasses.flatMap { type -> type.fields.map { type.simpleName to it } }
        // The exact count catches added or removed entries in R.
        assertEquals(221, fields.size)
        for ((type, f) in fields) {
            val id = f.getInt(null)
            // Style field names use '_' where the entry names use '.', so a field Theme_App must
            // resolve to style/Theme.App; other types must match their field name exactly.
            assertEquals(f.name, "$type/${f.name.replace('_', '.').takeIf { type == "style" } ?: f.name}",
                res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id))
        }
    }
}
