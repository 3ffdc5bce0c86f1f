// Stand-in for the server API (no registry serves it): tasks wait here until the server thread
// runs them after the current console line.
package org.bukkit.scheduler;

import java.util.ArrayDeque;
import java.util.Queue;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

	public final Queue<Runnable> tasks = new ArrayDeque<>();

	public void runTask(Plugin plugin, Runnable task) {
		tasks.add(task);
	}
}
