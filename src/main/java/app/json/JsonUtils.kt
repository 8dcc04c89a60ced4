/*
 * Turns any Braze model into its JSON text through forJsonPut and toString.
 */
package app.json

import com.braze.models.IPutIntoJson

object JsonUtils {
    @JvmStatic
    fun toJsonString(model: IPutIntoJson<*>) = model.forJsonPut().toString()
}
