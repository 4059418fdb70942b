// Stand-in for Minecraft's MutableComponent (host, not served): text with appended parts; the stand-in prints
// text only, so a colour is accepted and not kept.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final StringBuilder text;

    MutableComponent(String text) { this.text = new StringBuilder(text); }

    public MutableComponent m_130940_(ChatFormatting format) { return this; }

    public MutableComponent m_7220_(Component sibling) {
        text.append(sibling.getString());
        return this;
    }

    @Override
    public String getString() { return text.toString(); }
}
