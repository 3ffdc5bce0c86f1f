// Stand-in for the server's internal item class (no registry serves the server): an item with its
// NBT tag.
package net.minecraft.server.v1_16_R3;

public class ItemStack {

	public final org.bukkit.inventory.ItemStack item;
	private NBTTagCompound tag;

	public ItemStack(org.bukkit.inventory.ItemStack item) {
		this.item = item;
	}

	public NBTTagCompound getTag() {
		return tag;
	}

	public void setTag(NBTTagCompound tag) {
		this.tag = tag;
	}
}
