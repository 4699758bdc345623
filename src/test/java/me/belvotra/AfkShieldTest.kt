/*
 * Drives the plugin named in plugin.yml through the console-server classes. Each test joins Alice
 * at the origin and fires move, damage, quit and explode events through the plugin manager. It
 * then checks which events come back cancelled, what chat text was printed and who is in the
 * afkshield_afk team. Server.start must run before any event is fired, since it creates and
 * enables the plugin.
 */
package me.belvotra

import java.io.*
import org.bukkit.*
import org.bukkit.entity.*
import org.bukkit.event.entity.*
import org.bukkit.event.player.*
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class AfkShieldTest {
    /**
     * Redirects System.out for the whole JVM, so told() searches everything printed since this
     * test instance was created.
     */
    val out = ByteArrayOutputStream().also { System.setOut(PrintStream(it)) }
    val server = Server()
    val events = server.pluginManager
    val scoreboard = server.scoreboardManager.mainScoreboard
    /**
     * A getter because the team exists only once it is registered; before that the !! throws.
     */
    val team get() = scoreboard.getTeam("afkshield_afk")!!

    fun join(name: String) = Player(name, Location(0.0, 0.0, 0.0)).also { server.entities.add(it) }
    /**
     * Nothing here updates the player's location, so from stays at the join point and x is the
     * whole distance moved.
     */
    fun move(p: Player, x: Double, yaw: Float = 0f) = events.callEvent(PlayerMoveEvent(p, p.location, Location(x, 0.0, 0.0, yaw)))
    fun shielded(p: Player) = events.callEvent(EntityDamageEvent(p)).isCancelled
    fun told(text: String) = assertTrue("[Alice] §b[AFKShield] $text" in "$out")
    val alice = join("Alice")
    fun afkAlice() = (server.start() as afkshield).also { it.setAfk(alice) }

    @Test
    fun timerMarksIdlePlayers() {
        server.start()
        val (bob, carol, dave) = listOf("Bob", "Carol", "Dave").map(::join)
        listOf(alice, carol, dave).forEach { move(it, 1.0) }
        Thread.sleep(3000)
        move(alice, 0.04)
        move(carol, 0.0, 90f)
        move(dave, 0.2)
        Thread.sleep(2500)
        repeat(20) { server.tick() }
        // Expected: only Alice is shielded, since her 0.04 step must not count as activity; Bob,
        // who never sent a move event, is not shielded.
        assertEquals(listOf(true, false, false, false), listOf(alice, bob, carol, dave).map(::shielded))
        told("You are now AFK and protected from damage.")
        assertEquals("Team(name=afkshield_afk, options={COLLISION_RULE=NEVER}, prefix=§7[AFK] , seeFriendlyInvisibles=true, entries=[Alice])", "$team")
        events.callEvent(PlayerQuitEvent(alice))
        repeat(20) { server.tick() }
        assertFalse(shielded(alice) || "Alice" in team.entries)
    }

    @Test
    fun publicCallsKeepAnOwnTeam() {
        scoreboard.registerNewTeam("afkshield_afk").prefix = "own "
        afkAlice().unsetAfk(alice)
        assertEquals("own ", team.prefix)
        assertFalse(shielded(alice))
    }

    @Test
    fun movesLeaveOrStayAfk() {
        val plugin = afkAlice()
        val small = move(alice, 0.04)
        // The plugin is expected to reset a small step's target to its start, so Alice stays AFK.
        assertEquals(small.from, small.to)
        assertTrue(shielded(alice))
        move(alice, 0.0, 90f)
        assertFalse(shielded(alice))
        told("You are no longer AFK.")
        assertEquals(setOf<String>(), team.entries)
        plugin.setAfk(alice)
        move(alice, 0.2)
        assertFalse(shielded(alice))
    }

    @Test
    fun creeperShieldUntilDisable() {
        afkAlice()
        val explodes = { x: Double -> !events.callEvent(EntityExplodeEvent(Creeper(Location(x, 0.0, 0.0)))).isCancelled }
        // Expects a creeper 2.5 from AFK Alice at the origin to be stopped, and one at 3.5 to
        // explode.
        assertEquals(listOf(false, true), listOf(2.5, 3.5).map(explodes))
        server.stop()
        assertTrue(explodes(2.5))
        assertFalse("Alice" in team.entries)
    }
}
