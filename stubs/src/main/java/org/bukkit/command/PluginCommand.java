// Stand-in for the server API (no registry serves it): a command from a plugin's plugin.yml.
package org.bukkit.command;

public class PluginCommand extends Command {

	public CommandExecutor executor;
	public TabCompleter completer;

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public void setTabCompleter(TabCompleter completer) {
		this.completer = completer;
	}
}
