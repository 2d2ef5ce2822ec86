// Stand-in for Minecraft's MultiBufferSource, so the mod runs here without the game: buffers record
// the vertices they are given, per render type, so a frame can be summarised.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** One finished vertex: its position after the pose, its colour (ARGB) and texture coordinates. */
    record Vertex(float x, float y, float z, int argb, float u, float v, Vector3f normal) {
    }

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, List<Vertex>> building = new LinkedHashMap<>();
        /** What endBatch drew, per render type, in order. */
        public final Map<RenderType, List<Vertex>> drawn = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            // Every type keeps its own list until ended; the game's buffer source ends the
            // previous batch when a different non-fixed type is requested.
            return new Recorder(building.computeIfAbsent(type, t -> new ArrayList<>()));
        }

        public void m_109912_(RenderType type) {
            List<Vertex> vertices = building.remove(type);
            if (vertices != null) {
                drawn.computeIfAbsent(type, t -> new ArrayList<>()).addAll(vertices);
            }
        }

        public void endBatch() {
            for (RenderType type : List.copyOf(building.keySet())) {
                m_109912_(type);
            }
        }
    }

    final class Recorder implements VertexConsumer {
        private final List<Vertex> out;
        private final Vector4f position = new Vector4f();
        private final Vector3f normal = new Vector3f();
        private int argb = -1;
        private float u;
        private float v;

        Recorder(List<Vertex> out) {
            this.out = out;
        }

        @Override
        public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
            pose.transform(position.set(x, y, z, 1.0F));
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            argb = alpha << 24 | red << 16 | green << 8 | blue;
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            this.u = u;
            this.v = v;
            return this;
        }

        @Override
        public VertexConsumer m_86008_(int overlay) {
            // Overlay here and light below are dropped, as a recorded Vertex has no field for
            // them.
            return this;
        }

        @Override
        public VertexConsumer m_85969_(int light) {
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            normal.set(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z) {
            // Normalised here; the game passes the transformed normal on without normalising.
            matrix.transform(normal.set(x, y, z)).normalize();
            return this;
        }

        @Override
        public void m_5752_() {
            out.add(new Vertex(position.x, position.y, position.z, argb, u, v, new Vector3f(normal)));
        }
    }
}
