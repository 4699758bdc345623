// Bukkit API stand-in.
package org.bukkit.event.player

import org.bukkit.*
import org.bukkit.entity.*

class PlayerMoveEvent(val player: Player, val from: Location, var to: Location?)

/**
 * Carries no quit message, unlike Bukkit's.
 */
class PlayerQuitEvent(val player: Player)
