package net.soldero.java.spigot.unclaimfinder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the plugin through the stand-in server's console lines; the plugin is enabled once, as it
 * keeps static state.
 */
class UnclaimFinderTest {

	/**
	 * System.out is redirected here. run() empties it first, so its result holds only the output
	 * of one line and of the tasks that line queued.
	 */
	private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
	/**
	 * The server is built before the plugin loads, because creating it sets what
	 * Bukkit.getServer() returns, and JavaPlugin.load registers commands there.
	 */
	private static CraftServer server;

	@TempDir
	static Path folder;

	@BeforeAll
	static void enable() throws Exception {
		System.setOut(new PrintStream(OUT, true, "UTF-8"));
		// A second finder: radius 1, one use, a chest worth 50, listed in both world lists.
		String finder = "display-name: Small\nitem: clock\nrange-radius: 1\ndurability: 1\nlore: [Small finder]\n"
				+"world-whitelist: true\nwhite-worlds: [world]\nworld-blacklist: true\nblack-worlds: [world]\n"
				+"crafts: {a: {slot0: redstone, slot1: redstone, slot2: redstone, slot3: redstone, slot4: redstone, "
				+"slot5: redstone, slot6: redstone, slot7: redstone, slot8: redstone}}\nblock-percentages: {chest: 50}\n";
		// The item files are written before loading so that the plugin finds them on enable.
		// a.b.yml is expected to become the item a.b, so only the final .yml is dropped.
		Path items = Files.createDirectories(folder.resolve("UnclaimFinder/items"));
		Files.write(items.resolve("a.b.yml"), finder.getBytes(StandardCharsets.UTF_8));
		Files.write(items.resolve("--off.yml"), finder.getBytes(StandardCharsets.UTF_8));
		// A finder without durability, and one whose material doesn't exist.
		Files.write(items.resolve("free.yml"), "display-name: Free\nitem: clock\nlore: [Free finder]\ncrafts: {}\nblock-percentages: {}\n".getBytes(StandardCharsets.UTF_8));
		Files.write(items.resolve("bad.yml"), "display-name: Bad\nitem: nothing\n".getBytes(StandardCharsets.UTF_8));
		server = new CraftServer();
		JavaPlugin.load(UnclaimFinderTest.class.getClassLoader(), folder.toFile());
	}

	/** Runs a console line, with the tasks it scheduled, and returns what it printed. */
	private static String run(String line) throws Exception {
		OUT.reset();
		server.run(line);
		return OUT.toString("UTF-8");
	}

	private static ItemStack held(String player) {
		return Bukkit.getPlayerExact(player).getInventory().getItem(EquipmentSlot.HAND);
	}

	private static ItemStack offHand(String player) {
		return Bukkit.getPlayerExact(player).getInventory().getItem(EquipmentSlot.OFF_HAND);
	}

	private static String durability(String player) {
		List<String> lore = held(player).getItemMeta().getLore();
		// Reads the last lore line if it starts with §7, otherwise the line before it. For
		// example, with [x, y, §7Durability: 0 / 1] this reads index 2, and if a fourth line
		// without §7 is added, it still reads index 2.
		return lore.get(lore.size()-(lore.get(lore.size()-1).startsWith("\u00a77") ? 1 : 2));
	}

	@Test
	void enableWritesDefaultsAndLoadsItemFiles() {
		assertTrue(new File(folder.toFile(), "UnclaimFinder/config.yml").exists());
		assertTrue(new File(folder.toFile(), "UnclaimFinder/items/unclaim_finder.yml").exists());
		// Expects bad.yml, whose material is nothing, and --off.yml to stay out of the item map.
		assertEquals(new HashSet<>(Arrays.asList("unclaim_finder", "a.b", "free")), Main.ITEMS.keySet());
		assertEquals(Main.ITEMS.get("unclaim_finder"), Main.DEFAULT);
	}

	@Test
	void bareCommandScansWithDefaultFinderInColourStepsUpTo100() throws Exception {
		run("join C colours 0 64 0");
		int[] chests = {0, 1, 3, 6, 10, 20, 21};
		// The expected colour for each step is: 0% f, 5% e, 15% 6, 30% c, 50% 4 and 100% 0. With
		// 21 chests the value is capped, so it still shows 100% in 0.
		String[] colours = {"f", "e", "6", "c", "4", "0", "0"};
		for(int i = 0, placed = 0; i < chests.length; ++i) {
			for(; placed < chests[i]; ++placed) {
				run("block colours 16 "+placed+" -16 chest");
			}
			// Each chest is expected to add 5%, capped at 100. For example, 6 chests give 30, and
			// 21 chests would give 105 but show 100.
			String percentage = "\u00a7"+colours[i]+"\u00a7l"+Math.min(100, chests[i]*5)+"%";
			assertEquals("C [ACTION_BAR]: \u00a7f\u00a7lCalculating...\nC [ACTION_BAR]: "+percentage+"\n", run("C /uf"));
		}
	}

