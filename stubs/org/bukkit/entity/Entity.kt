// Bukkit API stand-in.
package org.bukkit.entity

import java.util.UUID
import kotlin.math.abs
import org.bukkit.*

open class Entity(var location: Location) {
    val uniqueId: UUID = UUID.randomUUID()

    fun getNearbyEntities(x: Double, y: Double, z: Double) = Bukkit.server.entities.filter {
        val l = it.location
        it !== this && abs(l.x - location.x) <= x && abs(l.y - location.y) <= y && abs(l.z - location.z) <= z
    }
}

class Player(val name: String, location: Location) : Entity(location) {
    /**
     * Prints to standard output with a name tag instead of messaging a client.
     */
    fun sendMessage(message: String) = println("[$name] $message")
}

class Creeper(location: Location) : Entity(location)
