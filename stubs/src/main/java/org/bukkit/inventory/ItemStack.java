// Stand-in for the Paper API (not served by the registries here).
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack implements Cloneable {

    private final Material type;
    private int amount;

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }

    @Override
    public ItemStack clone() {
        return new ItemStack(type, amount);
    }

    @Override
    public String toString() {
        // Prints as "1 BREAD", unlike Bukkit's "ItemStack{BREAD x 1}" form.
        return amount + " " + type;
    }
}
