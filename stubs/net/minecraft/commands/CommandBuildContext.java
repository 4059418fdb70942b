// Stand-in for Minecraft's CommandBuildContext (host, not served): the stand-in has no registries to look up.
package net.minecraft.commands;

public interface CommandBuildContext {
}
