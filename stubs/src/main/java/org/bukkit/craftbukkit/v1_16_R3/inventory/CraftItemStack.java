// Stand-in for the server's own item class (no registry serves the server): an item stack that keeps
// an NBT tag, with the conversions that plugins reach by reflection.
package org.bukkit.craftbukkit.v1_16_R3.inventory;

import net.minecraft.server.v1_16_R3.NBTTagCompound;

import org.bukkit.inventory.ItemStack;

public class CraftItemStack extends ItemStack {

	private NBTTagCompound tag;

	private CraftItemStack(ItemStack item) {
		super(item.getType());
		setItemMeta(item.getItemMeta());
	}

	public static net.minecraft.server.v1_16_R3.ItemStack asNMSCopy(ItemStack item) {
		net.minecraft.server.v1_16_R3.ItemStack stack = new net.minecraft.server.v1_16_R3.ItemStack(item.clone());
		// Plain stacks get no tag, unlike CraftBukkit, which stores their meta.
		if(item instanceof CraftItemStack) {
			stack.setTag(((CraftItemStack)item).tag);
		}
		return stack;
	}

	public static CraftItemStack asCraftMirror(net.minecraft.server.v1_16_R3.ItemStack stack) {
		CraftItemStack item = new CraftItemStack(stack.item);
		item.tag = stack.getTag();
		return item;
	}
}
