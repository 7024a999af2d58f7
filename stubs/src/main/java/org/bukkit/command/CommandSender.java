// Stand-in for the Paper API (not served by the registries here).
package org.bukkit.command;

import net.kyori.adventure.text.Component;

public interface CommandSender {

    String getName();

    void sendMessage(Component message);

    boolean hasPermission(String permission);
}
