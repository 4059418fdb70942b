// Stand-in for Minecraft's GoalSelector (host, not served): by priority, a goal not running starts when it can,
// and a running goal ticks while it can go on and is stopped otherwise.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoalSelector {
    public final Set<WrappedGoal> f_25345_ = new LinkedHashSet<>();

    public void m_25352_(int priority, Goal goal) { f_25345_.add(new WrappedGoal(priority, goal)); }

    public void tick() {
        for (WrappedGoal wrapped : f_25345_.stream().sorted(Comparator.comparingInt(w -> w.f_25995_)).toList()) {
            if (!f_25345_.contains(wrapped)) continue;
            Goal goal = wrapped.f_25994_;
            if (wrapped.running && !goal.m_8045_()) {
                wrapped.m_8041_();
            } else if (!wrapped.running && goal.m_8036_()) {
                wrapped.running = true;
                goal.m_8056_();
            }
            if (wrapped.running) goal.m_8037_();
        }
    }
}
