// Stand-in for Minecraft's Mob (host, not served): a target, goals ticked each tick, and the move and look
// controls. A wanted position is walked to at the movement speed times the speed modifier.
package net.minecraft.world.entity;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    private final MoveControl moveControl = new MoveControl();
    private final LookControl lookControl = new LookControl();
    private final RandomSource random;
    private LivingEntity target;
    protected float attackDamage = 2.0F;

    protected Mob(Level level, float maxHealth) {
        super(level, maxHealth);
        this.random = new RandomSource(level.f_46441_.nextLong());
        registerGoals();
    }

    protected void registerGoals() {
    }

    public LivingEntity m_5448_() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
    public MoveControl m_21566_() { return moveControl; }
    public LookControl m_21563_() { return lookControl; }
    public RandomSource m_217043_() { return random; }

    public boolean doHurtTarget(LivingEntity victim) {
        // Damage is the fixed attackDamage field, not Minecraft's attack damage attribute.
        return victim.hurt(m_269291_().mobAttack(this), attackDamage);
    }

    @Override
    public void tick() {
        f_21345_.tick();
        // Steps straight toward the wanted spot, at most speed times modifier a tick, with no path
        // or collision, unlike Minecraft's move control.
        if (moveControl.takeWanted()) {
            AttributeInstance speed = m_21051_(Attributes.f_22280_) != null ? m_21051_(Attributes.f_22280_) : m_21051_(Attributes.f_22279_);
            double dx = moveControl.getWantedX() - m_20185_();
            double dz = moveControl.getWantedZ() - m_20189_();
            double distance = Math.sqrt(dx * dx + dz * dz);
            double step = Math.min(distance, speed.m_22115_() * moveControl.getSpeedModifier());
            if (distance > 0) moveHorizontally(dx / distance * step, dz / distance * step);
        }
        if (lookControl.getLookAt() != null) lookAt(lookControl.getLookAt());
        super.tick();
    }
}
