// Stand-in for Minecraft's WrappedGoal (host, not served): a goal, its priority and whether it runs.
package net.minecraft.world.entity.ai.goal;

public class WrappedGoal {
    public final Goal f_25994_;
    public final int f_25995_;
    boolean running;

    WrappedGoal(int priority, Goal goal) {
        this.f_25995_ = priority;
        this.f_25994_ = goal;
    }

    public boolean isRunning() { return running; }
}
