// Stand-in for the Bukkit server API, which no registry here serves: the chat colours that MyPlugin
// uses. Each one prints as its chat formatting code, the section sign and a letter or digit.
package org.bukkit;

public enum ChatColor
{
    AQUA('b'),
    BLUE('9'),
    GOLD('6'),
    GRAY('7'),
    GREEN('a'),
    LIGHT_PURPLE('d'),
    RED('c'),
    YELLOW('e'),
    WHITE('f'),
    RESET('r');

    private final char code;

    ChatColor(char code)
    {
        this.code = code;
    }

    @Override
    public String toString()
    {
        return "\u00A7" + code;
    }
}
