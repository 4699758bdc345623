// Stand-in for the server's Bukkit API.
package org.bukkit.entity

import java.util.UUID
import kotlin.math.abs
import org.bukkit.Bukkit
import org.bukkit.Location

open class Entity(var location: Location) {
    val uniqueId: UUID = UUID.randomUUID()

    fun getNearbyEntities(x: Double, y: Double, z: Double) = Bukkit.server.entities.filter {
        val l = it.location
        it !== this && abs(l.x - location.x) <= x && abs(l.y - location.y) <= y && abs(l.z - location.z) <= z
    }
}

class Player(val name: String, location: Location) : Entity(location) {
    fun sendMessage(message: String) = println("[$name] $message")
}

class Creeper(location: Location) : Entity(location)