	@Test
	void argumentScansWithThatItemOrThatRadiusOrIsUnknown() throws Exception {
		run("join S scan 0 64 0");
		run("block scan 1 0 0 chest");
		run("block scan 3 0 0 furnace");
		run("block scan 10 0 0 chest");
		// a.b has radius 1 and values a chest at 50, so only the chest at x 1 is expected to
		// count, giving 50%.
		assertEquals("S [ACTION_BAR]: \u00a7f\u00a7lCalculating...\nS [ACTION_BAR]: \u00a74\u00a7l50%\n", run("S /uf a.b"));
		assertTrue(run("S /uf unclaim_finder").endsWith("S [ACTION_BAR]: \u00a7e\u00a7l13%\n"));
		// A number that no finder is named scans that radius with config.yml's block values.
		assertEquals("S [ACTION_BAR]: \u00a7f\u00a7lCalculating...\nS [ACTION_BAR]: \u00a7e\u00a7l8%\n", run("S /uf 5"));
		// The 8% and 13% agree with a chest worth 5 and a furnace worth 3. Radius 5 reaches x 1
		// and x 3 (5+3), and radius 12 also reaches the chest at x 10 (5+3+5).
		assertTrue(run("S /uf 12").endsWith("S [ACTION_BAR]: \u00a7e\u00a7l13%\n"));
		assertEquals("S: \u00a7cItem \u00a74nope \u00a7cdoesn't exist\n", run("S /uf nope"));
	}

	@Test
	void giveChecksTheItemBeforeTheTarget() throws Exception {
		run("join G world 0 64 0");
		run("join H world 0 64 0");
		run("G /uf give");
		assertEquals("\u00a7aUnclaim Finder", held("G").getItemMeta().getDisplayName());
		run("G /uf give H a.b");
		assertEquals("Small", held("H").getItemMeta().getDisplayName());
		// Both the item and the player are missing, yet the expected reply names the item, so the
		// item is checked first.
		assertEquals("G: \u00a7cItem \u00a74nope \u00a7cdoesn't exist\n", run("G /uf give Nobody nope"));
		assertEquals("G: \u00a7cPlayer \u00a74Nobody \u00a7cisn't online\n", run("G /uf give Nobody"));
	}

	@Test
	void finderItemCarriesItsCustomItemTag() throws Exception {
		run("join N world 0 64 0");
		run("N /uf give");
		// The stub's inv prints a tag only for a CraftItemStack, and only asCraftMirror creates
		// one with a tag. So the given item must come from that call carrying the CustomItem key.
		assertTrue(run("inv N").contains("{CustomItem=UnclaimFinder:unclaim_finder}"));
	}

	@Test
	void consoleGivesTheCompassOrShowsTheUsage() throws Exception {
		run("join Alex world 0 64 0");
		// Console replies print without a name prefix, so an empty result means the console got no
		// reply. The compass goes into Alex's main hand.
		assertEquals("", run("uf give Alex"));
		assertEquals("\u00a76Unclaim Compass", held("Alex").getItemMeta().getDisplayName());
		assertEquals("\u00a7cUse /uf give <player>\n", run("uf give"));
		assertEquals("\u00a7cPlayer \u00a74Nobody \u00a7cisn't online\n", run("uf give Nobody"));
	}

	@Test
	void tabCompletesItemsGiveAndPlayers() throws Exception {
		run("join Tab world 0 64 0");
		// The trailing space leaves an empty last word, so the first argument is what gets
		// completed. The brackets and newline are stripped, and the names are compared as a set,
		// ignoring order.
		String first = run("tab Tab /uf ").replaceAll("[\\[\\]\n]", "");
		assertEquals(new HashSet<>(Arrays.asList("unclaim_finder", "a.b", "free", "give")), new HashSet<>(Arrays.asList(first.split(", "))));
		assertEquals("[Tab]\n", run("tab Tab /uf give Ta"));
		assertEquals("[a.b]\n", run("tab Tab /uf give Tab a"));
	}

