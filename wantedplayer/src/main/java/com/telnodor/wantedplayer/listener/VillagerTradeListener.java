/*
 * Gives players whose moral discount is at least one emerald cheaper villager trades. A
 * right-click on a villager first reads the discount from MoralManager. A player who is not
 * sneaking only gets a prompt and trades normally. For a sneaking player, the villager's own
 * screen is suppressed and a separate merchant is opened instead, whose trades copy the villager's
 * with every ingredient amount reduced.
 */
package com.telnodor.wantedplayer.listener;

import com.telnodor.wantedplayer.WantedPlayer;
import com.telnodor.wantedplayer.manager.MoralManager;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.MerchantRecipe;

public class VillagerTradeListener implements Listener {

    private final WantedPlayer plugin;
    private final MoralManager moralManager;
    private final Component sneakMessage;

    public VillagerTradeListener(WantedPlayer plugin, MoralManager moralManager) {
        this.plugin = plugin;
        this.moralManager = moralManager;

        // Pre-parse the message from config using Adventure's legacy parser (supports '&' colors)
        String msg = plugin.getConfig().getString("villager-sneak-message", "&b[MORAL] Sneak to apply discount!");
        // The message is parsed once here, so a changed message in config.yml only shows once a
        // new listener instance is built.
        this.sneakMessage = LegacyComponentSerializer.legacyAmpersand().deserialize(msg);
    }

    @EventHandler
    public void onVillagerInteract(PlayerInteractEntityEvent event) {
        if (!(event.getRightClicked() instanceof Villager)) return;

        Player player = event.getPlayer();
        double discountEmeralds = moralManager.getDiscountEmeralds(player.getUniqueId());

        // A discount below 1.0, such as 0.7, would floor to zero, so these players get neither the
        // prompt nor the discounted screen.
        if (discountEmeralds < 1.0) return;

        if (!player.isSneaking()) {
            player.sendMessage(sneakMessage);
            return;
        }

        // Cancelling the interaction keeps the villager's own trade window from opening.
        event.setCancelled(true);
        Villager villager = (Villager) event.getRightClicked();
        int discount = (int) Math.floor(discountEmeralds);

        // Create a fake merchant (preserving the villager's name if it exists, or giving it a default one)
        Merchant merchant = Bukkit.createMerchant(villager.getName() != null ? villager.getName() : "Villager (Discounted)");

        List<MerchantRecipe> newRecipes = new ArrayList<>();

        for (MerchantRecipe original : villager.getRecipes()) {
            ItemStack result = original.getResult();

            // The copy keeps the original result, use counts and experience settings, and the
            // ingredients are added separately below.
            MerchantRecipe discountedRecipe = new MerchantRecipe(
                    result,
                    original.getUses(),
                    original.getMaxUses(),
                    original.hasExperienceReward(),
                    original.getVillagerExperience(),
                    original.getPriceMultiplier()
            );

            for (ItemStack ingredient : original.getIngredients()) {
                ItemStack discountedIngredient = ingredient.clone();
                // Every ingredient, not only emeralds, loses the whole discount but never drops
                // below one. With a discount of 2, 5 emeralds become 3 and a single book stays at
                // 1.
                int newAmount = Math.max(1, discountedIngredient.getAmount() - discount);
                discountedIngredient.setAmount(newAmount);
                discountedRecipe.addIngredient(discountedIngredient);
            }
            newRecipes.add(discountedRecipe);
        }

        merchant.setRecipes(newRecipes);
        player.openMerchant(merchant, true);
    }
}
