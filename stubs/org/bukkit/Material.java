// Stand-in for the Bukkit server API, which no registry here serves: the item types a hand can hold
// here. AIR is an empty hand.
package org.bukkit;

public enum Material
{
    AIR,
    DEBUG_STICK
}
