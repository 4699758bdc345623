// Bukkit API stand-in.
package org.bukkit.scoreboard

class ScoreboardManager {
    val mainScoreboard = Scoreboard()
}

class Scoreboard {
    val teams = mutableMapOf<String, Team>()

    fun getTeam(name: String) = teams[name]

    /**
     * An existing name is silently replaced here; Bukkit throws IllegalArgumentException instead.
     */
    fun registerNewTeam(name: String) = Team(name).also { teams[name] = it }
}

data class Team(
    val name: String,
    val options: MutableMap<Option, OptionStatus> = mutableMapOf(),
    var prefix: String = "",
    var seeFriendlyInvisibles: Boolean = false,
    val entries: MutableSet<String> = mutableSetOf(),
) {
    enum class Option { COLLISION_RULE }
    enum class OptionStatus { NEVER }

    fun setOption(option: Option, status: OptionStatus) { options[option] = status }

    fun setCanSeeFriendlyInvisibles(can: Boolean) { seeFriendlyInvisibles = can }

    fun addEntry(entry: String) = entries.add(entry)

    fun removeEntry(entry: String) = entries.remove(entry)
}
