// Stand-in for the server API (no registry serves it): the server's online players, worlds,
// recipes, commands and scheduled tasks.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

	public final Map<String, Player> players = new LinkedHashMap<>();
	public final Map<String, World> worlds = new HashMap<>();
	public final List<ShapedRecipe> recipes = new ArrayList<>();
	public final Map<String, PluginCommand> commands = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	public final BukkitScheduler scheduler = new BukkitScheduler();

	public Server() {
		// Replaces any earlier server; Bukkit.setServer refuses a second.
		Bukkit.server = this;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}
}
