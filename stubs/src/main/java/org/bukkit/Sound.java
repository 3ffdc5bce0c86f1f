// Stand-in for the server API (no registry serves it).
package org.bukkit;

public enum Sound {
	ENTITY_ITEM_BREAK
}
