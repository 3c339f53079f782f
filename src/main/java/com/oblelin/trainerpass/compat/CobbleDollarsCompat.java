package com.oblelin.trainerpass.compat;

import java.lang.reflect.Method;
import java.math.BigInteger;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;

/**
 * Optional integration with CobbleDollars. All calls are guarded by {@link #isLoaded()} so
 * the mod works unchanged without it.
 *
 * Uses reflection against CobbleDollars' internal {@code CobbleDollarsPlayer} duck-type
 * interface (fr.harmex.cobbledollars.common.utils.CobbleDollarsPlayer). These are internal
 * members, not a stable public API, so a CobbleDollars update that renames them may break
 * reflection.
 */
public final class CobbleDollarsCompat {

    private CobbleDollarsCompat() {}

    public static boolean isLoaded() {
        return FabricLoader.getInstance().isModLoaded("cobbledollars");
    }

    /**
     * Attempts to withdraw {@code amount} from the player's CobbleDollars wallet.
     *
     * @return {@code true} if the amount is not positive, or if the player had enough balance and was charged;
     *         {@code false} if CobbleDollars is absent, reflection fails, or balance is insufficient.
     */
    public static boolean tryRemove(class_3222 player, long amount) {
        // A zero or negative charge counts as paid without touching the wallet, and succeeds even
        // when CobbleDollars is absent.
        if (amount <= 0) {
            return true;
        }
        if (!isLoaded()) {
            return false;
        }
        try {
            Class<?> playerClass = Class.forName("fr.harmex.cobbledollars.common.utils.CobbleDollarsPlayer");
            // The wallet accessors exist only on players implementing the CobbleDollars interface;
            // any other player is refused rather than charged.
            if (!playerClass.isInstance(player)) {
                return false;
            }
            Method get = playerClass.getMethod("cobbleDollars$getCobbleDollars");
            Method set = playerClass.getMethod("cobbleDollars$setCobbleDollars", BigInteger.class);

            BigInteger balance = (BigInteger) get.invoke(player);
            BigInteger cost = BigInteger.valueOf(amount);
            // On insufficient balance nothing is written, so the wallet stays unchanged.
            if (balance.compareTo(cost) < 0) {
                return false;
            }
            set.invoke(player, balance.subtract(cost));
            return true;
        } catch (Exception ignored) {
            // Missing classes or methods, invocation errors and a null balance all end here as a
            // refused charge.
            return false;
        }
    }
}
