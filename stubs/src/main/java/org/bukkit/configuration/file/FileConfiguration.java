// Stand-in for the server API (no registry serves it): a configuration read from a file.
package org.bukkit.configuration.file;

import org.bukkit.configuration.ConfigurationSection;

public class FileConfiguration extends ConfigurationSection {
}
