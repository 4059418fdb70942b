// Stand-in for Brigadier's CommandNode (host, not served): a literal with its children.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final Command<S> command;
    private final Predicate<S> requirement;
    private final CommandNode<S> redirect;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, Command<S> command, Predicate<S> requirement, CommandNode<S> redirect) {
        this.name = name;
        this.command = command;
        this.requirement = requirement;
        this.redirect = redirect;
    }

    /**
     * A same-named child replaces the old one here; Brigadier merges their children instead.
     */
    public void addChild(CommandNode<S> node) { children.put(node.name, node); }

    public CommandNode<S> getChild(String name) { return children.get(name); }

    public Command<S> getCommand() { return command; }

    public CommandNode<S> getRedirect() { return redirect; }

    public boolean canUse(S source) { return requirement.test(source); }
}
