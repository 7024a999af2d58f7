// Stand-in for the Paper API (not served by the registries here): a trade window's title and recipes.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class Merchant {

    private final String title;
    private List<MerchantRecipe> recipes = new ArrayList<>();

    public Merchant(String title) {
        this.title = title;
    }

    public String getTitle() { return title; }
    public List<MerchantRecipe> getRecipes() { return recipes; }
    public void setRecipes(List<MerchantRecipe> recipes) { this.recipes = new ArrayList<>(recipes); }
}
