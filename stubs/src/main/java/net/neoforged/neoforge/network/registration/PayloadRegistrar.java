// Stand-in for NeoForge's PayloadRegistrar: records each payload's codec, handler and side for PacketDistributor.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** One registration: the side that handles it (toServer) and the version of its registrar. */
    public record Registration<T extends CustomPacketPayload>(
            CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler,
            boolean toServer, String version) {
    }

    public static final Map<ResourceLocation, Registration<?>> REGISTRATIONS = new LinkedHashMap<>();

    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(
            CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        return register(new Registration<>(type, codec, handler, true, version));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(
            CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        return register(new Registration<>(type, codec, handler, false, version));
    }

    private PayloadRegistrar register(Registration<?> registration) {
        // The first registration of an id wins; a second one for the same id, on either side,
        // throws and leaves the map unchanged.
        if (REGISTRATIONS.putIfAbsent(registration.type().id(), registration) != null)
            throw new IllegalStateException("Payload " + registration.type().id() + " is already registered");
        return this;
    }
}
