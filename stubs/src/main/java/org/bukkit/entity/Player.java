// Stand-in for the server API (no registry serves it): an online player; every message it gets is
// printed with its name.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {

	private final String name;
	private final Location location;
	public GameMode gameMode = GameMode.SURVIVAL;
	private final PlayerInventory inventory = new PlayerInventory();
	private final Spigot spigot = new Spigot();

	public Player(String name, Location location) {
		this.name = name;
		this.location = location;
	}

	/**
	 * This always returns the same fixed object, where Bukkit returns a new copy of the current
	 * position.
	 */
	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		System.out.println(name+" hears "+sound);
	}

	/**
	 * This body is empty here, whereas Bukkit resends the whole inventory to the client.
	 */
	public void updateInventory() {
	}

	@Override
	public void sendMessage(String message) {
		System.out.println(name+": "+message);
	}

	public Spigot spigot() {
		return spigot;
	}

	public class Spigot {

		public void sendMessage(ChatMessageType type, BaseComponent component) {
			System.out.println(name+" ["+type+"]: "+component.toPlainText());
		}
	}
}
