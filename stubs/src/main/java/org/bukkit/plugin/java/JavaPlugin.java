// Stand-in for the server API (no registry serves it): a plugin's main class, with the server's
// loading of a plugin from its plugin.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

	private static final Map<Class<?>, JavaPlugin> PLUGINS = new HashMap<>();
	private static File loading;

	private final File dataFolder = loading;
	private FileConfiguration config;

	public JavaPlugin() {
		PLUGINS.put(getClass(), this);
	}

	/**
	 * Reads plugin.yml from the loader, registers its commands and aliases, makes its main class with
	 * the data folder folder/<name> and enables it.
	 */
	public static JavaPlugin load(ClassLoader loader, File folder) throws Exception {
		YamlConfiguration description = new YamlConfiguration();
		description.load(new InputStreamReader(loader.getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
		for(String name : description.getConfigurationSection("commands").getKeys(false)) {
			PluginCommand command = new PluginCommand();
			Bukkit.getServer().commands.put(name, command);
			for(String alias : description.getStringList("commands."+name+".aliases")) {
				Bukkit.getServer().commands.put(alias, command);
			}
		}
		loading = new File(folder, description.getString("name"));
		JavaPlugin plugin = (JavaPlugin)Class.forName(description.getString("main"), true, loader).getConstructor().newInstance();
		plugin.onEnable();
		System.out.println("Enabled "+plugin.getName());
		return plugin;
	}

	public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
		// An unknown class gives null here; Bukkit throws.
		return clazz.cast(PLUGINS.get(clazz));
	}

	public void onEnable() {
	}

	@Override
	public String getName() {
		return dataFolder.getName();
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public PluginCommand getCommand(String name) {
		return getServer().commands.get(name);
	}

	/** The data folder's config.yml; the jar's own serves while that file is missing. */
	public FileConfiguration getConfig() {
		if(config == null) {
			YamlConfiguration yaml = new YamlConfiguration();
			File file = new File(dataFolder, "config.yml");
			try {
				// Once the file exists, the jar's copy no longer fills missing keys, unlike
				// Bukkit, which sets it as defaults.
				if(file.exists()) {
					yaml.load(file);
				} else {
					yaml.load(new InputStreamReader(getClass().getClassLoader().getResourceAsStream("config.yml"), StandardCharsets.UTF_8));
				}
			} catch(IOException e) {
				throw new UncheckedIOException(e);
			}
			config = yaml;
		}
		return config;
	}

	public void saveDefaultConfig() {
		saveResource("config.yml", false);
	}

	/** Writes the jar's resource at path into the data folder. */
	public void saveResource(String path, boolean replace) {
		File file = new File(dataFolder, path);
		if(replace || !file.exists()) {
			file.getParentFile().mkdirs();
			try(InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch(IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}
}
