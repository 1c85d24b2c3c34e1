/*
 * Holds an inner function object that pairs two values of one type.
 */
package kotlinx.coroutines.channels

import kotlin.Pair
import kotlin.jvm.functions.Function2

public class ChannelsKt__Channels_commonKt_zip1<E> {
    inner class zip1: Function2<E, E, Pair<E, E>>{
        override fun invoke(p1: E, p2: E): Pair<E, E> {
            return p1 to p2
        }
    }
}
