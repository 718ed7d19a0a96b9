// Stand-in for Minecraft's StreamCodec: writes a value to a buffer and reads it back; composite codecs chain their fields in order.
package net.minecraft.network.codec;

import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Minecraft's StreamCodec also has a three-field composite and helpers such as map and apply; this
 * stub has only the composites with 1, 2, 4 and 5 fields.
 */
public interface StreamCodec<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    interface Function4<A, B, C, D, R> {
        R apply(A a, B b, C c, D d);
    }

    interface Function5<A, B, C, D, E, R> {
        R apply(A a, B b, C c, D d, E e);
    }

    static <B, C, T1> StreamCodec<B, C> composite(
            StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            Function<T1, C> factory) {
        return composite(c1, g1, c1, g1, c1, g1, c1, g1, c1, g1, (a, b, c, d, e) -> factory.apply(a), 1);
    }

    static <B, C, T1, T2> StreamCodec<B, C> composite(
            StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            StreamCodec<? super B, T2> c2, Function<C, T2> g2,
            BiFunction<T1, T2, C> factory) {
        return composite(c1, g1, c2, g2, c1, g1, c1, g1, c1, g1, (a, b, c, d, e) -> factory.apply(a, b), 2);
    }

    static <B, C, T1, T2, T3, T4> StreamCodec<B, C> composite(
            StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            StreamCodec<? super B, T2> c2, Function<C, T2> g2,
            StreamCodec<? super B, T3> c3, Function<C, T3> g3,
            StreamCodec<? super B, T4> c4, Function<C, T4> g4,
            Function4<T1, T2, T3, T4, C> factory) {
        return composite(c1, g1, c2, g2, c3, g3, c4, g4, c1, g1, (a, b, c, d, e) -> factory.apply(a, b, c, d), 4);
    }

    static <B, C, T1, T2, T3, T4, T5> StreamCodec<B, C> composite(
            StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            StreamCodec<? super B, T2> c2, Function<C, T2> g2,
            StreamCodec<? super B, T3> c3, Function<C, T3> g3,
            StreamCodec<? super B, T4> c4, Function<C, T4> g4,
            StreamCodec<? super B, T5> c5, Function<C, T5> g5,
            Function5<T1, T2, T3, T4, T5, C> factory) {
        return composite(c1, g1, c2, g2, c3, g3, c4, g4, c5, g5, factory, 5);
    }

    /** The first {@code fields} pairs are written and read in order; the rest are unused padding. */
    private static <B, C, T1, T2, T3, T4, T5> StreamCodec<B, C> composite(
            StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            StreamCodec<? super B, T2> c2, Function<C, T2> g2,
            StreamCodec<? super B, T3> c3, Function<C, T3> g3,
            StreamCodec<? super B, T4> c4, Function<C, T4> g4,
            StreamCodec<? super B, T5> c5, Function<C, T5> g5,
            Function5<T1, T2, T3, T4, T5, C> factory, int fields) {
        return new StreamCodec<>() {
            @Override
            public C decode(B buf) {
                T1 a = c1.decode(buf);
                T2 b = fields > 1 ? c2.decode(buf) : null;
                T3 c = fields > 2 ? c3.decode(buf) : null;
                T4 d = fields > 3 ? c4.decode(buf) : null;
                T5 e = fields > 4 ? c5.decode(buf) : null;
                return factory.apply(a, b, c, d, e);
            }

            @Override
            public void encode(B buf, C value) {
                c1.encode(buf, g1.apply(value));
                if (fields > 1) c2.encode(buf, g2.apply(value));
                if (fields > 2) c3.encode(buf, g3.apply(value));
                if (fields > 3) c4.encode(buf, g4.apply(value));
                if (fields > 4) c5.encode(buf, g5.apply(value));
            }
        };
    }
}