	@Test
	void finderCountsDownOutOfCreativeAndHonoursItsWorlds() throws Exception {
		// a.b lists "world" as both white and black: the whitelist wins.
		for(String join : new String[]{"F world", "Cr world", "Out nether"}) {
			run("join "+join+" 0 64 0");
			run("F /uf give "+join.split(" ")[0]+" a.b");
		}
		run("mode Cr creative");
		assertTrue(run("click F").endsWith("F [ACTION_BAR]: \u00a7f\u00a7l0%\n"));
		assertEquals("\u00a77Durability: 0 / 1", durability("F"));
		// At 0 uses, the next click plays the break sound to F alone, still scans, and then leaves
		// the main hand empty.
		assertEquals("F hears ENTITY_ITEM_BREAK\nF [ACTION_BAR]: \u00a7f\u00a7lCalculating...\nF [ACTION_BAR]: \u00a7f\u00a7l0%\n", run("click F"));
		assertNull(held("F"));
		assertTrue(run("click Cr").endsWith("\u00a7l0%\n"));
		assertEquals("\u00a77Durability: 1 / 1", durability("Cr"));
		assertEquals("", run("click Out"));
		assertEquals("\u00a77Durability: 1 / 1", durability("Out"));
		// Held in the off hand, the finder counts down and breaks there.
		run("join Off world 0 64 0");
		run("F /uf give Off a.b");
		run("swap Off");
		// The swap left slot 0 empty, so the compass given here fills the main hand while a.b
		// stays in the off hand.
		run("uf give Off");
		run("click Off off");
		assertEquals("\u00a77Durability: 0 / 1", offHand("Off").getItemMeta().getLore().get(2));
		run("click Off off");
		assertNull(offHand("Off"));
		assertEquals("\u00a76Unclaim Compass", held("Off").getItemMeta().getDisplayName());
		// Without durability there is no count.
		run("F /uf give F free");
		assertTrue(run("click F").endsWith("F [ACTION_BAR]: \u00a7f\u00a7l0%\n"));
		// The default finder blacklists world_the_end.
		run("join End world_the_end 0 64 0");
		run("F /uf give End");
		assertEquals("", run("click End"));
	}

	@Test
	void compassCountsDownInSurvivalAndHonoursConfigWorlds() throws Exception {
		for(String join : new String[]{"K world", "Cm world", "E world_the_end"}) {
			run("join "+join+" 0 64 0");
			run("uf give "+join.split(" ")[0]);
		}
		run("mode Cm creative");
		// K holds the compass in the off hand and a finder in the main hand.
		run("swap K");
		run("K /uf give");
		// The off-hand click uses the compass, not the finder in the main hand, and takes the
		// count from 10 to 9.
		assertEquals("K [ACTION_BAR]: \u00a7f\u00a7lCalculating...\nK [ACTION_BAR]: \u00a7f\u00a7l0%\n", run("click K off"));
		assertEquals("\u00a77Durability: 9 / 10", offHand("K").getItemMeta().getLore().get(2));
		for(int i = 0; i < 9; ++i) {
			// These lines call server.run directly, and the next run() wipes their output. The
			// nine clicks bring the compass to 0 / 10.
			server.run("click K off");
		}
		// The eleventh click breaks the compass. Unlike a finder's, its break sound is played to
		// the world rather than to the player.
		assertTrue(run("click K off").contains("(world) sound ENTITY_ITEM_BREAK\n"));
		assertNull(offHand("K"));
		assertEquals("\u00a7aUnclaim Finder", held("K").getItemMeta().getDisplayName());
		run("click Cm");
		assertEquals("\u00a77Durability: 10 / 10", durability("Cm"));
		assertEquals("", run("click E"));
		assertEquals("\u00a77Durability: 10 / 10", durability("E"));
	}

	@Test
	void recipesFillTheFinderGridAndLeaveCompassGapsEmpty() throws Exception {
		String recipes = run("recipes");
		// Finder recipe keys are the lowercased plugin name, a colon, and the item name followed
		// by 0. The rows are 012/345/678, so each slot digit is its own ingredient.
		assertTrue(recipes.contains("unclaimfinder:unclaim_finder0 [012, 345, 678] {0=IRON_INGOT, 1=REDSTONE, 2=IRON_INGOT, 3=REDSTONE, 4=COMPASS, "
				+"5=REDSTONE, 6=IRON_INGOT, 7=REDSTONE, 8=IRON_INGOT} -> \u00a7aUnclaim Finder\n"));
		assertTrue(recipes.contains("unclaimfinder:a.b0 [012, 345, 678]"));
		// The compass recipe uses letters for filled slots and spaces for empty ones, and the
		// blank positions get no ingredient entry.
		assertTrue(recipes.contains("[ B , DEF,  H ] {B=IRON_INGOT, D=IRON_INGOT, E=REDSTONE, F=IRON_INGOT, H=IRON_INGOT} -> \u00a76Unclaim Compass\n"));
	}
}
