/*
 * Loads one item from items/<id>.yml and builds its ItemStack. The lore ends with an optional
 * blank and durability line and always with "<data-name>:<id>", which Main reads back; the same
 * string goes into a CustomItem NBT tag by reflection. If the material doesn't match, the
 * constructor returns early and getItem stays null, which Main treats as a failed load. Getters
 * return the fields themselves, so callers share these lists and map.
 */
package net.soldero.java.spigot.unclaimfinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;

public class UnclaimFinder {

	private String id;
	private String name;
	/**
	 * May be negative; the scan uses its absolute value.
	 */
	private int radius;
	/**
	 * Zero or less adds no durability lines, and Main then applies no use limit.
	 */
	private int durability;
	private List<String> lore;
	private List<String> whitelisted_worlds = new ArrayList<>();
	private List<String> blacklisted_worlds = new ArrayList<>();
	
	private ItemStack item;
	
	private Map<Material, Integer> block_values = new HashMap<>();
	
	public UnclaimFinder(String id) {
		this.id = id;
		
		Config items = new Config("items/"+id+".yml");
		name = items.getString("display-name").replace("&", "\u00a7");
		radius = items.getInt("range-radius");
		durability = items.getInt("durability");
		lore = items.getStringList("lore");
		
		if(items.getBoolean("world-whitelist")) {
			whitelisted_worlds = items.getStringList("white-worlds");
		} if(!items.getBoolean("world-whitelist") && items.getBoolean("world-blacklist")) {
			blacklisted_worlds = items.getStringList("black-worlds");
		}
		
		Material mat = Material.matchMaterial(items.getString("item"));
		if(mat == null) {
			System.out.println("[UnclaimFinder] The material "+items.getString("item").toUpperCase()+" doesn't exist");
			return;
		}
		
		item = new ItemStack(mat);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name.replace("&", "\u00a7"));
		
		int n=0;
		for(String l : lore) {
			lore.set(n++, l.replace("&", "\u00a7"));
		} if(durability > 0) {
			lore.add("");
			lore.add("\u00a77Durability: "+durability+" / "+durability);
		}
		
		String data_name = Main.getPlugin(Main.class).getConfig().getString("data-name");
		lore.add("\u00a79"+data_name+":"+id);
		meta.setLore(lore);
		item.setItemMeta(meta);
		
		try {
			Class<?> itemstack = Main.getNMSClass("ItemStack");
		    Class<?> craftitemstack = Main.getCraftBukkitClass("inventory.CraftItemStack");
		    Class<?> nbttagcompound = Main.getNMSClass("NBTTagCompound");
		    
		    // asNMSCopy is static, so invoke's first argument is ignored. The copy gets a tag if
		    // it has none, then CustomItem, and is mirrored back to replace item; on failure the
		    // untagged item is kept.
		    Object stack = craftitemstack.getMethod("asNMSCopy", ItemStack.class).invoke(itemstack, item);
		    Object tag = itemstack.getMethod("getTag").invoke(stack);
		    if(tag == null) tag = nbttagcompound.getConstructor().newInstance();
		    
		    nbttagcompound.getMethod("setString", String.class, String.class).invoke(tag, "CustomItem", data_name+":"+id);
		    
		    itemstack.getMethod("setTag", nbttagcompound).invoke(stack, tag);
		    item = (ItemStack)craftitemstack.getMethod("asCraftMirror", itemstack).invoke(craftitemstack, stack);
		    
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		int i = 0;
		for(String key : items.contains("crafts") ? items.getConfigurationSection("crafts").getKeys(false) : new HashSet<String>()) {
			// Keys are id plus a running count, so two crafts for "basic" get "basic0" and
			// "basic1"; shape digits '0' to '8' stand for slot0 to slot8.
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(Main.getPlugin(Main.class), id+i++), item);
			recipe.shape("012", "345", "678");
			for(int r=0; r < 9; ++r) {
				recipe.setIngredient((char)('0'+r), Material.matchMaterial(items.getString("crafts."+key+".slot"+r)));
			}
			Bukkit.addRecipe(recipe);
		}
		
		for(String key : items.contains("block-percentages") ? items.getConfigurationSection("block-percentages").getKeys(false) : new HashSet<String>()) {
			// matchMaterial accepts the key in any case; Main sums these values for blocks of that
			// material.
			block_values.put(Material.matchMaterial(key), items.getInt("block-percentages."+key));
		}
		System.out.println();
	}
	
	public String getID() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public int getRadius() {
		return radius;
	}
	
	public int getDurability() {
		return durability;
	}
	
	public List<String> getWhitelistedWorlds() {
		return whitelisted_worlds;
	}
	
	public List<String> getBlacklistedWorlds() {
		return blacklisted_worlds;
	}
	
	public ItemStack getItem() {
		return item;
	}
	
	public Map<Material, Integer> getBlockValues() {
		return block_values;
	}
}
