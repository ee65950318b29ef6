/*
 * Checks chat colouring end to end: enable writes the settings file, clears LOG and enables the
 * plug-in on a new Server with the given players; Server.chat then fires each message, and each
 * Player's received list shows what reached that reader. The helper line builds the exact string a
 * reader should get, so each test checks the format as well as the colour. LOG gathers the
 * logger's records for the INFO and WARNING checks.
 */
package FenveLio;

import static org.bukkit.ChatColor.BLUE;
import static org.bukkit.ChatColor.GOLD;
import static org.bukkit.ChatColor.GRAY;
import static org.bukkit.ChatColor.GREEN;
import static org.bukkit.ChatColor.RED;
import static org.bukkit.ChatColor.RESET;
import static org.bukkit.ChatColor.WHITE;
import static org.bukkit.ChatColor.YELLOW;
import static org.bukkit.Material.AIR;
import static org.bukkit.Material.DEBUG_STICK;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

/**
 * Drives MyPlugin through the stand-in server as it joins the plug-in at start-up. The settings
 * stay in MyPlugin's static fields for the whole JVM, so each test writes every key it relies on.
 */
class NameColorTest
{
    /**
     * These are the values FirstEnableTest expects a first enable to write, used here where a test
     * needs ordinary colours.
     */
    static final String DEFAULTS = "OWNER=RED,Herobrine\nADMIN=YELLOW\nPLAYER=GREEN\nSELF=BLUE\n";
    // Each line that MyPlugin logs, as its level and message.
    static final List<String> LOG = new ArrayList<>();
    private static final Logger MINECRAFT = Logger.getLogger("Minecraft");

    static
    {
        // Turning off parent handlers keeps these records away from the root logger's console
        // output, so they reach only the handler below.
        MINECRAFT.setUseParentHandlers(false);
        MINECRAFT.addHandler(new Handler()
        {
            @Override
            public void publish(LogRecord record)
            {
                // This stores the level, a space, then the raw message, for example "INFO
                // [NameColor] Admin color is 'YELLOW'. ", which is the exact form the assertions
                // match.
                LOG.add(record.getLevel() + " " + record.getMessage());
            }

            @Override
            public void flush()
            {
            }

            @Override
            public void close()
            {
            }
        });
    }

    // Writes NameColor.properties (or deletes it for null), then starts a server with these players.
    static JavaPlugin enable(String settings, Player... players) throws Exception
    {
        Path file = Path.of("NameColor.properties");
        if (settings == null)
        {
            Files.deleteIfExists(file);
        }
        else
        {
            Files.writeString(file, settings);
        }
        // LOG is cleared only after the file is written, so lines from an earlier enable in this
        // JVM never count.
        LOG.clear();
        // Each call builds a new Server with its own PluginManager, so listeners registered in
        // earlier tests play no part.
        return new Server(List.of(players)).enablePlugin();
    }

    static String line(ChatColor color, String name, String message)
    {
        // For example, line(GOLD, "Steve", "hi") gives "§f<§6Steve§f> hi§r", since each ChatColor
        // prints as § and its code.
        return WHITE + "<" + color + name + WHITE + "> " + message + RESET;
    }

    public static class Canceller implements Listener
    {
        /**
         * callEvent runs priorities from LOWEST upward, so this handler cancels the event ahead of
         * any handler at a higher priority.
         */
        @EventHandler(priority = EventPriority.LOWEST)
        public void cancel(AsyncPlayerChatEvent event)
        {
            event.setCancelled(true);
        }
    }

    @Test
    void settingsFileSetsColoursAndOwnerName() throws Exception
    {
        Player steve = new Player("Steve", true, AIR, AIR);
        Player alex = new Player("Alex", false, AIR, AIR);
        // The spaces around the comma and the mixed-case words test how values are read; the log
        // check below gives the colours each word must map to.
        Server server = enable("OWNER=gold , Steve\nADMIN=Aqua\nPLAYER=grey\nSELF=darkred\n", steve, alex).getServer();

        assertTrue(LOG.containsAll(List.of("INFO [NameColor] Owner 'Steve' color is 'GOLD'. ", "INFO [NameColor] Admin color is 'AQUA'. ",
            "INFO [NameColor] Player color is 'GRAY'. ", "INFO [NameColor] Self color is 'RED'. ")), LOG.toString());
        server.chat(steve, "hi");
        server.chat(alex, "yo");
        // Steve, an operator with empty hands, still gets GOLD as the named owner, and Alex reads
        // his own line in RED, the SELF colour, while Steve sees it in GRAY.
        assertEquals(List.of(line(GOLD, "Steve", "hi"), line(GRAY, "Alex", "yo")), steve.getReceived());
        assertEquals(List.of(line(GOLD, "Steve", "hi"), line(RED, "Alex", "yo")), alex.getReceived());
    }

