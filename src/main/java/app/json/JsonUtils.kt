package app.json

import bo.app.w1_2

object JsonUtils {
    /**
     * JvmStatic lets Java callers write JsonUtils.toJsonString without going through INSTANCE.
     */
    @JvmStatic
    fun toJsonString(model: w1_2) = model.forJsonPut().toString()
}
