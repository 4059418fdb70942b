/*
 * Drives AdvancedCombatAnalyzer through one combat session per player and reads classifications
 * from what the session counted. Weapons, block placements and sprint or sneak attacks are counted
 * into the session. A record made before any session starts creates none. The preference helper
 * ends the session before starting a new one, so each check starts from zero.
 */
package com.wellerex.adaptivemobs.tracking;

import static com.wellerex.adaptivemobs.tracking.AdvancedCombatAnalyzer.WeaponPreference.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellerex.adaptivemobs.AdaptiveMobs;
import com.wellerex.adaptivemobs.Game;

import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class AnalyzerTest {
    /**
     * The item class sets the weapon kind, and STICK, a plain Item, counts as no weapon.
     */
    private static final Item SWORD_ITEM = new SwordItem("sword"), AXE_ITEM = new AxeItem("axe"), BOW_ITEM = new BowItem("bow"),
            CROSSBOW_ITEM = new CrossbowItem("crossbow"), TRIDENT_ITEM = new TridentItem("trident"), STICK = new Item("stick");

    /**
     * Ends any earlier session and starts a fresh one so that only this call's weapons count. It
     * then records each item as many times as the number after it.
     */
    private static AdvancedCombatAnalyzer.WeaponPreference preference(Game game, Object... itemsAndCounts) {
        AdvancedCombatAnalyzer analyzer = AdaptiveMobs.getCombatAnalyzer();
        analyzer.endCombatSession(game.player);
        analyzer.startCombatSession(game.player, new Zombie(game.level));
        for (int i = 0; i < itemsAndCounts.length; i += 2) {
            for (int n = 0; n < (Integer) itemsAndCounts[i + 1]; n++) {
                analyzer.recordWeaponUsed(game.player, new ItemStack((Item) itemsAndCounts[i]));
            }
        }
        return analyzer.analyzeWeaponPreference(game.player);
    }

    @Test
    void aSessionPerPlayerKeepsItsFirstTarget() {
        Game game = Game.start();
        AdvancedCombatAnalyzer analyzer = AdaptiveMobs.getCombatAnalyzer();
        // With no session yet, the record is dropped and no session is made.
        analyzer.recordSprintAttack(game.player);
        assertNull(analyzer.getSession(game.player.m_20148_()));
        Zombie first = new Zombie(game.level);
        analyzer.startCombatSession(game.player, first);
        // A second start keeps the running session and its first target.
        analyzer.startCombatSession(game.player, new Zombie(game.level));
        // An empty stack is not counted as an attack.
        analyzer.recordWeaponUsed(game.player, ItemStack.EMPTY);
        // cleanup leaves a fresh session in place.
        analyzer.cleanup();
        assertEquals(first.m_20148_(), analyzer.getSession(game.player.m_20148_()).initialTargetId);
        assertEquals(0, analyzer.getSession(game.player.m_20148_()).getTotalAttacks());
        analyzer.endCombatSession(game.player);
        assertNull(analyzer.getSession(game.player.m_20148_()));
    }

    @Test
    void weaponPreferenceFollowsTheMostUsedWeapon() {
        Game game = Game.start();
        // No weapons, or only sticks, give UNKNOWN, and stick uses are ignored even when they
        // outnumber the swords.
        assertEquals(UNKNOWN, preference(game));
        assertEquals(UNKNOWN, preference(game, STICK, 3));
        assertEquals(SWORD, preference(game, SWORD_ITEM, 2, AXE_ITEM, 1, STICK, 5));
        // The most used kind wins, whether it is melee or ranged.
        assertEquals(AXE, preference(game, AXE_ITEM, 3, BOW_ITEM, 2));
        assertEquals(BOW, preference(game, BOW_ITEM, 2, SWORD_ITEM, 1));
        assertEquals(CROSSBOW, preference(game, CROSSBOW_ITEM, 2));
        assertEquals(TRIDENT, preference(game, TRIDENT_ITEM, 2, SWORD_ITEM, 1));
        // A tie between two melee kinds falls back to MELEE_GENERAL, and a tie between two ranged
        // kinds to RANGED_GENERAL.
        assertEquals(MELEE_GENERAL, preference(game, SWORD_ITEM, 2, AXE_ITEM, 2));
        assertEquals(RANGED_GENERAL, preference(game, BOW_ITEM, 1, CROSSBOW_ITEM, 1));
    }

    @Test
    void toweringAggressiveAndStealthPlayers() {
        Game game = Game.start();
        AdvancedCombatAnalyzer analyzer = AdaptiveMobs.getCombatAnalyzer();
        // Five sword attacks fill the session before the checks below.
        preference(game, SWORD_ITEM, 5);
        analyzer.recordBlockPlacement(game.player, new Vec3(0, 64, 0));
        analyzer.recordBlockPlacement(game.player, new Vec3(0, 66.5, 0));
        // Two placements rising 2.5 blocks are not towering, but a third, 3.5 above the first, is.
        assertFalse(analyzer.isToweringPlayer(game.player));
        analyzer.recordBlockPlacement(game.player, new Vec3(0, 67.5, 0));
        assertTrue(analyzer.isToweringPlayer(game.player));

        for (int i = 0; i < 2; i++) analyzer.recordSprintAttack(game.player);
        for (int i = 0; i < 1; i++) analyzer.recordSneakAttack(game.player);
        // With five attacks, two sprint attacks and one sneak attack are below both thresholds,
        // and one more of each crosses them.
        assertFalse(analyzer.isAggressivePlayer(game.player));
        assertFalse(analyzer.isStealthPlayer(game.player));
        analyzer.recordSprintAttack(game.player);
        analyzer.recordSneakAttack(game.player);
        assertTrue(analyzer.isAggressivePlayer(game.player));
        assertTrue(analyzer.isStealthPlayer(game.player));
    }
}
