// Stand-in for the server's Bukkit API.
package org.bukkit.plugin.java

import org.bukkit.Bukkit

abstract class JavaPlugin {
    val server = Bukkit.server

    open fun onEnable() {}

    open fun onDisable() {}
}
