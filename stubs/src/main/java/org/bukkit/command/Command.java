// Stand-in for the Paper API (not served by the registries here): a command declared in plugin.yml.
package org.bukkit.command;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

public class Command {

    private final String usage;
    private final String permission;
    private CommandExecutor executor;

    public Command(String usage, String permission) {
        this.usage = usage;
        this.permission = permission;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /**
     * Refuses a sender without the command's permission, and prints the usage when the executor
     * returns false.
     */
    public void execute(CommandSender sender, String label, String[] args) {
        if (permission != null && !sender.hasPermission(permission)) {
            sender.sendMessage(Component.text("You do not have permission to use this command.", NamedTextColor.RED));
            return;
        }
        // An exception from the executor propagates here. Bukkit wraps it in a CommandException.
        if (!executor.onCommand(sender, this, label, args) && usage != null) {
            sender.sendMessage(Component.text(usage.replace("<command>", label)));
        }
    }
}
