// Stand-in for Minecraft's WrappedGoal (host, not served): a goal, its priority and whether it runs; stopping it
// stops the goal if it runs.
package net.minecraft.world.entity.ai.goal;

public class WrappedGoal extends Goal {
    public final Goal f_25994_;
    public final int f_25995_;
    boolean running;

    WrappedGoal(int priority, Goal goal) {
        this.f_25995_ = priority;
        this.f_25994_ = goal;
    }

    public boolean isRunning() { return running; }

    @Override
    public boolean m_8036_() { return f_25994_.m_8036_(); }

    @Override
    public void m_8041_() {
        if (running) {
            running = false;
            f_25994_.m_8041_();
        }
    }
}
