// Stand-in for the server API (no registry serves it): a player's slots; the first one is held.
package org.bukkit.inventory;

public class PlayerInventory {

	public final ItemStack[] contents = new ItemStack[36];

	public void addItem(ItemStack... items) {
		for(ItemStack item : items) {
			for(int i = 0; i < contents.length; ++i) {
				if(contents[i] == null) {
					contents[i] = item.clone();
					break;
				}
			}
		}
	}

	public ItemStack getItemInMainHand() {
		return contents[0];
	}

	public void setItemInMainHand(ItemStack item) {
		contents[0] = item;
	}

	public void setItemInHand(ItemStack item) {
		setItemInMainHand(item);
	}
}
