package com.solratro.network;

import com.solratro.FlagNetwork;

import net.minecraftforge.network.simple.SimpleChannel;

public final class SolratroNetwork {
    public static SimpleChannel CHANNEL;

    private SolratroNetwork() {
    }

    public static void init() {
        if (CHANNEL != null) {
            return;
        }

        // One channel per name: the image flag's packet joins FlagNetwork's, after its ids 0 to 2.
        CHANNEL = FlagNetwork.CHANNEL;

        int id = 3;
        CHANNEL.registerMessage(id++, UpdateFlagUrlPacket.class, UpdateFlagUrlPacket::encode, UpdateFlagUrlPacket::decode, UpdateFlagUrlPacket::handle);
    }
}
