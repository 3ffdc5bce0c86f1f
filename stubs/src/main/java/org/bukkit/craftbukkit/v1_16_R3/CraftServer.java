// Stand-in for the Minecraft server (no registry serves it): loads the plugins in ./plugins and
// reads console lines from standard input:
//   join <player> <world> <x> <y> <z>      block <world> <x> <y> <z> <material>
//   mode <player> <gamemode>               <player> /<command> [args]
//   tab <player> /<command> [args]         click <player> [off] (right-click with the main/off hand)
//   swap <player> (swap the two hands)     inv <player>
//   recipes
// Any other line is a console command, e.g. "uf give Alex". Scheduled tasks run after each line.
package org.bukkit.craftbukkit.v1_16_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftItemStack;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class CraftServer extends Server {

	private final CommandSender console = System.out::println;

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		CraftServer server = new CraftServer();
		File folder = new File("plugins");
		for(File jar : folder.listFiles((dir, name) -> name.endsWith(".jar"))) {
			JavaPlugin.load(new URLClassLoader(new URL[]{jar.toURI().toURL()}), folder);
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for(String line; (line = in.readLine()) != null;) {
			try {
				server.run(line);
			} catch(Exception e) {
				System.out.println(e);
			}
		}
	}

	public void run(String line) throws Exception {
		String[] w = line.split(" ");
		Player player = players.get(w[w.length > 1 ? 1 : 0]);
		switch(w[0]) {
		case "join":
			players.put(w[1], new Player(w[1], new Location(world(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5]))));
			break;
		case "block":
			world(w[1]).getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])).setType(Material.matchMaterial(w[5]));
			break;
		case "mode":
			player.gameMode = GameMode.valueOf(w[2].toUpperCase());
			break;
		case "tab":
			System.out.println(tabComplete(player, line.substring(w[0].length()+w[1].length()+3)));
			break;
		case "click":
			EquipmentSlot hand = w.length > 2 && w[2].equals("off") ? EquipmentSlot.OFF_HAND : EquipmentSlot.HAND;
			getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, player.getInventory().getItem(hand), hand));
			break;
		case "swap":
			ItemStack held = player.getInventory().getItem(EquipmentSlot.HAND);
			player.getInventory().setItem(EquipmentSlot.HAND, player.getInventory().getItem(EquipmentSlot.OFF_HAND));
			player.getInventory().setItem(EquipmentSlot.OFF_HAND, held);
			break;
		case "inv":
			List<ItemStack> items = new ArrayList<>(Arrays.asList(player.getInventory().contents));
			items.add(player.getInventory().offHand);
			for(ItemStack item : items) {
				if(item != null) {
					ItemMeta meta = item.getItemMeta();
					System.out.println(item.getType()+" "+meta.getDisplayName()+" "+meta.getLore()+" "+CraftItemStack.asNMSCopy(item).getTag());
				}
			}
			break;
		case "recipes":
			for(ShapedRecipe recipe : recipes) {
				System.out.println(recipe.key+" "+Arrays.toString(recipe.rows)+" "+recipe.ingredients+" -> "+recipe.result.getItemMeta().getDisplayName());
			}
			break;
		default:
			if(w.length > 1 && w[1].startsWith("/")) {
				dispatch(players.get(w[0]), line.substring(w[0].length()+2));
			} else {
				dispatch(console, line);
			}
		}
		// Queued tasks run right here, as soon as the line is handled, not on a later server tick
		// as Bukkit's runTask would. A task that queues another one also runs before the line
		// ends.
		for(Runnable task; (task = scheduler.tasks.poll()) != null;) {
			task.run();
		}
	}

	private World world(String name) {
		return worlds.computeIfAbsent(name, World::new);
	}

	private void dispatch(CommandSender sender, String line) {
		String[] args = line.split(" ");
		// The label is looked up with its exact case, whereas Bukkit's command map lowercases
		// labels first, so "/UF" finds nothing here.
		PluginCommand command = commands.get(args[0]);
		if(command == null) {
			sender.sendMessage("Unknown command "+args[0]);
			return;
		}
		command.executor.onCommand(sender, command, args[0], Arrays.copyOfRange(args, 1, args.length));
	}

	/** The completer's list; where it returns null, the online players whose names start with the last word. */
	private List<String> tabComplete(CommandSender sender, String line) {
		String[] args = line.split(" ", -1);
		PluginCommand command = commands.get(args[0]);
		List<String> list = command.completer.onTabComplete(sender, command, args[0], Arrays.copyOfRange(args, 1, args.length));
		if(list == null) {
			list = new ArrayList<>();
			for(String name : players.keySet()) {
				if(name.toLowerCase().startsWith(args[args.length-1].toLowerCase())) {
					list.add(name);
				}
			}
		}
		return list;
	}
}
