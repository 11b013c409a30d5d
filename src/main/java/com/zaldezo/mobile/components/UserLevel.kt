/*
 * Maps a numeric user level to its label; any value outside 0 to 2 yields Advisor.
 */
package com.zaldezo.mobile.components

class UserLevel {
    fun name(userLevel: Int) : String {
            return when (userLevel) {
            0 -> "Beginner"
            1 -> "Intermediate"
            2 -> "Expert"
            else -> "Advisor"
        }
    }
}
