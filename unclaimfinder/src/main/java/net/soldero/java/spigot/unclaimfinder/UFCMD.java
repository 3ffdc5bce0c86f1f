/*
 * Routes the unclaimfinder command: players scan with the default item, a named item or a numeric
 * radius, or give items from Main's registry, while the console can only give the config.yml
 * compass. Tab completion offers item ids and "give". Scans run as scheduler tasks on the next
 * tick, not inside the command call.
 */
package net.soldero.java.spigot.unclaimfinder;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Handles "/unclaimfinder" with no argument, "give [player] [item]", "<item>" and "<radius>" for
 * players, and "give <player>" from the console.
 */
public class UFCMD implements CommandExecutor, TabCompleter {

	private Main main;
	
	public UFCMD(Main main) {
		this.main = main;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(sender instanceof Player) {
			Player player = (Player)sender;
			// Also the item given by "give" when no third argument is passed.
			String item = main.getConfig().getString("default-item");
			
			if(args.length == 0) {
				if(Main.DEFAULT == null) {
					player.sendMessage("\u00a7cItem \u00a74"+item+" \u00a7cdoesn't exist");
					return true;
				}
				Bukkit.getScheduler().runTask(main, new Runnable() {

					@Override
					public void run() {
						main.showPercentage(player, Main.DEFAULT);
					}
					
				});
				
			} else if(args[0].equals("give")) {
				
				if(args.length >= 3) {
					item = args[2];
				}
				
				Player target = player;
				if(args.length >= 2) {
					target = Bukkit.getPlayerExact(args[1]);
				}
				
				// The item is checked before the target, so an unknown item is reported even when
				// the player is offline too.
				if(!Main.ITEMS.containsKey(item)) {
					player.sendMessage("\u00a7cItem \u00a74"+item+" \u00a7cdoesn't exist");
					return true;
				}
				
				if(target == null) {
					player.sendMessage("\u00a7cPlayer \u00a74"+args[1]+" \u00a7cisn't online");
				} else {
					target.getInventory().addItem(Main.ITEMS.get(item).getItem());
					target.updateInventory();
				}
			} else {
				// Any first argument other than "give" is treated as an item id, and a scan with
				// that item's radius and values is started; else a number is taken as a radius.
				if(Main.ITEMS.containsKey(args[0])) {

					Bukkit.getScheduler().runTask(main, new Runnable() {

						@Override
						public void run() {
							main.showPercentage(player, Main.ITEMS.get(args[0]));
						}
						
					});
					
				} else if(args[0].matches("[0-9]+")){
					// Only unsigned digit strings reach here; a number beyond int range makes
					// Integer.valueOf throw.
					final int range = Integer.valueOf(args[0].replaceAll("[^0-9]+",""));
					// Sent here because showPercentage with a radius sends no such title.
					main.title(player, "§f§lCalculating...");
					Bukkit.getScheduler().runTask(main, new Runnable(){
						@Override
						public void run(){
							main.showPercentage(player, range);
						}
					});
				} else {
					player.sendMessage("\u00a7cItem \u00a74"+args[0]+" \u00a7cdoesn't exist");
				}
			}
		} else {
			// The console gives the config.yml compass to the player named second.
			if(args.length >= 2){
				Player target = Bukkit.getPlayerExact(args[1]);
				if(target == null) sender.sendMessage("§cPlayer §4"+args[1]+" §cisn't online");
				else{
					target.getInventory().addItem(Main.UNCLAIM_FINDER);
					target.updateInventory();
				}
			}else {
				sender.sendMessage("§cUse /uf give <player>");
			}
		}
		return true;
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
		if(args.length == 1) {
			List<String> list = new ArrayList<>();
			list.addAll(Main.ITEMS.keySet());
			list.add("give");
			
			List<String> l = new ArrayList<>();
			for(String arg : list) {
				if(arg.toLowerCase().startsWith(args[0].toLowerCase())) {
					l.add(arg);
				}
			}
			return l;
		} else if(args.length == 3 && args[0].equals("give")) {
			List<String> list = new ArrayList<>();
			list.addAll(Main.ITEMS.keySet());
			
			List<String> l = new ArrayList<>();
			for(String arg : list) {
				if(arg.toLowerCase().startsWith(args[2].toLowerCase())) {
					l.add(arg);
				}
			}
			return l;
		} else if(args.length == 2 && args[0].equals("give")) {
			// Null lets Bukkit fall back to its default completion of online player names.
			return null;
		}
		return new ArrayList<>();
	}
}
