// Stand-in for Minecraft's Holder (host, not served).
package net.minecraft.core;

@FunctionalInterface
public interface Holder<T> {
    T m_203334_();
}
