// Stand-in for Minecraft's SoundEvents (host, not served): the constants the mod plays, named as it names them.
package net.minecraft.sounds;

public class SoundEvents {
    public static final SoundEvent f_11871_ = new SoundEvent("f_11871_");
    public static final SoundEvent f_12346_ = new SoundEvent("f_12346_");
    public static final SoundEvent f_12619_ = new SoundEvent("f_12619_");
    public static final SoundEvent f_12382_ = new SoundEvent("f_12382_");
}
