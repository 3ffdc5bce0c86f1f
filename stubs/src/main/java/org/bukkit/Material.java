// Stand-in for the server API (no registry serves it): the materials that the default files name.
package org.bukkit;

import java.util.Locale;

public enum Material {
	AIR, COMPASS, CLOCK, IRON_INGOT, REDSTONE, CHEST, FURNACE, CRAFTING_TABLE;

	public static Material getMaterial(String name) {
		for(Material material : values()) {
			if(material.name().equals(name)) {
				return material;
			}
		}
		return null;
	}

	public static Material matchMaterial(String name) {
		return getMaterial(name.toUpperCase(Locale.ROOT).replace("MINECRAFT:", "").replace(' ', '_'));
	}
}
