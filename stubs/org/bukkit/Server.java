// Stand-in for a Bukkit server and its Server API, which no registry here serves. It does the
// host's part and no more: it loads and enables the plug-in that plugin.yml names, fires each chat
// line as an AsyncPlayerChatEvent, and shows what every online player receives.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server
{
    // Terminal colour for each ChatColor, in the enum's order, so a reader's line shows as it would in game.
    private static final int[] ANSI = { 96, 94, 33, 37, 92, 95, 91, 93, 97, 0 };

    private final PluginManager pluginManager = new PluginManager();
    private final List<Player> onlinePlayers;

    public Server(List<Player> onlinePlayers)
    {
        this.onlinePlayers = onlinePlayers;
    }

    public PluginManager getPluginManager()
    {
        return pluginManager;
    }

    public List<Player> getOnlinePlayers()
    {
        return onlinePlayers;
    }

    /**
     * Reads plugin.yml from the classpath, creates the class that its main: names, hands it this
     * server and the description, and enables it, as a Bukkit server does at start-up.
     */
    public JavaPlugin enablePlugin() throws Exception
    {
        PluginDescriptionFile description = new PluginDescriptionFile(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description);
        plugin.onEnable();
        return plugin;
    }

    // Fires a message from speaker through the registered handlers, as when a player chats.
    public AsyncPlayerChatEvent chat(Player speaker, String message) throws ReflectiveOperationException
    {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(speaker, message);
        pluginManager.callEvent(event);
        return event;
    }

    /**
     * Each argument is an online player: Name, with :op for an operator, :stick for a debug stick
     * in the main hand and :offstick for one in the off hand. Each line of standard input, as
     * "Name: message", is chat from that player; every line a player receives is printed after the
     * reader's name in brackets.
     */
    public static void main(String[] args) throws Exception
    {
        List<Player> players = new ArrayList<>();
        for (String arg : args)
        {
            List<String> parts = Arrays.asList(arg.split(":"));
            players.add(new Player(parts.get(0), parts.contains("op"), parts.contains("stick") ? Material.DEBUG_STICK : Material.AIR, parts.contains("offstick") ? Material.DEBUG_STICK : Material.AIR));
        }
        Server server = new Server(players);
        server.enablePlugin();

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null; line = input.readLine())
        {
            String name = line.substring(0, Math.max(line.indexOf(':'), 0)).trim();
            Player speaker = null;
            for (Player player : players)
            {
                if (player.getName().equals(name))
                {
                    speaker = player;
                }
            }
            if (speaker == null)
            {
                System.out.println("No online player is named in '" + line + "'; type 'Name: message'.");
                continue;
            }
            server.chat(speaker, line.substring(line.indexOf(':') + 1).trim());
            for (Player reader : players)
            {
                for (String received : reader.getReceived())
                {
                    for (ChatColor color : ChatColor.values())
                    {
                        received = received.replace(color.toString(), "\u001B[" + ANSI[color.ordinal()] + "m");
                    }
                    System.out.println("[" + reader.getName() + "] " + received);
                }
                reader.getReceived().clear();
            }
        }
    }
}
