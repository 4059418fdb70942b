// Starts Adaptive Mobs in the stand-in host (stubs/) and does the host's part only: the server
// loads the mod from fabric.mod.json's main entrypoint, an operator joins and fights a zombie that
// targets them, then each line on standard input runs as that player's chat command. At the end of
// input the player leaves and the server stops, which saves profiles and config under config/.
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class Example {
    public static void main(String[] args) throws IOException {
        MinecraftServer server = new MinecraftServer("Stand-in server", 42L);
        server.start();
        ServerPlayer player = server.join("Steve", true);
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.f_42740_));

        ServerLevel level = server.overworld();
        Zombie zombie = new Zombie(level);
        zombie.setPos(player.m_20185_() + 2, player.m_20186_(), player.m_20189_());
        level.m_7967_(zombie);
        zombie.setTarget(player);

        // Twelve melee hits: every third one a jump crit, the one after it followed by a raised
        // shield, and a step aside after each.
        for (int round = 0; round < 12; round++) {
            player.lookAt(zombie);
            if (round % 3 == 0) {
                player.jump();
                tick(server, 7);
            }
            player.attack(zombie);
            if (round % 3 == 1) player.raiseShield();
            player.moveHorizontally(0, round % 2 == 0 ? 0.6 : -0.6);
            tick(server, 10);
            player.lowerShield();
        }

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (!line.isBlank()) server.runCommand(player.createCommandSourceStack(), line.trim());
        }
        server.leave(player);
        server.stop();
    }

    private static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }
}
