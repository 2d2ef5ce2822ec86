/*
 * Binds FlagRenderer to the blank flag's block entity type when the client registers renderers;
 * the annotation subscribes this on the mod bus, on the client only.
 */
package com.solratro;

import com.solratro.client.FlagRenderer;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = SolraTro.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientMod {
    private ClientMod() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(SolraTro.FLAG_BLOCK_ENTITY.get(), FlagRenderer::new);
    }
}
