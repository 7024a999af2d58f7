// Stand-in for the Paper server's console, and the start: enables the plug-in named by plugin.yml,
// then turns each line of standard input into a player's command or event.
package stubs;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Console {

    private final Server server;
    private final JavaPlugin plugin;
    private final Map<String, Command> commands = new HashMap<>();
    private final CommandSender consoleSender = new CommandSender() {
        @Override
        public String getName() { return "CONSOLE"; }
        @Override
        public void sendMessage(Component message) { server.tell(this, message); }
        @Override
        public boolean hasPermission(String permission) { return true; }
    };

    @SuppressWarnings("unchecked")
    public Console(File dataFolder, PrintStream out) throws IOException, ReflectiveOperationException {
        server = new Server(out);
        Bukkit.setServer(server);
        Map<String, Object> description;
        try (InputStream in = Console.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        ((Map<String, Map<String, String>>) description.get("commands")).forEach((name, entry) ->
                commands.put(name, new Command(entry.get("usage"), entry.get("permission"))));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(server, dataFolder, commands);
        // Unlike Paper, no onLoad call comes before onEnable.
        plugin.onEnable();
    }

    /**
     * Runs one console line; false once the server has stopped.
     */
    public boolean execute(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                case "stop" -> {
                    plugin.onDisable();
                    server.getScheduler().cancelTasks(plugin);
                    return false;
                }
                case "join" -> server.join(words[1]);
                case "quit" -> {
                    Player player = online(words[1]);
                    server.getPluginManager().callEvent(new PlayerQuitEvent(player));
                    player.setOnline(false);
                }
                case "op" -> online(words[1]).setOp(true);
                case "chat" -> chat(online(words[1]), String.join(" ", Arrays.copyOfRange(words, 2, words.length)));
                case "kill" -> {
                    Player victim = online(words[1]);
                    victim.setKiller(words.length > 2 ? online(words[2]) : null);
                    server.getPluginManager().callEvent(new PlayerDeathEvent(victim));
                }
                case "sneak" -> online(words[1]).setSneaking(words[2].equals("on"));
                case "move" -> {
                    World world = server.getWorld(words[2]);
                    if (world == null) throw new IllegalArgumentException("no world named " + words[2]);
                    online(words[1]).teleport(new Location(world, Double.parseDouble(words[3]),
                            Double.parseDouble(words[4]), Double.parseDouble(words[5]), 0, 0));
                }
                case "villager" -> villager(online(words[1]), Arrays.copyOfRange(words, 2, words.length));
                default -> command(words);
            }
        } catch (RuntimeException e) {
            server.tell(consoleSender, Component.text("Error: " + e));
        }
        return true;
    }

    private Player online(String name) {
        // The name must match in case here, whereas Bukkit's getPlayerExact ignores case.
        Player player = server.getPlayerExact(name);
        if (player == null) throw new IllegalArgumentException("no player online named " + name);
        return player;
    }

    private void command(String[] words) {
        if (words.length < 2 || !words[1].startsWith("/")) throw new IllegalArgumentException("unknown line");
        CommandSender sender = words[0].equals("console") ? consoleSender : online(words[0]);
        // The label is matched exactly as typed, unlike Bukkit, which lower-cases it and also
        // accepts aliases and plugin-prefixed names.
        String label = words[1].substring(1);
        Command command = commands.get(label);
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command: " + label));
            return;
        }
        command.execute(sender, label, Arrays.copyOfRange(words, 2, words.length));
    }

    private void chat(Player player, String text) {
        AsyncChatEvent event = new AsyncChatEvent(player, Component.text(text));
        // Handlers run on the console's thread, whereas Paper fires AsyncChatEvent for player chat
        // off the main thread.
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) server.broadcast(Component.text("<" + player.getName() + "> " + text));
    }

    /**
     * The player right-clicks a villager whose trades each cost the given emeralds for one bread.
     */
    private void villager(Player player, String[] prices) {
        Villager villager = new Villager("Villager");
        for (String price : prices) {
            MerchantRecipe recipe = new MerchantRecipe(new ItemStack(Material.BREAD, 1), 0, 12, true, 1, 0.05f);
            recipe.addIngredient(new ItemStack(Material.EMERALD, Integer.parseInt(price)));
            villager.getRecipes().add(recipe);
        }
        PlayerInteractEntityEvent event = new PlayerInteractEntityEvent(player, villager);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) player.openMerchant(villager, false);
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(new File("plugins", "WantedPlayer"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!console.execute(line)) return;
        }
        console.execute("stop");
    }
}
