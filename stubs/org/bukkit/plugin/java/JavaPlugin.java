// Stand-in for the Bukkit server API, which no registry here serves: a plug-in's main class, which
// the server hands itself and the description before it enables the plug-in.
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin
{
    private Server server;
    private PluginDescriptionFile description;

    public final void init(Server server, PluginDescriptionFile description)
    {
        this.server = server;
        this.description = description;
    }

    public Server getServer()
    {
        return server;
    }

    public PluginDescriptionFile getDescription()
    {
        return description;
    }

    public void onEnable()
    {
    }
}
