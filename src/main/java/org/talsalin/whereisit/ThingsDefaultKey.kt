package org.talsalin.whereisit

/**
 * Default item key: always null, so the list falls back to position-based keys.
 */
object ThingsDefaultKey : (Any?) -> Any? {
    /**
     * The argument is ignored, so items of any type are accepted.
     */
    override fun invoke(p1: Any?): Any? {
        return null
    }
}
