// Stand-in for the server API (no registry serves it): a recipe key "<plugin>:<key>".
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.Plugin;

public final class NamespacedKey {

	private final String namespace;
	private final String key;

	public NamespacedKey(Plugin plugin, String key) {
		this.namespace = plugin.getName().toLowerCase(Locale.ROOT);
		this.key = key;
	}

	@Override
	public String toString() {
		return namespace+":"+key;
	}
}
