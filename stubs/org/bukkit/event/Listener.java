// Stand-in for the Bukkit server API, which no registry here serves: marks a class whose
// @EventHandler methods the plugin manager registers.
package org.bukkit.event;

public interface Listener
{
}
