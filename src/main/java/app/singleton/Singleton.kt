/*
 * Holds a Callback implementation instance in a companion field.
 */
package app.singleton

import common.api.Contracts.Callback

class Singleton : Callback {
    companion object {
        /**
         * Exposes instance to Java as a static field.
         */
        @JvmField
        val instance = Singleton()
    }
}
