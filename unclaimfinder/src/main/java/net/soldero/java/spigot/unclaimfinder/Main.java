/*
 * Runs the plugin. On enable it loads every item definition in the items folder into a shared
 * registry, builds a configurable compass with its recipes and hooks up the command. Two
 * right-click listeners handle use: one finds registered items by the id at the end of their lore,
 * the other finds the compass by its configured lore lines. Both count down a durability kept in
 * the lore and then scan the blocks around the player. A scan sums per-block values, caps them at
 * 100 and shows a coloured percentage through title.
 */
package net.soldero.java.spigot.unclaimfinder;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public final class Main extends JavaPlugin implements Listener {
	
	/**
	 * Loaded items keyed by file name without its extension; filled in onEnable and read by the
	 * listeners and the command class.
	 */
	public static final Map<String, UnclaimFinder> ITEMS = new HashMap<>();
	public static UnclaimFinder DEFAULT;
	
	/**
	 * Read once when the plugin object is created; it is both the maximum shown in the compass
	 * lore and the width used to cut the count out in onCompassInteract.
	 */
	public int durability = getConfig().getInt("durability");
	
	/**
	 * Shared compass given by the console command and used as the result of config.yml recipes;
	 * its meta is filled in onEnable.
	 */
	public static final ItemStack UNCLAIM_FINDER = new ItemStack(Material.COMPASS); 
	
	@Override
	public void onEnable() {
		saveDefaultConfig();
		
		// The default file is set up only when neither it nor its "--" form exists, and the loop
		// below skips "--" names, so renaming it that way stops it loading without it coming back.
		File def = new File(getDataFolder(), "items/unclaim_finder.yml");
		File def2 = new File(getDataFolder(), "items/--unclaim_finder.yml");
		if(!def.exists() && !def2.exists()) {
			new Config("items/unclaim_finder.yml");
		}
		
		File file = new File(getDataFolder(), "items/");
		if(!file.exists() || !file.isDirectory()) {
			file.mkdir();
		}
		for(File f : file.listFiles()) {
			// Colons are removed so an id never holds one, which lets the listener take the id as
			// the last ":" part of a lore line. Only the last extension is dropped:
			// "big.finder.yml" becomes "big.finder".
			String id = f.getName().replace(":", "");
			if(!id.startsWith("--") && id.endsWith(".yml")) {
				String[] split = id.split("\\.");
				id = String.join(".", Arrays.copyOfRange(split, 0, split.length-1));
				UnclaimFinder uf = new UnclaimFinder(id);
				// A definition whose material didn't match leaves getItem null and is not
				// registered.
				if(uf.getItem() != null) {
					ITEMS.put(id, uf);
				}
			}
		}
		// Null when "default-item" names no loaded file; the bare command then says it doesn't
		// exist.
		DEFAULT = ITEMS.get(getConfig().getString("default-item"));
		
		getServer().getPluginManager().registerEvents(this, this);
		
		getCommand("unclaimfinder").setExecutor(new UFCMD(this));
		getCommand("unclaimfinder").setTabCompleter(new UFCMD(this));
		
		// Lore layout: configured lines with & turned into the section sign, a blank line, then
		// the durability line last, where onCompassInteract reads it.
		ItemMeta im = UNCLAIM_FINDER.getItemMeta();
		im.setDisplayName(getConfig().getString("display-name").replace("&", "§"));
		List<String> lb = getConfig().getStringList("lore");
		List<String> l = new ArrayList<>();
		for(String s : lb){
			l.add(s.replace("&", "§"));
		}
		l.add("");
		l.add("§7Durability: "+durability+" / "+durability);
		im.setLore(l);
		UNCLAIM_FINDER.setItemMeta(im);
		// Each enabled craft becomes a 3x3 shaped recipe: slot i gets letter i of A to I, or a
		// space when absent or AIR. Example: slot0 STONE and slot4 IRON_INGOT give rows "A  ", " E
		// ", "   ".
		for(String crafts : getConfig().getStringList("crafts.enabled")){
			String line0 = "";
			String line1 = "";
			String line2 = "";
			String lines = "";
			List<Material> mats = new ArrayList<>();
			String ingredients = "ABCDEFGHI";
			for(int i = 0;i < 9; i++){
				if(getConfig().contains("crafts."+crafts+".slot"+i)){
					Material mat = Material.getMaterial(getConfig().getString("crafts."+crafts+".slot"+i).toUpperCase());
					if(mat == null){
						mat = Material.AIR;
					}
					mats.add(mat);
					if(i < 3){
						if(mat.equals(Material.AIR)){
							line0 = line0+" ";
						}else{
							line0 = line0+ingredients.split("")[i];
						}
					}else if (i < 6){
						if(mat.equals(Material.AIR)){
							line1 = line1+" ";
						}else{
							line1 = line1+ingredients.split("")[i];
						}
					}else{
						if(mat.equals(Material.AIR)){
							line2 = line2+" ";
						}else{
							line2 = line2+ingredients.split("")[i];
						}
					}
				}else{
					// keep mats aligned with slot indices
					mats.add(null);
					if(i < 3){
						line0 = line0+" ";
					}else if (i < 6){
						line1 = line1+" ";
					}else{
						line2 = line2+" ";
					}
				}
			}
			// The joined rows hold one character per slot, so index i matches mats index i; only
			// letters get an ingredient.
			lines = line0+line1+line2;
			ShapedRecipe recipe = new ShapedRecipe(UNCLAIM_FINDER);
			recipe.shape(line0,line1,line2);
			for(int i = 0;i < 9; i++){
				if(!lines.split("")[i].equals(" ")){
					recipe.setIngredient(lines.charAt(i), mats.get(i));
				}
			}
			Bukkit.addRecipe(recipe);
		}
	}
	
	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		// Handling runs as a task on the next tick, after the event has finished dispatching; the
		// event object is still read there.
		Bukkit.getScheduler().runTask(this, new Runnable() {

			@Override
			public void run() {
				
				Player player = e.getPlayer();
				if(e.getAction().equals(Action.RIGHT_CLICK_AIR) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
					
					if(e.getItem() == null || e.getItem().getType().equals(Material.AIR)) {
						return;
					}
					
					ItemStack item = e.getItem();
					ItemMeta meta = item.getItemMeta();
					List<String> lore = meta.getLore();
					if(meta.hasLore() && lore.size() >= 2) {
						
						// Only the text after the last colon is compared, ignoring case, with each
						// registered item's last lore line, so the data-name prefix plays no part
						// in the match.
						String[] split = lore.get(lore.size()-1).split(":");
						UnclaimFinder uf = null;
						for(UnclaimFinder u : ITEMS.values()) {
							ItemMeta m = u.getItem().getItemMeta();
							List<String> l = m.getLore();
							
							String[] s = l.get(l.size()-1).split(":");
							if(split[split.length-1].equalsIgnoreCase(s[s.length-1])) {
								uf = u;
								break;
							}
						}
						
						if(uf != null) {
							
							String world = player.getLocation().getWorld().getName();
							
							// An empty list turns its check off; UnclaimFinder fills at most one
							// of the two lists.
							if((uf.getBlacklistedWorlds().size() != 0 && uf.getBlacklistedWorlds().contains(world)) || (uf.getWhitelistedWorlds().size() != 0 && !uf.getWhitelistedWorlds().contains(world))) {
								return;
							}
							
							if(!player.getGameMode().equals(GameMode.CREATIVE) && uf.getDurability() > 0) {
								
								// Uses are counted down from the second-to-last lore line; going
								// below zero removes the item from the hand it is held in, so a
								// durability of 3 allows four uses. A durability of 0 has no line
								// and no limit.
								int dur = getDurability(item)-1;
								if(dur < 0) {
									player.getInventory().setItem(e.getHand(), null);
									player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1.0f, 1.0f);
								} else {
									// The durability line is the one before the last, since the
									// data line always ends the lore.
									lore.set(lore.size()-2, "\u00a77Durability: "+dur+" / "+uf.getDurability());
									meta.setLore(lore);
									item.setItemMeta(meta);
									player.getInventory().setItem(e.getHand(), item);
								}
								player.updateInventory();
							}
							
							// The scan runs whether or not durability was used, including on the
							// use that removes the item.
							showPercentage(player, uf);
						}
					}
				}
			}
			
		});
	}
	
	/**
	 * The whitelist setting wins; the blacklist is checked only when the whitelist is off.
	 */
	@EventHandler
	public void onCompassInteract(PlayerInteractEvent e){
		if(getConfig().getBoolean("world-whitelist")){
			if(!getConfig().getStringList("white-worlds").contains(e.getPlayer().getLocation().getWorld().getName())){
				return;
			}
		}else if(getConfig().getBoolean("world-blacklist")){
			if(getConfig().getStringList("black-worlds").contains(e.getPlayer().getLocation().getWorld().getName())){
				return;
			}
		}
		if((e.getAction().equals(Action.RIGHT_CLICK_AIR)||e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) && e.getItem() != null){
			if(e.getItem().getType().equals(Material.COMPASS)){
				List<String> lb = getConfig().getStringList("lore");
				List<String> l = new ArrayList<>();
				for(String s : lb){
					l.add(s.replace("&", "§"));
				}
				if(e.getItem().hasItemMeta() && e.getItem().getItemMeta().hasLore()){
					// The compass matches when it holds every configured lore line, in any order
					// and with other lines allowed.
					if(e.getItem().getItemMeta().getLore().containsAll(l)){
						title(e.getPlayer(), "§f§lCalculating...");
						// Only the scan is deferred; the durability update below runs at once,
						// before it.
						Bukkit.getScheduler().runTask(this, new Runnable(){
							@Override
							public void run(){
								showPercentage(e.getPlayer());
							}
						});
						ItemStack item = e.getItem();
						ItemMeta im = item.getItemMeta();
						List<String> lines = im.getLore();
						String durabilityl = lines.get(lines.size()-1);
						// The count lies between the 14-character prefix "§7Durability: " and " /
						// <durability>". With durability 64, "§7Durability: 12 / 64" has length
						// 21, end 21-3-2 = 16, giving "12".
						int dur = Integer.valueOf(durabilityl.substring(14, durabilityl.length()-3-String.valueOf(durability).length()));
						// Creative and spectator leave the count unchanged.
						if(e.getPlayer().getGameMode().equals(GameMode.SURVIVAL) || e.getPlayer().getGameMode().equals(GameMode.ADVENTURE)){
							dur = dur - 1;
						}
						// Lore is rebuilt from config.yml in the UNCLAIM_FINDER layout, so edited
						// config lore shows on the next use.
						List<String> lore = new ArrayList<>();
						for(String str : getConfig().getStringList("lore")){
							lore.add(str.replace("&","§"));
						}
						lore.add("");
						lore.add("§7Durability: "+dur+" / "+durability);
						im.setLore(lore);
						item.setItemMeta(im);
						if(dur < 0){
							e.getPlayer().getInventory().setItem(e.getHand(), null);
							e.getPlayer().getWorld().playSound(e.getPlayer().getLocation(), Sound.ENTITY_ITEM_BREAK, 1F, 1F);
							e.getPlayer().updateInventory();
						}
					}
				}
			}
		}
	}
	
	private int getDurability(ItemStack uf) {
		ItemMeta meta = uf.getItemMeta();
		List<String> lore = meta.getLore();
		
		// Spaces removed, text after the first colon, part before the slash, non-digits stripped:
		// "§7Durability: 3 / 5" gives "§7Durability:3/5", "3/5", "3". A minus sign is stripped
		// too, so the result is never negative.
		return Integer.valueOf(lore.get(lore.size()-2).replace(" ", "").split(":")[1].split("/")[0].replaceAll("[^0-9]+", ""));
	}
	
	public static Class<?> getNMSClass(String nmsClassString) throws ClassNotFoundException {
	    String name = "net.minecraft.server." + getVersion() + "." + nmsClassString;
	    return Class.forName(name);
	}
	
	public static Class<?> getCraftBukkitClass(String classString) throws ClassNotFoundException {
	    String name = "org.bukkit.craftbukkit." + getVersion() + "." + classString;
	    return Class.forName(name);
	}
	
	public static String getVersion() {
	    // Returns the fourth dot-separated part of the server class's package, such as "v1_8_R3";
	    // getNMSClass and getCraftBukkitClass build class names from it.
	    return Bukkit.getServer().getClass().getPackage().getName().replace(".",  ",").split(",")[3];
	}
	
    private Object getConnection(Player player) throws SecurityException,
                    NoSuchMethodException, NoSuchFieldException,
                    IllegalArgumentException, IllegalAccessException,
                    InvocationTargetException, ClassNotFoundException {
            // Reaches the server-side player through getHandle and reads its public
            // playerConnection field, all by reflection.
            Object cp = getCraftBukkitClass("entity.CraftPlayer").cast(player);
            Method handle = cp.getClass().getMethod("getHandle");
            Object p = handle.invoke(cp);
            Field field = p.getClass().getField("playerConnection");
            return field.get(p);
    }
    
    public void title(Player player, String message) {
            List<String> ver = Arrays.asList("v1_8_R1", "v1_8_R2", "v1_8_R3",
                            "v1_9_R1", "v1_9_R2", "v1_10_R1","v1_11_R1");
            // Versions outside this list get the Spigot action bar API; listed ones get a chat
            // packet built by reflection.
            if(!ver.contains(getVersion())){
	        	player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(message));
	        	return;
	        }
            try {
                Constructor<?> constructor = getNMSClass("PacketPlayOutChat")
                                    .getConstructor(getNMSClass("IChatBaseComponent"), byte.class);
                    Object base = null;
                    // The serializer is tried first as a top-level class, then as a nested class
                    // of IChatBaseComponent.
                    try {
                            base = getNMSClass("ChatSerializer").getMethod("a", String.class).invoke(null, "{\"text\":\"" + message + "\"}");
                    } catch (Exception e) {
                            base = getNMSClass("IChatBaseComponent$ChatSerializer").getMethod("a", String.class).invoke(null, "{\"text\":\"" + message + "\"}");
                    }
                    if (base == null) {
                            throw new NullPointerException();
                    }
                    Object packet = constructor.newInstance(base, (byte) 2);
                    Object ep = getConnection(player);
                    ep.getClass().getMethod("sendPacket", getNMSClass("Packet")).invoke(ep, packet);
            } catch (Exception error) {
                    error.printStackTrace();
            }
    }
	
	/**
	 * Scans (2r+1) x 256 x (2r+1) blocks from y 0 to 255 on the main thread; radius 16 means
	 * 33*256*33 = 278,784 lookups in one tick.
	 */
	public void showPercentage(Player player, UnclaimFinder uf) {
		
		title(player, "\u00a7f\u00a7lCalculating...");
		
		Location l = player.getLocation();
		int range = Math.abs(uf.getRadius());
		
		int percentage = 0;
		Map<Material, Integer> blocks = uf.getBlockValues();
		for(int x = l.getBlockX()-range; x <= l.getBlockX()+range; ++x) {
			for(int y = 0; y <= 255; ++y) {
				for(int z = l.getBlockZ()-range; z <= l.getBlockZ()+range; ++z) {
					Material m = l.getWorld().getBlockAt(x, y, z).getType();
					if(blocks.containsKey(m)) {
						percentage+=blocks.get(m);
					}
				}
			}
		}
		
		if(percentage > 100) {
			percentage = 100;
		}
		
		String result = "\u00a7f\u00a7l";
		// The ifs are not chained with else, so the last threshold passed sets the colour: 37
		// passes 5, 15 and 30 and ends as "§c§l37%".
		if(percentage >= 5) {
			result = "\u00a7e\u00a7l";
		} if(percentage >= 15) {
			result = "\u00a76\u00a7l";
		} if(percentage >= 30) {
			result = "\u00a7c\u00a7l";
		} if(percentage >= 50) {
			result = "\u00a74\u00a7l";
		} if(percentage == 100) {
			result = "\u00a70\u00a7l";
		}
		title(player, result+percentage+"%");
	}
	
	/**
	 * Same scan, but a block counts only if its material is in block-list of config.yml and
	 * block-percentages has that exact entry name.
	 */
	public void showPercentage(Player player){
		Location l = player.getLocation();
		int range = Math.abs(getConfig().getInt("range-radius"));
		int percentage = 0;
		for(int x = l.getBlockX()-range; x <= l.getBlockX()+range; x++){
			for(int y = 0; y <= 255; y++){
				for(int z = l.getBlockZ()-range; z <= l.getBlockZ()+range; z++){
					Material m = l.getWorld().getBlockAt(x, y, z).getType();
					for(String mat : getConfig().getStringList("block-list")){
						Material mm = Material.getMaterial(mat.toUpperCase());
						if(mm != null){
							if(mm.equals(m) && getConfig().contains("block-percentages."+mat)){
								// Non-digits are stripped before parsing, so "-5" adds 5 and "2.5"
								// adds 25; the break keeps a material listed twice from counting
								// twice.
								percentage = percentage + Integer.valueOf(getConfig().getString("block-percentages."+mat).replaceAll("[^0-9]+", ""));
								break;
							}
						}
					}
				}
			}
		}
		if(percentage > 100){
			percentage = 100;
		}
		String result = "§f§l";
		if(percentage >= 5){
			result = "§e§l";
		}
		if(percentage >= 15){
			result = "§6§l";
		}
		if(percentage >= 30){
			result = "§c§l";
		}
		if(percentage >= 50){
			result = "§4§l";
		}
		if(percentage == 100){
			result = "§0§l";
		}
		title(player, result+percentage+"%");
	}
	
	/**
	 * Like the config.yml scan but with the caller's radius; it sends no "Calculating..." title
	 * itself.
	 */
	public void showPercentage(Player player, int radius){
		Location l = player.getLocation();
		int range = Math.abs(radius);
		int percentage = 0;
		for(int x = l.getBlockX()-range; x <= l.getBlockX()+range; x++){
			for(int y = 0; y <= 255; y++){
				for(int z = l.getBlockZ()-range; z <= l.getBlockZ()+range; z++){
					Material m = l.getWorld().getBlockAt(x, y, z).getType();
					for(String mat : getConfig().getStringList("block-list")){
						Material mm = Material.getMaterial(mat.toUpperCase());
						if(mm != null){
							if(mm.equals(m) && getConfig().contains("block-percentages."+mat)){
								percentage = percentage + Integer.valueOf(getConfig().getString("block-percentages."+mat).replaceAll("[^0-9]+", ""));
								break;
							}
						}
					}
				}
			}
		}
		if(percentage > 100){
			percentage = 100;
		}
		String result = "§f§l";
		if(percentage >= 5){
			result = "§e§l";
		}
		if(percentage >= 15){
			result = "§6§l";
		}
		if(percentage >= 30){
			result = "§c§l";
		}
		if(percentage >= 50){
			result = "§4§l";
		}
		if(percentage == 100){
			result = "§0§l";
		}
		title(player, result+percentage+"%");
	}
}
