// Stand-in for the server's Bukkit API.
package org.bukkit.event.player

import org.bukkit.Location
import org.bukkit.entity.Player

class PlayerMoveEvent(val player: Player, val from: Location, var to: Location?)
