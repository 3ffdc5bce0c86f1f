// Stand-in for the server API (no registry serves it): a world of blocks, AIR where none was set.
package org.bukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;

public class World {

	private final String name;
	public final Map<String, Material> blocks = new ConcurrentHashMap<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x+" "+y+" "+z);
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		// Prints instead of playing the sound.
		System.out.println("("+name+") sound "+sound);
	}
}
