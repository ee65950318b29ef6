// Stand-in for the Bukkit server API, which no registry here serves. MyPlugin declares no command,
// so nothing is asked of it.
package org.bukkit.command;

public interface CommandExecutor
{
}
