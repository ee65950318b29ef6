// Stand-in for the Bukkit server API, which no registry here serves: what a player holds in each hand.
package org.bukkit.inventory;

public class PlayerInventory
{
    private final ItemStack mainHand;
    private final ItemStack offHand;

    public PlayerInventory(ItemStack mainHand, ItemStack offHand)
    {
        this.mainHand = mainHand;
        this.offHand = offHand;
    }

    public ItemStack getItemInMainHand()
    {
        return mainHand;
    }

    public ItemStack getItemInOffHand()
    {
        return offHand;
    }
}
