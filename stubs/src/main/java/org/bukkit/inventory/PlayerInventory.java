// Stand-in for the server API (no registry serves it): a player's slots, the first one held in
// the main hand, and the off hand.
package org.bukkit.inventory;

public class PlayerInventory {

	public final ItemStack[] contents = new ItemStack[36];
	public ItemStack offHand;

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

	public ItemStack getItem(EquipmentSlot slot) {
		// The main hand is always slot 0 here.
		return slot == EquipmentSlot.OFF_HAND ? offHand : contents[0];
	}

	public void setItem(EquipmentSlot slot, ItemStack item) {
		if(slot == EquipmentSlot.OFF_HAND) {
			offHand = item;
		} else {
			contents[0] = item;
		}
	}
}
