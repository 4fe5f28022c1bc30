/*
 * Four groups, A to D; allCases lists them in declaration order.
 */
package com.weltevan.toolbox.feature

enum class Group {
    A,
    B,
    C,
    D;

    companion object {
        val allCases: List<Group> get() {
            return arrayListOf(A, B, C, D)
        }
    }
}
