// Stand-in for the server API (no registry serves it): a command that the server runs.
package org.bukkit.command;

public class Command {
}
