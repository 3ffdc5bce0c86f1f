// Stand-in for the server API (no registry serves it).
package org.bukkit.event;

public interface Listener {
}
