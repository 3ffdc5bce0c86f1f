// Stand-in for the server API (no registry serves it): the static access to the running server.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

	static Server server;

	public static Server getServer() {
		return server;
	}

	public static Player getPlayerExact(String name) {
		return server.players.get(name);
	}

	public static BukkitScheduler getScheduler() {
		return server.scheduler;
	}

	public static boolean addRecipe(ShapedRecipe recipe) {
		return server.recipes.add(recipe);
	}
}
