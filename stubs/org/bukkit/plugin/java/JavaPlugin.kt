// Bukkit API stand-in.
package org.bukkit.plugin.java

import org.bukkit.Bukkit

/**
 * Has no config, logger or data folder, unlike Bukkit's JavaPlugin.
 */
abstract class JavaPlugin {
    val server = Bukkit.server

    open fun onEnable() {}

    open fun onDisable() {}
}
