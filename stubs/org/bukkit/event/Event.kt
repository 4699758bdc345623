// Stand-in for the server's Bukkit API.
package org.bukkit.event

interface Listener

annotation class EventHandler