    @Test
    void eachReaderGetsOneCopyInTheSpeakersColour() throws Exception
    {
        // The file names Herobrine, so RED here shows that the owner match ignores case.
        Player owner = new Player("HEROBRINE", true, AIR, AIR);
        Player mainStick = new Player("Alex", true, DEBUG_STICK, AIR);
        Player offStick = new Player("Notch", true, AIR, DEBUG_STICK);
        Player steve = new Player("Steve", false, AIR, AIR);
        Server server = enable(DEFAULTS, owner, mainStick, offStick, steve).getServer();

        List<AsyncPlayerChatEvent> events = List.of(server.chat(owner, "a"), server.chat(mainStick, "b"), server.chat(offStick, "c"), server.chat(steve, "d"));
        List<String> others = List.of(line(RED, "HEROBRINE", "a"), line(YELLOW, "Alex", "b"), line(YELLOW, "Notch", "c"), line(GREEN, "Steve", "d"));
        assertEquals(others, owner.getReceived());
        assertEquals(others, mainStick.getReceived());
        assertEquals(others, offStick.getReceived());
        // The operators see their own lines in the same colour as everyone else; only Steve's own
        // line comes in SELF's BLUE.
        assertEquals(List.of(others.get(0), others.get(1), others.get(2), line(BLUE, "Steve", "d")), steve.getReceived());
        // Every event must also end up cancelled, alongside the one copy per reader checked above.
        assertTrue(events.stream().allMatch(AsyncPlayerChatEvent::isCancelled));
    }

    @Test
    void operatorWithoutStickAndNonOperatorWithOwnersNameGetOrdinaryColours() throws Exception
    {
        Player op = new Player("Alex", true, AIR, AIR);
        Player namesake = new Player("Herobrine", false, AIR, AIR);
        Player steve = new Player("Steve", false, AIR, AIR);
        Server server = enable(DEFAULTS, op, namesake, steve).getServer();

        server.chat(op, "a");
        server.chat(namesake, "b");
        // An operator with no debug stick in either hand, and a non-operator who shares the
        // owner's name, both get PLAYER's GREEN.
        assertEquals(List.of(line(GREEN, "Alex", "a"), line(GREEN, "Herobrine", "b")), steve.getReceived());
    }

    @Test
    void alreadyCancelledMessageDeliversNothing() throws Exception
    {
        Player steve = new Player("Steve", false, AIR, AIR);
        JavaPlugin plugin = enable(DEFAULTS, steve);
        // The Canceller is registered after enable, so it joins the plug-in's listener in the same
        // PluginManager.
        plugin.getServer().getPluginManager().registerEvents(new Canceller(), plugin);

        plugin.getServer().chat(steve, "hi");
        // Because the event is cancelled before the plug-in handles it, the plug-in sends nothing
        // to any reader.
        assertEquals(List.of(), steve.getReceived());
    }

    @Test
    void unknownColourWordWarnsAndGivesReset() throws Exception
    {
        Player owner = new Player("Herobrine", true, AIR, AIR);
        Player admin = new Player("Alex", true, DEBUG_STICK, AIR);
        Player bob = new Player("Bob", false, AIR, AIR);
        Player steve = new Player("Steve", false, AIR, AIR);
        Server server = enable("OWNER=pink,Herobrine\nADMIN=pink\nPLAYER=pink\nSELF=pink\n", owner, admin, bob, steve).getServer();

        // The check keeps only the warning lines and cuts each at " is not"; the SELF warning is
        // expected to show the word upper-cased as PINK.
        assertEquals(List.of("WARNING [NameColor] Owner color 'pink'", "WARNING [NameColor] Admin color 'pink'", "WARNING [NameColor] Player color 'pink'", "WARNING [NameColor] Self color 'PINK'"),
            LOG.stream().filter(entry -> entry.contains(" is not a valid color name.")).map(entry -> entry.substring(0, entry.indexOf(" is not"))).toList());
        server.chat(owner, "a");
        server.chat(admin, "b");
        server.chat(bob, "c");
        server.chat(steve, "d");
        // With each colour word unknown, every line, the reader's own included, comes in RESET.
        assertEquals(List.of(line(RESET, "Herobrine", "a"), line(RESET, "Alex", "b"), line(RESET, "Bob", "c"), line(RESET, "Steve", "d")), steve.getReceived());
    }

    @Test
    void emptyValuesKeepColoursWhileEmptyOwnerColourStillTakesTheName() throws Exception
    {
        enable("OWNER=gold,Herobrine\nADMIN=aqua\nPLAYER=purple\nSELF=gray\n");
        // The second enable leaves every colour empty but names Steve as owner. The colours from
        // the first enable stay in the static fields, while the name still replaces Herobrine.
        enable("OWNER=,Steve\nADMIN=\nPLAYER=\nSELF=\n");

        assertTrue(LOG.containsAll(List.of("INFO [NameColor] Owner 'Steve' color is 'GOLD'. ", "INFO [NameColor] Admin color is 'AQUA'. ",
            "INFO [NameColor] Player color is 'PURPLE'. ", "INFO [NameColor] Self color is 'GRAY'. ")), LOG.toString());
    }
}
