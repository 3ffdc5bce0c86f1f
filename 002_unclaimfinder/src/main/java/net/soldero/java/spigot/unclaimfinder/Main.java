package net.soldero.java.spigot.unclaimfinder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener{
	
	public int durability = getConfig().getInt("durability");
	
	public static final ItemStack UNCLAIM_FINDER = new ItemStack(Material.COMPASS); 
	
	public void onEnable(){
		saveDefaultConfig();
		getServer().getPluginManager().registerEvents(this, this);
		getCommand("unclaimfinder").setExecutor(new CommandExecutor() {
			
			@Override
			public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
				if(sender instanceof Player){
					Player player = (Player) sender;
					if(args.length == 0){
						title(player, "§f§lCalculating...");
						new Thread(new Runnable(){
							@Override
							public void run(){
								showPercentage(player);
							}
						}).start();
					}else if(args[0].equals("give")){
						if(args.length >= 2){
							Player target = Bukkit.getPlayerExact(args[1]);
							if(target == null) player.sendMessage("§cPlayer §4"+args[1]+" §cisn't online");
							else{
								target.getInventory().addItem(UNCLAIM_FINDER);
								target.updateInventory();
							}
							return true;
						}else {
							player.getInventory().addItem(UNCLAIM_FINDER);
							player.updateInventory();
						}
					}else{
						if(args[0].matches("[0-9]+")){
							final int range = Integer.valueOf(args[0].replaceAll("[^0-9]+",""));
							title(player, "§f§lCalculating...");
							new Thread(new Runnable(){
								@Override
								public void run(){
									showPercentage(player, range);
								}
							}).start();
							return true;
						}
						player.sendMessage("§cUse /"+label+" give  or /"+label+" <integer>");
					}
				}else{
					if(args.length >= 2){
						Player target = Bukkit.getPlayerExact(args[1]);
						if(target == null) sender.sendMessage("§cPlayer §4"+args[1]+" §cisn't online");
						else{
							target.getInventory().addItem(UNCLAIM_FINDER);
							target.updateInventory();
						}
					}else {
						sender.sendMessage("§cUse /uf give <player>");
					}
				}
				return true;
			}
		});
		getCommand("unclaimfinder").setTabCompleter(new TabCompleter() {
			
			@Override
			public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
				if(args.length == 2 && args[0].equals("give")){
					return null;
				}else{
					List<String> no = new ArrayList<>();
					return no;
				}
			}
		});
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
			lines = line0+line1+line2;
			ShapedRecipe recipe = new ShapedRecipe(UNCLAIM_FINDER);
			recipe.shape(new String[]{line0,line1,line2});
			for(int i = 0;i < 9; i++){
				if(!lines.split("")[i].equals(" ")){
					recipe.setIngredient(lines.charAt(i), mats.get(i));
				}
			}
			Bukkit.addRecipe(recipe);
		}
	}
	
	@EventHandler
	public void onInteract(PlayerInteractEvent e){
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
					if(e.getItem().getItemMeta().getLore().containsAll(l)){
						title(e.getPlayer(), "§f§lCalculating...");
						new Thread(new Runnable(){
							@Override
							public void run(){
								showPercentage(e.getPlayer());
							}
						}).start();
						ItemStack item = e.getItem();
						ItemMeta im = item.getItemMeta();
						List<String> lines = im.getLore();
						String durabilityl = lines.get(lines.size()-1);
						int dur = Integer.valueOf(durabilityl.substring(14, durabilityl.length()-3-new StringBuilder(String.valueOf(durability)).toString().length()));
						if(e.getPlayer().getGameMode().equals(GameMode.SURVIVAL) || e.getPlayer().getGameMode().equals(GameMode.ADVENTURE)){
							dur = dur - 1;
						}
						List<String> lore = new ArrayList<>();
						for(String str : getConfig().getStringList("lore")){
							lore.add(str.replace("&","§"));
						}
						lore.add("");
						lore.add("§7Durability: "+dur+" / "+durability);
						im.setLore(lore);
						item.setItemMeta(im);
						if(dur < 0){
							e.getPlayer().getInventory().setItemInHand(null);
							e.getPlayer().getWorld().playSound(e.getPlayer().getLocation(), Sound.ENTITY_ITEM_BREAK, 1F, 1F);
							e.getPlayer().updateInventory();
						}
					}
				}
			}
		}
	}
	
	private Class<?> getNMSClass(String nmsClassString) throws ClassNotFoundException {
        String version = Bukkit.getServer().getClass().getPackage().getName().replace(".", ",").split(",")[3] + ".";
        String name = "net.minecraft.server." + version + nmsClassString;
        Class<?> nms = Class.forName(name);
        return nms;
    }
                    
    private Class<?> getCraftBukkitClass(String classString) throws ClassNotFoundException {
            String version = Bukkit.getServer().getClass().getPackage().getName().replace(".", ",").split(",")[3] + ".";
            String name = "org.bukkit.craftbukkit." + version + classString;
            Class<?> cb = Class.forName(name);
            return cb;
    }
    
    private Object getConnection(Player player) throws SecurityException,
                    NoSuchMethodException, NoSuchFieldException,
                    IllegalArgumentException, IllegalAccessException,
                    InvocationTargetException, ClassNotFoundException {
            Object cp = getCraftBukkitClass("entity.CraftPlayer").cast(player);
            Method handle = cp.getClass().getMethod("getHandle");
            Object p = handle.invoke(cp);
            Field field = p.getClass().getField("playerConnection");
            Object connection = field.get(p);
            return connection;
    }
    
    public void title(Player player, String message) {
            List<String> ver = Arrays.asList("v1_8_R1", "v1_8_R2", "v1_8_R3",
                            "v1_9_R1", "v1_9_R2", "v1_10_R1","v1_11_R1");
            String cver = Bukkit.getServer().getClass().getPackage().getName().replace(".", ",").split(",")[3];
            if(!ver.contains(cver)){
	        	player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(message));
	        	return;
	        }
            try {
                Constructor<?> constructor = getNMSClass("PacketPlayOutChat")
                                    .getConstructor(
                                                    new Class[] {
                                                                    getNMSClass("IChatBaseComponent"),
                                                                    byte.class });
                    Object base = null;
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
