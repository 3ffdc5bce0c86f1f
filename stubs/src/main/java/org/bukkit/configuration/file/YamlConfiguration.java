// Stand-in for the server API (no registry serves it): a configuration parsed by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	public void load(Reader reader) {
		Object root = new Yaml().load(reader);
		// A root that is not a map gives an empty configuration here, where Bukkit throws
		// InvalidConfigurationException.
		map = root instanceof Map ? (Map<?, ?>)root : new LinkedHashMap<>();
	}

	public void load(File file) throws IOException {
		try(Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			load(reader);
		}
	}
}
