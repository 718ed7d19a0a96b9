package com.alsatec.client.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.core.Direction.Axis;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Side profiles derived from a block's baked model.
 *
 * <p>Every quad of the model (the general pass plus each face) is projected
 * onto the side plane — X for an X length axis, otherwise Z, against Y — scaled
 * from the model's 0..1 space into 16-pixel space and rasterised onto a 16x16
 * occupancy grid. Results are memoised per state, axis and mirroring.</p>
 *
 * <p>Each quad is treated as convex, so its occupied cells are those whose
 * centre passes a 4-edge half-plane test.</p>
 */
public final class BakedModelProfiler {

    private BakedModelProfiler() {}

    /** Memo key: two instances with identical state measure identically. */
    private record CacheKey(BlockState state, Axis axis, boolean mirrored) {}

    private static final int N = BlockAppearance.PROFILE_RESOLUTION;
    /**
     * Entries are never evicted here; a null result is stored like any other.
     */
    private static final Map<CacheKey, boolean[]> CACHE = new HashMap<>();
    /** Fixed seed so the collected quads are deterministic. */
    private static final RandomSource RANDOM = RandomSource.create(42L);

    /** Drop every memoised profile. */
    public static void invalidate() {
        // Nothing else removes entries, so profiles measured from earlier models persist until
        // this runs.
        CACHE.clear();
    }

    /**
     * A memoised profile for this state along this length axis, mirrored or
     * not, or {@code null} when the model side is solid, empty, or
     * unresolvable.
     */
    public static boolean[] profile(BlockState state, Axis lengthAxis, boolean mirrored) {
        CacheKey key = new CacheKey(state, lengthAxis, mirrored);
        // containsKey, not a null check on get: a cached null is a hit, so failing or
        // silhouette-less states are not measured again.
        if (CACHE.containsKey(key)) return CACHE.get(key);
        boolean[] computed = compute(state, lengthAxis, mirrored);
        CACHE.put(key, computed);
        return computed;
    }

    private static boolean[] compute(BlockState state, Axis lengthAxis, boolean mirrored) {
        List<BakedQuad> quads = collectQuads(state);
        // A missing model, a failed lookup or a quad-less model all give null.
        if (quads.isEmpty()) return null;
        boolean[] out = new boolean[N * N];
        for (BakedQuad quad : quads) {
            rasterise(quad, lengthAxis, out);
        }
        boolean any = false, all = true;
        for (boolean cell : out) {
            any |= cell;
            all &= cell;
        }
        // Empty and fully filled sides carry no silhouette; both stay null.
        if (!any || all) return null;
        // Mirroring comes after the empty and full checks; it only moves cells, so the outcome of
        // those checks is unchanged.
        return mirrored ? BlockAppearance.mirror(out) : out;
    }

    private static List<BakedQuad> collectQuads(BlockState state) {
        List<BakedQuad> quads = new ArrayList<>();
        // Any exception discards the quads gathered so far, so the profile becomes null.
        try {
            BakedModel model = Minecraft.getInstance().getBlockRenderer().getBlockModel(state);
            if (model == null) return quads;
            // The general pass plus every explicit cull face.
            quads.addAll(model.getQuads(state, null, RANDOM, ModelData.EMPTY, null));
            for (Direction face : Direction.values()) {
                quads.addAll(model.getQuads(state, face, RANDOM, ModelData.EMPTY, null));
            }
        } catch (Exception ignored) {
            // A misbehaving model must not break the GUI.
            return List.of();
        }
        return quads;
    }

    private static void rasterise(BakedQuad quad, Axis lengthAxis, boolean[] out) {
        int[] v = quad.getVertices();
        // Assumes the standard 8-int block vertex layout; quads shorter than four vertices are
        // skipped.
        int stride = 8; // x,y,z,colour,u,v,light,normal
        if (v.length < stride * 4) return;
        float[] ax = new float[4];
        float[] ay = new float[4];
        for (int i = 0; i < 4; i++) {
            float x = Float.intBitsToFloat(v[i * stride]);
            float y = Float.intBitsToFloat(v[i * stride + 1]);
            float z = Float.intBitsToFloat(v[i * stride + 2]);
            // The other horizontal coordinate is dropped. For example, x = 0.25 maps to 4.0 and y
            // = 1.0 maps to 16.0 in pixel space.
            ax[i] = (lengthAxis == Axis.X ? x : z) * N;
            ay[i] = y * N;
        }
        fillPolygon(ax, ay, out);
    }

    private static void fillPolygon(float[] xs, float[] ys, boolean[] out) {
        float minX = Math.min(Math.min(xs[0], xs[1]), Math.min(xs[2], xs[3]));
        float maxX = Math.max(Math.max(xs[0], xs[1]), Math.max(xs[2], xs[3]));
        float minY = Math.min(Math.min(ys[0], ys[1]), Math.min(ys[2], ys[3]));
        float maxY = Math.max(Math.max(ys[0], ys[1]), Math.max(ys[2], ys[3]));
        // The bounds are clamped to the grid, so geometry outside 0..16 is clipped. For example,
        // minX 3.2 and maxX 7.9 test columns 3 to 8.
        int x0 = Math.max(0, (int) Math.floor(minX));
        int x1 = Math.min(N - 1, (int) Math.ceil(maxX));
        int y0 = Math.max(0, (int) Math.floor(minY));
        int y1 = Math.min(N - 1, (int) Math.ceil(maxY));
        for (int py = y0; py <= y1; py++) {
            for (int px = x0; px <= x1; px++) {
                // Only the cell centre is sampled, so a sliver thinner than half a pixel may set
                // no cell.
                if (contains(xs, ys, px + 0.5f, py + 0.5f)) {
                    out[py * N + px] = true;
                }
            }
        }
    }

    /** Point-in-convex-quad via consistent edge-side test. */
    private static boolean contains(float[] xs, float[] ys, float px, float py) {
        // Works for either winding order: a point passes when no two edges give opposite signs.
        // Points within 1e-4 of an edge line count as inside. A quad seen edge-on collapses to a
        // segment walked both ways, so it sets nothing unless it runs through a cell centre.
        boolean pos = false, neg = false;
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            float cross = (xs[j] - xs[i]) * (py - ys[i]) - (ys[j] - ys[i]) * (px - xs[i]);
            if (cross > 1e-4f) pos = true;
            else if (cross < -1e-4f) neg = true;
            if (pos && neg) return false;
        }
        return true;
    }
}
