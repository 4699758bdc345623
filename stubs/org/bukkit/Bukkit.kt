// Bukkit API stand-in and a console server.
package org.bukkit

import org.bukkit.entity.*
import org.bukkit.event.*
import org.bukkit.event.entity.*
import org.bukkit.event.player.*
import org.bukkit.plugin.java.*
import org.bukkit.scoreboard.*

object Bukkit {
    lateinit var server: Server

    fun getScoreboardManager(): ScoreboardManager? = server.scoreboardManager

    fun getOnlinePlayers() = server.entities.filterIsInstance<Player>()
}

data class Location(val x: Double, val y: Double, val z: Double, val yaw: Float = 0f, val pitch: Float = 0f)

class PluginManager {
    private val handlers = mutableListOf<(Any?) -> Unit>()

    fun registerEvents(listener: Listener, plugin: JavaPlugin) {
        for (m in listener.javaClass.methods) if (m.isAnnotationPresent(EventHandler::class.java)) handlers.add { if (m.parameterTypes[0].isInstance(it)) m.invoke(listener, it) }
    }

    /**
     * Returns the event so callers can read its result; Bukkit's callEvent returns nothing.
     */
    fun <T> callEvent(event: T) = event.also { e -> handlers.forEach { it(e) } }
}

class Server {
    val pluginManager = PluginManager()
    val scoreboardManager = ScoreboardManager()
    val entities = mutableListOf<Entity>()
    val tasks = mutableListOf<() -> Unit>()
    lateinit var plugin: JavaPlugin

    fun start(): JavaPlugin {
        Bukkit.server = this
        val main = Regex("main: *(\\S+)").find(javaClass.getResource("/plugin.yml")!!.readText())!!.groupValues[1]
        plugin = Class.forName(main).getDeclaredConstructor().newInstance() as JavaPlugin
        plugin.onEnable()
        return plugin
    }

    fun tick() = tasks.forEach { it() }

    /**
     * Only calls onDisable; Bukkit also cancels the plugin's tasks and unregisters its listeners,
     * which stay active here.
     */
    fun stop() = plugin.onDisable()
}

fun main() = with(Server()) {
    start()
    while (true) {
        val w = (readLine() ?: "stop").trim().split(Regex("\\s+"))
        fun n(i: Int) = w[i].toDouble()
        fun angle(i: Int) = w.getOrElse(i) { "0" }.toFloat()
        fun player() = Bukkit.getOnlinePlayers().find { it.name == w[1] } ?: error("unknown player")
        fun outcome(event: EntityEvent) = if (pluginManager.callEvent(event).isCancelled) "cancelled" else "went through"
        try {
            when (w[0]) {
                "join" -> entities.add(Player(w[1], Location(n(2), n(3), n(4))))
                "move" -> player().run {
                    location = pluginManager.callEvent(PlayerMoveEvent(this, location, Location(n(2), n(3), n(4), angle(5), angle(6)))).to ?: location
                    println("$name is at $location")
                }
                "damage" -> println("damage " + outcome(EntityDamageEvent(player())))
                "creeper" -> println("explosion " + outcome(EntityExplodeEvent(Creeper(Location(n(1), n(2), n(3))))))
                "wait" -> repeat((n(1) * 20).toInt()) { Thread.sleep(50); tick() }
                "teams" -> scoreboardManager.mainScoreboard.teams.values.forEach(::println)
                "stop" -> return stop()
                else -> error("unknown command")
            }
        } catch (e: Exception) {
            println("error: ${e.message}")
        }
    }
}
