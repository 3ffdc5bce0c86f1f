// Stand-in for the server API (no registry serves it): one block of a world.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

public class Block {

	private final World world;
	private final String position;

	public Block(World world, String position) {
		this.world = world;
		this.position = position;
	}

	public Material getType() {
		return world.blocks.getOrDefault(position, Material.AIR);
	}

	public void setType(Material type) {
		world.blocks.put(position, type);
	}
}
