// Stand-in for the Bukkit server API, which no registry here serves: an online player. Every line
// sent to the player is kept, for the stand-in server to show.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player
{
    private final String name;
    private final boolean op;
    private final UUID uniqueId = UUID.randomUUID();
    private final PlayerInventory inventory;
    private final List<String> received = new ArrayList<>();

    public Player(String name, boolean op, Material mainHand, Material offHand)
    {
        this.name = name;
        this.op = op;
        this.inventory = new PlayerInventory(new ItemStack(mainHand), new ItemStack(offHand));
    }

    public String getName()
    {
        return name;
    }

    public boolean isOp()
    {
        return op;
    }

    public UUID getUniqueId()
    {
        return uniqueId;
    }

    public PlayerInventory getInventory()
    {
        return inventory;
    }

    public void sendMessage(String message)
    {
        received.add(message);
    }

    public List<String> getReceived()
    {
        return received;
    }
}
