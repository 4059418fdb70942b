// Stand-in for Minecraft's Player (host, not served): its UUID comes from its name, as on an offline server. It
// attacks through AttackEntityCallback (falling, the hit is a critical one), raises a shield held
// in either hand, and a disabled shield can't be raised for 100 ticks.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public abstract class Player extends LivingEntity {
    private final String name;
    private int shieldCooldown;

    protected Player(Level level, String name) {
        super(level, 20.0F);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() { return name; }

    public void attack(Entity target) {
        InteractionResult result = AttackEntityCallback.EVENT.invoker()
                .interact(this, m_9236_(), InteractionHand.MAIN_HAND, target, new EntityHitResult(target));
        if (result == InteractionResult.PASS && target instanceof LivingEntity living) {
            boolean critical = f_19789_ > 0 && !m_20096_();
            living.hurt(m_269291_().m_269075_(this), critical ? 1.5F : 1.0F);
        }
    }

    public boolean raiseShield() {
        blocking = shieldCooldown == 0 && (m_21205_().m_150930_(Items.f_42740_) || m_21206_().m_150930_(Items.f_42740_));
        return blocking;
    }

    public void lowerShield() { blocking = false; }

    public void m_36384_(boolean sprinting) {
        blocking = false;
        shieldCooldown = 100;
    }

    @Override
    public void tick() {
        if (shieldCooldown > 0) shieldCooldown--;
        super.tick();
    }
}
