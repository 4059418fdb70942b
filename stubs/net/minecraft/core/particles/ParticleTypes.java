// Stand-in for Minecraft's ParticleTypes (host, not served): the constants the mod sends, named as it names them.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final ParticleOptions f_123792_ = new ParticleOptions("f_123792_");
    public static final ParticleOptions f_123797_ = new ParticleOptions("f_123797_");
    public static final ParticleOptions f_123808_ = new ParticleOptions("f_123808_");
    public static final ParticleOptions f_123766_ = new ParticleOptions("f_123766_");
    public static final ParticleOptions f_123762_ = new ParticleOptions("f_123762_");
    public static final ParticleOptions f_123746_ = new ParticleOptions("f_123746_");
    public static final ParticleOptions f_123796_ = new ParticleOptions("f_123796_");
}
