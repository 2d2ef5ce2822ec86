// Stand-in for Ad Astra's ServerboundSetFlagUrlPacket, so the mod runs here without Ad Astra: on the
// server it sets the flag's URL unchecked, as Ad Astra does.
package earth.terrarium.adastra.common.network.messages;

import earth.terrarium.adastra.common.blockentities.flag.FlagBlockEntity;
import earth.terrarium.adastra.common.blockentities.flag.content.UrlContent;

import host.Mixins;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public record ServerboundSetFlagUrlPacket(BlockPos pos, String url) {
    public static final class Type {
        public Consumer<Player> handle(ServerboundSetFlagUrlPacket packet) {
            return player -> {
                // Where Mixin would have woven the injectors the loaded mixin configs aim at this method.
                if (Mixins.cancelledAtHead(Type.class, "lambda$handle$0", packet, player)) {
                    return;
                }
                if (player.m_9236_().m_7702_(packet.pos()) instanceof FlagBlockEntity flag) {
                    flag.setContent(UrlContent.of(packet.url()));
                }
            };
        }
    }
}
