package net.soldero.java.spigot.unclaimfinder;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * One YAML file under the plugin's data folder, first written from the jar's resource of the same
 * path when it is missing.
 */
public class Config extends YamlConfiguration {
	
	public Config(String path) {
		Main main = Main.getPlugin(Main.class);
		File file = new File(main.getDataFolder(), path);
		if(!file.exists()) {
			main.saveResource(path, false);
		}
		// A file that fails to load is only printed, leaving this configuration empty.
		try {
			load(file);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
