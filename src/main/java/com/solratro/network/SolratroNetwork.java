package com.solratro.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class SolratroNetwork {
    private static final String PROTOCOL = "1";

    public static SimpleChannel CHANNEL;

    private SolratroNetwork() {
    }

    public static void init() {
        if (CHANNEL != null) {
            return;
        }

        CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("solratro", "main"),
            () -> PROTOCOL,
            version -> PROTOCOL.equals(version),
            version -> PROTOCOL.equals(version)
        );

        int id = 0;
        CHANNEL.registerMessage(id++, UpdateFlagUrlPacket.class, UpdateFlagUrlPacket::encode, UpdateFlagUrlPacket::decode, UpdateFlagUrlPacket::handle);
    }
}
