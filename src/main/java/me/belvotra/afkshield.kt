/*
 * Marks players as AFK after a stretch without real movement or head rotation, then shields them.
 * Damage to them is cancelled, creeper explosions near them are cancelled, and they join a
 * scoreboard team with no collision and a grey prefix. A once-per-second timer compares each
 * online player's last activity stamp with the timeout. Move events refresh that stamp, hold idle
 * AFK players in place and end AFK on real motion. The AFK set and the last-activity map are
 * concurrent collections, cleared per player on quit and wholly on disable.
 */
package me.belvotra

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.bukkit.Bukkit
import org.bukkit.entity.Creeper
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.event.entity.EntityExplodeEvent
import org.bukkit.event.player.PlayerMoveEvent
import org.bukkit.event.player.PlayerQuitEvent
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.scheduler.BukkitRunnable
import org.bukkit.scoreboard.Team

class afkshield : JavaPlugin(), Listener {
    private val afkPlayers: MutableSet<UUID> = ConcurrentHashMap.newKeySet()
    private val lastActivity: MutableMap<UUID, Long> = ConcurrentHashMap()
    /**
     * Measured in milliseconds of wall-clock time; with the one-second timer a player is flagged
     * between 5 and about 6 seconds after their last counted activity.
     */
    private val afkTimeout = 5000L // 5 sekunden

    private val afkTeamName = "afkshield_afk"
    /**
     * The options are applied only when the team is first registered, so an existing team with
     * this name keeps its own settings.
     */
    private fun getOrCreateAfkTeam(): Team {
        val scoreboard = Bukkit.getScoreboardManager()?.mainScoreboard
        require(scoreboard != null) { "Scoreboard konnte nicht geladen werden!" }
        var team = scoreboard.getTeam(afkTeamName)
        if (team == null) {
            team = scoreboard.registerNewTeam(afkTeamName)
            team.setOption(Team.Option.COLLISION_RULE, Team.OptionStatus.NEVER)
            team.setCanSeeFriendlyInvisibles(true)
            team.prefix = "§7[AFK] "
        }
        return team
    }

    override fun onEnable() {
        server.pluginManager.registerEvents(this, this)
        // Scheduler um zu prüfen wer AFK ist
        object : BukkitRunnable() {
            override fun run() {
                val now = System.currentTimeMillis()
                for (player in Bukkit.getOnlinePlayers()) {
                    // A missing stamp defaults to now, making the difference 0; the default is not
                    // stored, so a player is only timed once a movement has recorded a stamp.
                    val last = lastActivity[player.uniqueId] ?: now
                    // Skipping players already AFK stops setAfk and its message from repeating
                    // every second.
                    if (!afkPlayers.contains(player.uniqueId) && now - last >= afkTimeout) {
                        setAfk(player)
                    }
                }
            }
        }.runTaskTimer(this, 20L, 20L) // alle 1 sek (20 ticks)
    }

    override fun onDisable() {
        // Team entries are removed before the set is cleared; the team itself stays registered.
        Bukkit.getOnlinePlayers().filter { afkPlayers.contains(it.uniqueId) }.forEach { getOrCreateAfkTeam().removeEntry(it.name) }
        afkPlayers.clear()
        lastActivity.clear()
    }

    fun setAfk(player: Player) {
        afkPlayers.add(player.uniqueId)
        getOrCreateAfkTeam().addEntry(player.name)
        player.sendMessage("§b[AFKShield] You are now AFK and protected from damage.")
    }

    fun unsetAfk(player: Player) {
        afkPlayers.remove(player.uniqueId)
        getOrCreateAfkTeam().removeEntry(player.name)
        player.sendMessage("§b[AFKShield] You are no longer AFK.")
    }

    @EventHandler
    fun onPlayerMove(event: PlayerMoveEvent) {
        val player = event.player
        val uuid = player.uniqueId
        val isAfk = afkPlayers.contains(uuid)

        // Prüfe, ob sich der Spieler wirklich bewegt hat
        val from = event.from
        val to = event.to ?: return
        // Compared against straight-line distance: dx 0.03 and dz 0.04 give exactly 0.05, which is
        // not greater, so it counts as no movement.
        val movementThreshold = 0.05 // Bewegung unter 0.05 Blöcke ignorieren (Rauschen)
        val dx = to.x - from.x
        val dy = to.y - from.y
        val dz = to.z - from.z
        val distance = Math.sqrt(dx * dx + dy * dy + dz * dz)
        // Any change in yaw or pitch counts as activity, however small.
        val rotated = from.yaw != to.yaw || from.pitch != to.pitch

        // For an AFK player, a small move without rotation is undone by sending them back to the
        // origin.
        if (isAfk) {
            // AFK: Nur bei echter Bewegung (nicht nur kleine Bewegungen) oder Rotation, AFK beenden
            if (distance > movementThreshold || rotated) {
                // The stamp is refreshed first so the next timer run does not flag the player
                // again at once.
                lastActivity[uuid] = System.currentTimeMillis()
                unsetAfk(player)
            } else {
                // Bewegt nicht: Position auf alte Position zurücksetzen
                event.to = event.from
            }
        } else {
            // Nicht AFK: Wenn Bewegung, Timer zurücksetzen; wenn keine Bewegung, bleibt AFK-Timeout aktiv
            if (distance > movementThreshold || rotated) {
                lastActivity[uuid] = System.currentTimeMillis()
            }
        }
    }

    @EventHandler
    fun onPlayerQuit(event: PlayerQuitEvent) {
        // remove returns true only if the player was AFK, so the team is touched only then.
        if (afkPlayers.remove(event.player.uniqueId)) getOrCreateAfkTeam().removeEntry(event.player.name)
        lastActivity.remove(event.player.uniqueId)
    }

    @EventHandler
    fun onEntityDamage(event: EntityDamageEvent) {
        val entity = event.entity
        // Every damage cause is cancelled while the player is AFK.
        if (entity is Player && afkPlayers.contains(entity.uniqueId)) {
            event.isCancelled = true
        }
    }

    @EventHandler
    fun onCreeperExplode(event: EntityExplodeEvent) {
        val entity = event.entity
        if (entity is Creeper) {
            // Cancelling stops the whole explosion, including its effect on non-AFK players
            // nearby.
            val nearbyPlayers = entity.getNearbyEntities(3.0, 3.0, 3.0).filterIsInstance<Player>()
            if (nearbyPlayers.any { afkPlayers.contains(it.uniqueId) }) {
                event.isCancelled = true
            }
        }
    }
}
