// Stand-in for Minecraft's MoveControl (host, not served): keeps the position and speed it was last
// given; the stand-in walks on a flat floor, so the height is not kept.
package net.minecraft.world.entity.ai.control;

public class MoveControl {
    private double wantedX, wantedZ, speedModifier;
    private boolean pending;

    public void m_6849_(double x, double y, double z, double speed) {
        wantedX = x;
        wantedZ = z;
        speedModifier = speed;
        pending = true;
    }

    /** True once for each position given: the mob then takes its step. */
    public boolean takeWanted() {
        boolean was = pending;
        pending = false;
        return was;
    }

    public double getWantedX() { return wantedX; }
    public double getWantedZ() { return wantedZ; }
    public double getSpeedModifier() { return speedModifier; }
}
