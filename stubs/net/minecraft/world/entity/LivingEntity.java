// Stand-in for Minecraft's LivingEntity (host, not served): attributes, hands, health and hurting. Hurting fires
// ALLOW_DAMAGE, lowers health (a raised shield takes the blow), notes the attacker's last hurt
// mob, and at 0 health the entity dies and AFTER_DEATH fires.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private float health;
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;
    protected boolean blocking;
    private boolean usingItem;
    public boolean climbing;
    public boolean fallFlying;
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    private DamageSource lastDamageSource;
    public int f_20916_;

    protected LivingEntity(Level level, float maxHealth) {
        super(level);
        this.health = maxHealth;
        setBaseValue(Attributes.f_22279_, 0.1);
        setBaseValue(Attributes.f_22278_, 0.0);
    }

    protected void setBaseValue(Attribute attribute, double value) {
        attributes.put(attribute, new AttributeInstance(value));
    }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }
    public ItemStack m_21205_() { return mainHand; }
    public ItemStack m_21206_() { return offHand; }
    public boolean m_21254_() { return blocking; }
    public boolean m_21255_() { return fallFlying; }
    public boolean m_6147_() { return climbing; }
    public boolean m_6117_() { return usingItem; }
    public LivingEntity m_21214_() { return lastHurtMob; }
    public int m_21215_() { return lastHurtMobTimestamp; }
    public DamageSource m_21225_() { return lastDamageSource; }
    public float getHealth() { return health; }

    @Override
    public boolean m_6084_() { return super.m_6084_() && health > 0; }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack; else offHand = stack;
    }

    public void startUsingItem() { usingItem = true; }
    public void stopUsingItem() { usingItem = false; }

    public boolean hurt(DamageSource source, float amount) {
        // No invulnerability ticks are checked, so each call in the same tick lowers health again,
        // unlike Minecraft, which ignores hits while the entity is still invulnerable.
        if (!m_6084_() || !ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) {
            return false;
        }
        // A raised shield here stops any blow whole, from any side, and armor lowers nothing;
        // Minecraft blocks only blows from the front and reduces the rest by armor.
        health = Math.max(0, health - (blocking ? 0 : amount));
        f_20916_ = 10;
        lastDamageSource = source;
        if (source.m_7639_() instanceof LivingEntity attacker) {
            attacker.lastHurtMob = this;
            attacker.lastHurtMobTimestamp = attacker.f_19797_;
        }
        if (health <= 0) {
            ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        }
        return true;
    }

    @Override
    public void tick() {
        if (f_20916_ > 0) f_20916_--;
        super.tick();
    }
}
