// Bukkit API stand-in.
package org.bukkit.event.entity

import org.bukkit.entity.Entity

open class EntityEvent(val entity: Entity) {
    /**
     * Every entity event is cancellable here, unlike Bukkit's base EntityEvent.
     */
    var isCancelled = false
}

class EntityDamageEvent(entity: Entity) : EntityEvent(entity)

class EntityExplodeEvent(entity: Entity) : EntityEvent(entity)
