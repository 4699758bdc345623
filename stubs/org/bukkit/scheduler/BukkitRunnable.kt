// Bukkit API stand-in.
package org.bukkit.scheduler

import org.bukkit.plugin.java.JavaPlugin

abstract class BukkitRunnable : Runnable {
    fun runTaskTimer(plugin: JavaPlugin, delay: Long, period: Long) {
        var wait = delay
        // Returns nothing and offers no cancel, while Bukkit returns a BukkitTask.
        plugin.server.tasks.add { if (--wait == 0L) { run(); wait = period } }
    }
}
