/*
 * Lists the application lifecycle states with fixed integer codes and decodes integer codes back
 * into states.
 */
package com.weltevan.sce

enum class M5TApplicationState(val value: Int) {
    Undefined(0),
    Finalized(1),
    Finalizing(2),
    Initializing(3),
    Initialized(4),
    Configuring(5),
    Reconfiguring(6),
    Unconfiguring(7),
    Unregistered(8),
    Registering(9),
    Registered(10),
    Unregistering(11);

    companion object {

        /**
         * Reverses the value codes one to one, and any code outside 0 to 11, such as -1 or 42,
         * decodes to Undefined.
         */
        fun getState(value: Int): M5TApplicationState {
            return when (value) {
                0 -> Undefined
                1 -> Finalized
                2 -> Finalizing
                3 -> Initializing
                4 -> Initialized
                5 -> Configuring
                6 -> Reconfiguring
                7 -> Unconfiguring
                8 -> Unregistered
                9 -> Registering
                10 -> Registered
                11 -> Unregistering
                else -> Undefined
            }
        }
    }
}
