// Stand-in for CobbleDollars' CobbleDollarsPlayer: the wallet that CobbleDollars adds to every player.
package fr.harmex.cobbledollars.common.utils;

import java.math.BigInteger;

public interface CobbleDollarsPlayer {
    BigInteger cobbleDollars$getCobbleDollars();

    void cobbleDollars$setCobbleDollars(BigInteger amount);
}
