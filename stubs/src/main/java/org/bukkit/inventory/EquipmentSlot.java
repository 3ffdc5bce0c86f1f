// Stand-in for the server API (no registry serves it): the hand a click is made with.
package org.bukkit.inventory;

public enum EquipmentSlot {
	HAND, OFF_HAND
}
