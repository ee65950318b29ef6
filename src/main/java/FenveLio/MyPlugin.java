/*
 * Recolors player names in chat according to status. On enable, the plugin reads four colors and
 * an owner name from a properties file named after itself; if that file does not exist, it is
 * first written from the built-in defaults. The chosen settings are then logged. All settings live
 * in static fields: the static initializer fills them with defaults, getProperties overwrites
 * them, and the chat handler reads whatever loading left behind. Each chat event that reaches the
 * handler uncancelled is cancelled and then re-sent to every online player. The speaker's name is
 * colored by the first rule that matches: an op with the owner's name, an op holding a debug
 * stick, the listener being the speaker, or otherwise the plain player color. onEnable must run
 * before any chat arrives, because it registers the handler and sets the logger and description
 * that loading and its warnings depend on.
 */
package FenveLio;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandExecutor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class MyPlugin extends JavaPlugin implements Listener, CommandExecutor
{
    /**
     * Taken from the "Minecraft" logger in onEnable and null before that. Every method that logs,
     * including the error and warning paths of getProperties and saveProperties, relies on
     * onEnable having assigned it first.
     */
    private static Logger logger;
    /**
     * The plugin's own description, read at the start of onEnable. Its getName() prefixes every
     * log line and also forms the properties file name, so it must be set before anything is
     * loaded or logged.
     */
    private static PluginDescriptionFile pdfFile;
    /**
     * Holds the keys OWNER, ADMIN, PLAYER and SELF as loaded from disk, or as filled in by
     * saveProperties when no file exists yet. The parsers in getProperties read only this object,
     * never the file directly.
     */
    private static Properties properties;
    /**
     * Compared with each speaker's name, ignoring case; an op whose name matches is shown in
     * ownerColor. Replaced only by a non-empty second comma-separated part of the OWNER value.
     */
    private static String ownerName;
    /**
     * Color for the owner's name. It is also what saveProperties writes, together with ownerName,
     * when it creates a fresh file.
     */
    private static ChatColor ownerColor;
    /**
     * Color for an op who is holding a debug stick but is not the owner.
     */
    private static ChatColor adminColor;
    /**
     * Color used for every other speaker's name as seen by any listener other than the speaker.
     */
    private static ChatColor playerColor;
    /**
     * Color in which a speaker sees their own name, unless the owner or admin rule matched first.
     */
    private static ChatColor selfColor;
    
    /**
     * Defaults, used when a key is absent or empty and written out by saveProperties when the file
     * is missing. Because the fields are static, the loaded values persist for as long as the
     * class stays loaded. Since getProperties is called only from onEnable, edits to the file take
     * effect only on the next enable.
     */
    static
    {
          logger = null;
          pdfFile = null;
          properties = new Properties();
          ownerName = "Herobrine";
          ownerColor = ChatColor.RED;
          adminColor = ChatColor.YELLOW;
          playerColor = ChatColor.GREEN;
          selfColor = ChatColor.BLUE;
    }

    /**
     * Loads the settings and reports them in the server log. The order of steps matters: the
     * description and the logger are assigned before getProperties runs, because loading uses both
     * for the file name and for its messages.
     */
    @Override
    public void onEnable()
    {
        // Must come first, because the file name and every log line below and in getProperties are
        // built from pdfFile.getName().
        pdfFile = this.getDescription();
        // Registers this object so the @EventHandler method below receives chat events. Chat is
        // left untouched until this call has run.
        getServer().getPluginManager().registerEvents(this, this);
        // Assigned before getProperties so that its severe and warning paths have a logger to
        // write to.
        logger = Logger.getLogger("Minecraft");
        // Logged once per enable, before any settings have been read.
        logger.info("[" + pdfFile.getName() + "] Displays player names in different colors depending on status. ");
        
        // A relative name, so FileInputStream and FileOutputStream resolve it against the server
        // process's working directory. For a plugin whose description name is X, the file is
        // X.properties.
        String fileName = pdfFile.getName() + ".properties";
        // Replaces the static colors and the owner name with the values in the file. If the file
        // does not exist, it is first written from the current defaults and then parsed back.
        getProperties(fileName);
        
        // Each color is logged through a chain of equality tests covering the colors the parsers
        // can produce. Any value not tested, WHITE included, falls through to the final branch and
        // is logged as 'WHITE'. For example, with the defaults the owner line reads: Owner
        // 'Herobrine' color is 'RED'.
        if (ownerColor == ChatColor.AQUA)
        {
            logger.info("[" + pdfFile.getName() + "] Owner '" + ownerName + "' color is 'AQUA'. ");
        }
        else
        {
            if (ownerColor == ChatColor.BLUE)
            {
                logger.info("[" + pdfFile.getName() + "] Owner '" + ownerName + "' color is 'BLUE'. ");
            }
            else
            {
                if (ownerColor == ChatColor.GOLD)
                {
                    logger.info("[" + pdfFile.getName() + "] Owner '" + ownerName + "' color is 'GOLD'. ");
                }
                else
                {
                    if (ownerColor == ChatColor.GRAY)
                    {
                        logger.info("[" + pdfFile.getName() + "] Owner '" + ownerName + "' color is 'GRAY'. ");
                    }
                    else
                    {
                        if (ownerColor == ChatColor.GREEN)
                        {
                            logger.info("[" + pdfFile.getName() + "] Owner '" + ownerName + "' color is 'GREEN'. ");
                        }
                        else
                        {
                            if (ownerColor == ChatColor.LIGHT_PURPLE)
                            {
                                // LIGHT_PURPLE is reported as 'PURPLE', which is the same word
                                // saveProperties writes for it and getProperties accepts.
                                logger.info("[" + pdfFile.getName() + "] Owner '" + ownerName + "' color is 'PURPLE'. ");
                            }
                            else
                            {
                                if (ownerColor == ChatColor.RED)
                                {
                                    logger.info("[" + pdfFile.getName() + "] Owner '" + ownerName + "' color is 'RED'. ");
                                }
                                else
                                {
                                    if (ownerColor == ChatColor.YELLOW)
                                    {
                                        logger.info("[" + pdfFile.getName() + "] Owner '" + ownerName + "' color is 'YELLOW'. ");
                                    }
                                    else
                                    {
                                        logger.info("[" + pdfFile.getName() + "] Owner '" + ownerName + "' color is 'WHITE'. ");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // Same chain for the admin color. The message carries no name, since only the owner
        // setting has one.
        if (adminColor == ChatColor.AQUA)
        {
            logger.info("[" + pdfFile.getName() + "] Admin color is 'AQUA'. ");
        }
        else
        {
            if (adminColor == ChatColor.BLUE)
            {
                logger.info("[" + pdfFile.getName() + "] Admin color is 'BLUE'. ");
            }
            else
            {
                if (adminColor == ChatColor.GOLD)
                {
                    logger.info("[" + pdfFile.getName() + "] Admin color is 'GOLD'. ");
                }
                else
                {
                    if (adminColor == ChatColor.GRAY)
                    {
                        logger.info("[" + pdfFile.getName() + "] Admin color is 'GRAY'. ");
                    }
                    else
                    {
                        if (adminColor == ChatColor.GREEN)
                        {
                            logger.info("[" + pdfFile.getName() + "] Admin color is 'GREEN'. ");
                        }
                        else
                        {
                            if (adminColor == ChatColor.LIGHT_PURPLE)
                            {
                                logger.info("[" + pdfFile.getName() + "] Admin color is 'PURPLE'. ");
                            }
                            else
                            {
                                if (adminColor == ChatColor.RED)
                                {
                                    logger.info("[" + pdfFile.getName() + "] Admin color is 'RED'. ");
                                }
                                else
                                {
                                    if (adminColor == ChatColor.YELLOW)
                                    {
                                        logger.info("[" + pdfFile.getName() + "] Admin color is 'YELLOW'. ");
                                    }
                                    else
                                    {
                                        logger.info("[" + pdfFile.getName() + "] Admin color is 'WHITE'. ");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // Same chain for the color of other speakers' names.
        if (playerColor == ChatColor.AQUA)
        {
            logger.info("[" + pdfFile.getName() + "] Player color is 'AQUA'. ");
        }
        else
        {
            if (playerColor == ChatColor.BLUE)
            {
                logger.info("[" + pdfFile.getName() + "] Player color is 'BLUE'. ");
            }
            else
            {
                if (playerColor == ChatColor.GOLD)
                {
                    logger.info("[" + pdfFile.getName() + "] Player color is 'GOLD'. ");
                }
                else
                {
                    if (playerColor == ChatColor.GRAY)
                    {
                        logger.info("[" + pdfFile.getName() + "] Player color is 'GRAY'. ");
                    }
                    else
                    {
                        if (playerColor == ChatColor.GREEN)
                        {
                            logger.info("[" + pdfFile.getName() + "] Player color is 'GREEN'. ");
                        }
                        else
                        {
                            if (playerColor == ChatColor.LIGHT_PURPLE)
                            {
                                logger.info("[" + pdfFile.getName() + "] Player color is 'PURPLE'. ");
                            }
                            else
                            {
                                if (playerColor == ChatColor.RED)
                                {
                                    logger.info("[" + pdfFile.getName() + "] Player color is 'RED'. ");
                                }
                                else
                                {
                                    if (playerColor == ChatColor.YELLOW)
                                    {
                                        logger.info("[" + pdfFile.getName() + "] Player color is 'YELLOW'. ");
                                    }
                                    else
                                    {
                                        logger.info("[" + pdfFile.getName() + "] Player color is 'WHITE'. ");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Same chain for the color a speaker sees on their own name.
        if (selfColor == ChatColor.AQUA)
        {
            logger.info("[" + pdfFile.getName() + "] Self color is 'AQUA'. ");
        }
        else
        {
            if (selfColor == ChatColor.BLUE)
            {
                logger.info("[" + pdfFile.getName() + "] Self color is 'BLUE'. ");
            }
            else
            {
                if (selfColor == ChatColor.GOLD)
                {
                    logger.info("[" + pdfFile.getName() + "] Self color is 'GOLD'. ");
                }
                else
                {
                    if (selfColor == ChatColor.GRAY)
                    {
                        logger.info("[" + pdfFile.getName() + "] Self color is 'GRAY'. ");
                    }
                    else
                    {
                        if (selfColor == ChatColor.GREEN)
                        {
                            logger.info("[" + pdfFile.getName() + "] Self color is 'GREEN'. ");
                        }
                        else
                        {
                            if (selfColor == ChatColor.LIGHT_PURPLE)
                            {
                                logger.info("[" + pdfFile.getName() + "] Self color is 'PURPLE'. ");
                            }
                            else
                            {
                                if (selfColor == ChatColor.RED)
                                {
                                    logger.info("[" + pdfFile.getName() + "] Self color is 'RED'. ");
                                }
                                else
                                {
                                    if (selfColor == ChatColor.YELLOW)
                                    {
                                        logger.info("[" + pdfFile.getName() + "] Self color is 'YELLOW'. ");
                                    }
                                    else
                                    {
                                        logger.info("[" + pdfFile.getName() + "] Self color is 'WHITE'. ");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Loads fileName into properties, then overwrites each color field, and the owner name, from
     * the keys OWNER, ADMIN, PLAYER and SELF. A missing or empty key leaves its field at the
     * current value. A non-empty value that matches no color name logs a warning and sets the
     * field to ChatColor.RESET. Read errors other than a missing file are logged, and parsing
     * still runs on whatever properties holds at that point.
     */
    private void getProperties(String fileName)
    {
        // parmList is used only for OWNER, which carries both a color and a name. parm holds the
        // single value of each of the other keys.
        String[] parmList = null;
        String parm = null;
        // Declared outside the try so the finally block can close it. It stays null when the open
        // fails, and that null is what lets finally skip the close.
        InputStream input = null;
        
        try
        {
            input = new FileInputStream(fileName);
            // Properties.load reads key=value lines and adds them to properties. Keys that are
            // absent from the file are simply not present afterwards, and the parsing below leaves
            // the matching fields at their defaults.
            properties.load(input);
        }
        catch (FileNotFoundException ok)
        {
            // No properties file yet: write one with the default values.
            saveProperties(fileName);
        }
        catch (IOException oops)
        {
            // A read error is logged and printed but not rethrown. The parsing below therefore
            // still runs, so keys that were loaded take effect and the rest keep their defaults.
            logger.severe("[" + pdfFile.getName() + "] Error reading properties file '" + fileName + "'. ");
            oops.printStackTrace(System.err);
        }
        finally
        {
            // Closes only a stream that was actually opened. A failure while closing is printed
            // and otherwise ignored.
            if (input != null)
            {
                try { input.close(); } catch (IOException oops) { oops.printStackTrace(System.err); }
            }
        }
        
        // Get the Owner color and name.
        if (properties.getProperty("OWNER") != null)
        {
            // Splits on commas, with any whitespace around them removed. For example, "gold ,
            // Steve" gives ["gold", "Steve"], and the default file's "RED,Herobrine" gives ["RED",
            // "Herobrine"]. A value with no comma, such as "gold", gives a single element, so
            // ownerName stays as it was.
            parmList = properties.getProperty("OWNER").split("\\s*,\\s*");
            // An empty color part, as in ",Steve", leaves ownerColor unchanged, while the name can
            // still be taken from the second part below.
            if (parmList[0].length() > 0)
            {
                // Matching ignores case but needs the whole first part, so "aqua" and "Aqua" both
                // select AQUA while "dark aqua" matches nothing and produces the warning further
                // down.
                if (parmList[0].equalsIgnoreCase("AQUA"))
                {
                    ownerColor = ChatColor.AQUA;
                }
                else
                {
                    if (parmList[0].equalsIgnoreCase("BLUE"))
                    {
                        ownerColor = ChatColor.BLUE;
                    }
                    else
                    {
                        // CYAN is accepted as a name and selects BLUE. In the same way, GREY
                        // selects GRAY, MAGENTA selects RED and VIOLET selects LIGHT_PURPLE.
                        if (parmList[0].equalsIgnoreCase("CYAN"))
                        {
                            ownerColor = ChatColor.BLUE;
                        }
                        else
                        {
                            if (parmList[0].equalsIgnoreCase("GRAY"))
                            {
                                ownerColor = ChatColor.GRAY;
                            }
                            else
                            {
                                if (parmList[0].equalsIgnoreCase("GREY"))
                                {
                                    ownerColor = ChatColor.GRAY;
                                }
                                else
                                {
                                    if (parmList[0].equalsIgnoreCase("GREEN"))
                                    {
                                        ownerColor = ChatColor.GREEN;
                                    }
                                    else
                                    {
                                        if (parmList[0].equalsIgnoreCase("GOLD"))
                                        {
                                            ownerColor = ChatColor.GOLD;
                                        }
                                        else
                                        {
                                            if (parmList[0].equalsIgnoreCase("MAGENTA"))
                                            {
                                                ownerColor = ChatColor.RED;
                                            }
                                            else
                                            {
                                                if (parmList[0].equalsIgnoreCase("PURPLE"))
                                                {
                                                    ownerColor = ChatColor.LIGHT_PURPLE;
                                                }
                                                else
                                                {
                                                    if (parmList[0].equalsIgnoreCase("RED"))
                                                    {
                                                        ownerColor = ChatColor.RED;
                                                    }
                                                    else
                                                    {
                                                        if (parmList[0].equalsIgnoreCase("VIOLET"))
                                                        {
                                                            ownerColor = ChatColor.LIGHT_PURPLE;
                                                        }
                                                        else
                                                        {
                                                            if (parmList[0].equalsIgnoreCase("YELLOW"))
                                                            {
                                                                ownerColor = ChatColor.YELLOW;
                                                            }
                                                            else
                                                            {
                                                                if (parmList[0].equalsIgnoreCase("WHITE"))
                                                                {
                                                                    ownerColor = ChatColor.WHITE;
                                                                }
                                                                else
                                                                {
                                                                    // Reached only when the first part equals none of
                                                                    // the tested names. The offending text is quoted in
                                                                    // the warning.
                                                                    logger.warning("[" + pdfFile.getName() + "] Owner color '" + parmList[0] + "' is not a valid color name.  Valid colors are: aqua, blue, cyan, gold, gray, grey, green, gold, magenta, purple, red, violet, yellow, and white. ");
                                                                    // RESET sets no color of its own. saveProperties
                                                                    // writes it out as WHITE, and onEnable also logs it
                                                                    // as 'WHITE', because neither of their chains tests
                                                                    // for RESET.
                                                                    ownerColor = ChatColor.RESET;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            
            // The name comes only from a non-empty second part, and any parts after the second are
            // ignored. For example, "GREEN,Alex,x" gives the color GREEN and the owner name Alex.
            if (parmList.length > 1 && parmList[1].length() > 0)
            {
                // Replacing the name changes who qualifies for the owner rule in the chat handler;
                // the op check there still applies.
                ownerName = parmList[1];
            }
        }
        
        // Get the Administrator color.
        if (properties.getProperty("ADMIN") != null)
        {
            // ADMIN, PLAYER and SELF hold a color only. For ADMIN and PLAYER, the whole value is
            // compared without any splitting.
            parm = properties.getProperty("ADMIN");
            // An empty value, as in a bare "ADMIN=" line, keeps the current adminColor.
            if (parm.length() > 0)
            {
                // Same accepted names and aliases as OWNER, matched whole and ignoring case. For
                // example, "yellow" gives YELLOW, while "dark red" gives the warning below.
                if (parm.equalsIgnoreCase("AQUA"))
                {
                    adminColor = ChatColor.AQUA;
                }
                else
                {
                    if (parm.equalsIgnoreCase("BLUE"))
                    {
                        adminColor = ChatColor.BLUE;
                    }
                    else
                    {
                        if (parm.equalsIgnoreCase("CYAN"))
                        {
                            adminColor = ChatColor.BLUE;
                        }
                        else
                        {
                            if (parm.equalsIgnoreCase("GRAY"))
                            {
                                adminColor = ChatColor.GRAY;
                            }
                            else
                            {
                                if (parm.equalsIgnoreCase("GREY"))
                                {
                                    adminColor = ChatColor.GRAY;
                                }
                                else
                                {
                                    if (parm.equalsIgnoreCase("GREEN"))
                                    {
                                        adminColor = ChatColor.GREEN;
                                    }
                                    else
                                    {
                                        if (parm.equalsIgnoreCase("GOLD"))
                                        {
                                            adminColor = ChatColor.GOLD;
                                        }
                                        else
                                        {
                                            if (parm.equalsIgnoreCase("MAGENTA"))
                                            {
                                                adminColor = ChatColor.RED;
                                            }
                                            else
                                            {
                                                if (parm.equalsIgnoreCase("PURPLE"))
                                                {
                                                    adminColor = ChatColor.LIGHT_PURPLE;
                                                }
                                                else
                                                {
                                                    if (parm.equalsIgnoreCase("RED"))
                                                    {
                                                        adminColor = ChatColor.RED;
                                                    }
                                                    else
                                                    {
                                                        if (parm.equalsIgnoreCase("VIOLET"))
                                                        {
                                                            adminColor = ChatColor.LIGHT_PURPLE;
                                                        }
                                                        else
                                                        {
                                                            if (parm.equalsIgnoreCase("YELLOW"))
                                                            {
                                                                adminColor = ChatColor.YELLOW;
                                                            }
                                                            else
                                                            {
                                                                if (parm.equalsIgnoreCase("WHITE"))
                                                                {
                                                                    adminColor = ChatColor.WHITE;
                                                                }
                                                                else
                                                                {
                                                                    // The warning quotes the value exactly as it appears
                                                                    // in the file.
                                                                    logger.warning("[" + pdfFile.getName() + "] Admin color '" + parm + "' is not a valid color name.  Valid colors are: aqua, blue, cyan, gold, gray, grey, green, gold, magenta, purple, red, violet, yellow, and white. ");
                                                                    // As with OWNER, an unrecognized name leaves the
                                                                    // admin's name with RESET instead of a chosen color.
                                                                    adminColor = ChatColor.RESET;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // Get the Player color.
        if (properties.getProperty("PLAYER") != null)
        {
            // Same parsing as ADMIN, applied to the color used for other speakers' names.
            parm = properties.getProperty("PLAYER");
            // An empty value keeps the current playerColor.
            if (parm.length() > 0)
            {
                if (parm.equalsIgnoreCase("AQUA"))
                {
                    playerColor = ChatColor.AQUA;
                }
                else
                {
                    if (parm.equalsIgnoreCase("BLUE"))
                    {
                        playerColor = ChatColor.BLUE;
                    }
                    else
                    {
                        if (parm.equalsIgnoreCase("CYAN"))
                        {
                            playerColor = ChatColor.BLUE;
                        }
                        else
                        {
                            if (parm.equalsIgnoreCase("GRAY"))
                            {
                                playerColor = ChatColor.GRAY;
                            }
                            else
                            {
                                if (parm.equalsIgnoreCase("GREY"))
                                {
                                    playerColor = ChatColor.GRAY;
                                }
                                else
                                {
                                    if (parm.equalsIgnoreCase("GREEN"))
                                    {
                                        playerColor = ChatColor.GREEN;
                                    }
                                    else
                                    {
                                        if (parm.equalsIgnoreCase("GOLD"))
                                        {
                                            playerColor = ChatColor.GOLD;
                                        }
                                        else
                                        {
                                            if (parm.equalsIgnoreCase("MAGENTA"))
                                            {
                                                playerColor = ChatColor.RED;
                                            }
                                            else
                                            {
                                                if (parm.equalsIgnoreCase("PURPLE"))
                                                {
                                                    playerColor = ChatColor.LIGHT_PURPLE;
                                                }
                                                else
                                                {
                                                    if (parm.equalsIgnoreCase("RED"))
                                                    {
                                                        playerColor = ChatColor.RED;
                                                    }
                                                    else
                                                    {
                                                        if (parm.equalsIgnoreCase("VIOLET"))
                                                        {
                                                            playerColor = ChatColor.LIGHT_PURPLE;
                                                        }
                                                        else
                                                        {
                                                            if (parm.equalsIgnoreCase("YELLOW"))
                                                            {
                                                                playerColor = ChatColor.YELLOW;
                                                            }
                                                            else
                                                            {
                                                                if (parm.equalsIgnoreCase("WHITE"))
                                                                {
                                                                    playerColor = ChatColor.WHITE;
                                                                }
                                                                else
                                                                {
                                                                    // Reached only when the whole value equals none of
                                                                    // the tested names.
                                                                    logger.warning("[" + pdfFile.getName() + "] Player color '" + parm + "' is not a valid color name.  Valid colors are: aqua, blue, cyan, gold, gray, grey, green, gold, magenta, purple, red, violet, yellow, and white. ");
                                                                    // An unrecognized player color likewise falls back
                                                                    // to RESET.
                                                                    playerColor = ChatColor.RESET;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // Get the Self color (matched as a substring of the upper-cased value).
        if (properties.getProperty("SELF") != null)
        {
            // Upper-cased once, so the contains tests below ignore case by comparing against
            // upper-case names.
            parm = properties.getProperty("SELF").toUpperCase();
            // An empty value keeps the current selfColor.
            if (parm.length() > 0)
            {
                // Unlike the other keys, SELF only needs to contain a color name, and the first
                // name in this test order wins. For example, "light_blue" becomes "LIGHT_BLUE",
                // which contains BLUE and gives BLUE. "blue_green" also gives BLUE, because BLUE
                // is tested before GREEN.
                if (parm.contains("AQUA"))
                {
                    selfColor = ChatColor.AQUA;
                }
                else
                {
                    if (parm.contains("BLUE"))
                    {
                        selfColor = ChatColor.BLUE;
                    }
                    else
                    {
                        if (parm.contains("CYAN"))
                        {
                            selfColor = ChatColor.BLUE;
                        }
                        else
                        {
                            if (parm.contains("GRAY"))
                            {
                                selfColor = ChatColor.GRAY;
                            }
                            else
                            {
                                if (parm.contains("GREY"))
                                {
                                    selfColor = ChatColor.GRAY;
                                }
                                else
                                {
                                    if (parm.contains("GREEN"))
                                    {
                                        selfColor = ChatColor.GREEN;
                                    }
                                    else
                                    {
                                        if (parm.contains("GOLD"))
                                        {
                                            selfColor = ChatColor.GOLD;
                                        }
                                        else
                                        {
                                            if (parm.contains("MAGENTA"))
                                            {
                                                selfColor = ChatColor.RED;
                                            }
                                            else
                                            {
                                                // PURPLE is tested before RED and VIOLET, so a value
                                                // containing both PURPLE and RED selects
                                                // LIGHT_PURPLE.
                                                if (parm.contains("PURPLE"))
                                                {
                                                    selfColor = ChatColor.LIGHT_PURPLE;
                                                }
                                                else
                                                {
                                                    if (parm.contains("RED"))
                                                    {
                                                        selfColor = ChatColor.RED;
                                                    }
                                                    else
                                                    {
                                                        if (parm.contains("VIOLET"))
                                                        {
                                                            selfColor = ChatColor.LIGHT_PURPLE;
                                                        }
                                                        else
                                                        {
                                                            if (parm.contains("YELLOW"))
                                                            {
                                                                selfColor = ChatColor.YELLOW;
                                                            }
                                                            else
                                                            {
                                                                if (parm.contains("WHITE"))
                                                                {
                                                                    selfColor = ChatColor.WHITE;
                                                                }
                                                                else
                                                                {
                                                                    // The warning shows the upper-cased value, not the
                                                                    // text exactly as written in the file.
                                                                    logger.warning("[" + pdfFile.getName() + "] Self color '" + parm + "' is not a valid color name.  Valid colors are: aqua, blue, cyan, gold, gray, grey, green, gold, magenta, purple, red, violet, yellow, and white. ");
                                                                    // With no color name anywhere in the value, the
                                                                    // speaker's own name is shown with RESET.
                                                                    selfColor = ChatColor.RESET;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Writes the four current settings into properties under OWNER, ADMIN, PLAYER and SELF, then
     * stores them to fileName, creating or overwriting the file. It is called from getProperties
     * when the file is missing, before parsing begins, so properties then holds these values and
     * the parsers read them straight back. Write errors are logged and printed, not rethrown.
     */
    private void saveProperties(String fileName)
    {
        OutputStream output = null;
        
        try
        {
            // The file is opened before any property is set. If it cannot be created, every
            // setProperty call is skipped, properties stays empty, and getProperties then keeps
            // all the defaults.
            output = new FileOutputStream(fileName);
            
            // Set the Owner color and name property value.
            if (ownerColor == ChatColor.AQUA)
            {
                // OWNER joins the color and the name with a comma, so getProperties can split them
                // apart again. With the defaults, this writes RED,Herobrine.
                properties.setProperty("OWNER", "AQUA," + ownerName);
            }
            else
            {
                if (ownerColor == ChatColor.BLUE)
                {
                    properties.setProperty("OWNER", "BLUE," + ownerName);
                }
                else
                {
                    if (ownerColor == ChatColor.GRAY)
                    {
                        properties.setProperty("OWNER", "GRAY," + ownerName);
                    }
                    else
                    {
                        if (ownerColor == ChatColor.GREEN)
                        {
                            properties.setProperty("OWNER", "GREEN," + ownerName);
                        }
                        else
                        {
                            if (ownerColor == ChatColor.GOLD)
                            {
                                properties.setProperty("OWNER", "GOLD," + ownerName);
                            }
                            else
                            {
                                if (ownerColor == ChatColor.RED)
                                {
                                    properties.setProperty("OWNER", "RED," + ownerName);
                                }
                                else
                                {
                                    if (ownerColor == ChatColor.LIGHT_PURPLE)
                                    {
                                        properties.setProperty("OWNER", "PURPLE," + ownerName);
                                    }
                                    else
                                    {
                                        if (ownerColor == ChatColor.YELLOW)
                                        {
                                            properties.setProperty("OWNER", "YELLOW," + ownerName);
                                        }
                                        else
                                        {
                                            // Reached for WHITE and for any value not tested
                                            // above.
                                            properties.setProperty("OWNER", "WHITE," + ownerName);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            
            // Set the Administrator color property value.
            if (adminColor == ChatColor.AQUA)
            {
                // ADMIN holds only the color word, drawn from the words getProperties accepts.
                // With the defaults, this writes YELLOW.
                properties.setProperty("ADMIN", "AQUA");
            }
            else
            {
                if (adminColor == ChatColor.BLUE)
                {
                    properties.setProperty("ADMIN", "BLUE");
                }
                else
                {
                    if (adminColor == ChatColor.GRAY)
                    {
                        properties.setProperty("ADMIN", "GRAY");
                    }
                    else
                    {
                        if (adminColor == ChatColor.GREEN)
                        {
                            properties.setProperty("ADMIN", "GREEN");
                        }
                        else
                        {
                            if (adminColor == ChatColor.GOLD)
                            {
                                properties.setProperty("ADMIN", "GOLD");
                            }
                            else
                            {
                                if (adminColor == ChatColor.RED)
                                {
                                    properties.setProperty("ADMIN", "RED");
                                }
                                else
                                {
                                    if (adminColor == ChatColor.LIGHT_PURPLE)
                                    {
                                        properties.setProperty("ADMIN", "PURPLE");
                                    }
                                    else
                                    {
                                        if (adminColor == ChatColor.YELLOW)
                                        {
                                            properties.setProperty("ADMIN", "YELLOW");
                                        }
                                        else
                                        {
                                            properties.setProperty("ADMIN", "WHITE,");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            
            // Set the Player color property value.
            if (playerColor == ChatColor.AQUA)
            {
                // Same mapping for the player color. With the defaults, this writes GREEN.
                properties.setProperty("PLAYER", "AQUA");
            }
            else
            {
                if (playerColor == ChatColor.BLUE)
                {
                    properties.setProperty("PLAYER", "BLUE");
                }
                else
                {
                    if (playerColor == ChatColor.GRAY)
                    {
                        properties.setProperty("PLAYER", "GRAY");
                    }
                    else
                    {
                        if (playerColor == ChatColor.GREEN)
                        {
                            properties.setProperty("PLAYER", "GREEN");
                        }
                        else
                        {
                            if (playerColor == ChatColor.GOLD)
                            {
                                properties.setProperty("PLAYER", "GOLD");
                            }
                            else
                            {
                                if (playerColor == ChatColor.RED)
                                {
                                    properties.setProperty("PLAYER", "RED");
                                }
                                else
                                {
                                    if (playerColor == ChatColor.LIGHT_PURPLE)
                                    {
                                        properties.setProperty("PLAYER", "PURPLE");
                                    }
                                    else
                                    {
                                        if (playerColor == ChatColor.YELLOW)
                                        {
                                            properties.setProperty("PLAYER", "YELLOW");
                                        }
                                        else
                                        {
                                            properties.setProperty("PLAYER", "WHITE,");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Set the Self color property value.
            if (selfColor == ChatColor.AQUA)
            {
                // Same mapping for the self color. With the defaults, this writes BLUE.
                properties.setProperty("SELF", "AQUA");
            }
            else
            {
                if (selfColor == ChatColor.BLUE)
                {
                    properties.setProperty("SELF", "BLUE");
                }
                else
                {
                    if (selfColor == ChatColor.GRAY)
                    {
                        properties.setProperty("SELF", "GRAY");
                    }
                    else
                    {
                        if (selfColor == ChatColor.GREEN)
                        {
                            properties.setProperty("SELF", "GREEN");
                        }
                        else
                        {
                            if (selfColor == ChatColor.GOLD)
                            {
                                properties.setProperty("SELF", "GOLD");
                            }
                            else
                            {
                                if (selfColor == ChatColor.RED)
                                {
                                    properties.setProperty("SELF", "RED");
                                }
                                else
                                {
                                    if (selfColor == ChatColor.LIGHT_PURPLE)
                                    {
                                        properties.setProperty("SELF", "PURPLE");
                                    }
                                    else
                                    {
                                        if (selfColor == ChatColor.YELLOW)
                                        {
                                            properties.setProperty("SELF", "YELLOW");
                                        }
                                        else
                                        {
                                            properties.setProperty("SELF", "WHITE,");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            
            // Properties.store writes each entry as a key=value line, and the order of entries in
            // the file is not fixed. The null argument adds no comment text of its own.
            properties.store(output, null);
        }
        catch (IOException oops)
        {
            // Logged and printed only. Because getProperties still parses properties afterwards,
            // any values that were set in memory still take effect for this run.
            logger.severe("[" + pdfFile.getName() + "] Error writing properties file '" + fileName + "'. ");
            oops.printStackTrace(System.err);
        }
        finally
        {
            // Closes only a stream that was actually opened. A failure while closing is printed
            // and otherwise ignored.
            if (output != null)
            {
                try { output.close(); } catch (IOException oops) { oops.printStackTrace(System.err); }
            }
        }
    }
    
    // True when the player holds a debug stick in either hand.
    private boolean opStick(Player player)
    {
        // Starts false and becomes true as soon as either hand holds a debug stick.
        boolean stick = false;
        
        // The main hand is checked first. The off hand is checked only when the main hand holds
        // something else, so a stick in either hand is enough.
        if (player.getInventory().getItemInMainHand().getType().equals(Material.DEBUG_STICK))
        {
            stick = true;
        }
        else
        {
            if (player.getInventory().getItemInOffHand().getType().equals(Material.DEBUG_STICK))
            {
                stick = true;
            }
        }
        
        // Used only together with isOp() in the chat handler, so holding the stick on its own
        // grants nothing.
        return stick;
    }
    
    /**
     * LOW priority runs this handler before NORMAL and later ones. An event that an earlier
     * handler already cancelled is left alone. Otherwise the event is cancelled, so the server
     * sends no copy of its own, and this handler sends one line to each online player itself.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void AsyncPlayerChat(AsyncPlayerChatEvent event)
    {
        // Respects cancellation by handlers at LOWEST priority, so a message another handler has
        // blocked is not re-sent here.
        if (!event.isCancelled())
        {
            // The speaker is read once and reused for every listener in the loop below.
            Player speaker = event.getPlayer();
            // Cancelling stops the normal broadcast of this message. Handlers running at later
            // priorities will see the event as cancelled.
            event.setCancelled(true);
            
            // Every online player receives a copy, the speaker included. The player collection is
            // fetched once per chat event.
            List<Player> listeners = (List<Player>) getServer().getOnlinePlayers();
            // The color is chosen separately for each listener, because the self rule depends on
            // who is receiving the copy.
            for (int listenerIndex = 0; listenerIndex < listeners.size(); listenerIndex++)
            {
                // The current recipient; only the self rule looks at who this is.
                Player listener = listeners.get(listenerIndex);
                // The owner rule comes first: the speaker must be an op and have the configured
                // owner name, ignoring case. With the defaults, an op named herobrine appears in
                // RED to every listener, themselves included, so ownerColor takes precedence over
                // selfColor.
                if (speaker.isOp() && speaker.getName().equalsIgnoreCase(ownerName))
                {
                    // Format: a white "<", the colored name, a white "> ", the message, then
                    // RESET. For example, when the owner says hi, each listener sees "<Herobrine>
                    // hi" with the name in ownerColor.
                    listener.sendMessage(ChatColor.WHITE + "<" + ownerColor + speaker.getName() + ChatColor.WHITE + "> " + event.getMessage() + ChatColor.RESET);
                }
                else
                {
                    // An op who is not the owner gets adminColor only while holding a debug stick
                    // in either hand. Without one, the op is colored like any other speaker,
                    // including the self rule below.
                    if (speaker.isOp() && opStick(speaker))
                    {
                        listener.sendMessage(ChatColor.WHITE + "<" + adminColor + speaker.getName() + ChatColor.WHITE + "> " + event.getMessage() + ChatColor.RESET);
                    }
                    else
                    {
                        // Compares unique IDs rather than names to decide whether this copy is
                        // going back to the speaker.
                        if (speaker.getUniqueId().equals(listener.getUniqueId()))
                        {
                            // Only the speaker's own copy uses selfColor. With the defaults, a
                            // player named Alex who says hi sees "<Alex> hi" with the name in
                            // BLUE.
                            listener.sendMessage(ChatColor.WHITE + "<" + selfColor + speaker.getName() + ChatColor.WHITE + "> " + event.getMessage() + ChatColor.RESET);
                        }
                        else
                        {
                            // Every other listener sees the speaker in playerColor. With the
                            // defaults, the same message from Alex shows the name in GREEN.
                            listener.sendMessage(ChatColor.WHITE + "<" + playerColor + speaker.getName() + ChatColor.WHITE + "> " + event.getMessage() + ChatColor.RESET);
                        }
                    }
                }
            }
        }
    }
}
