/*
 * Registers the mod's blocks, items and block entity type, and defines the flag block. The
 * constructor attaches the deferred registers and a creative-tab listener to the mod event bus,
 * registers FlagNetwork and creates SolratroMod. FlagBlock is a thin pane you can walk through,
 * and its placement, survival and neighbour-update rules decide where flags may stand. Its block
 * entity stores the pixels, and right-clicking an unlocked flag on the client opens the editor.
 */
package com.solratro;

import com.solratro.client.ClientHooks;
import com.solratro.client.FlagBreakParticles;

import java.util.function.Consumer;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.client.extensions.common.IClientBlockExtensions;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(SolraTro.MOD_ID)
public class SolraTro {
    public static final String MOD_ID = "solratro";
    /**
     * Shared with BlankFlagItem and FlagGroup to read and set a flag's facing.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, MOD_ID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, MOD_ID);

    /**
     * Properties are copied from a vanilla block, then set with no occlusion, strength 0.1 and no
     * collision.
     */
    public static final RegistryObject<Block> BLANK_FLAG = BLOCKS.register("blank_flag",
        () -> new FlagBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50041_)
            .m_60955_()
            .m_222994_()
            .m_60978_(0.1F)
            .m_60910_()));
    public static final RegistryObject<Block> FLAG_POLE = BLOCKS.register("flag_pole",
        () -> new FlagPoleBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50183_)
            .m_60955_()
            .m_60978_(1.0F)));

    public static final RegistryObject<Item> BLANK_FLAG_ITEM = ITEMS.register("blank_flag", () -> new BlankFlagItem(new Item.Properties()));
    public static final RegistryObject<Item> FLAG_POLE_ITEM = ITEMS.register("flag_pole", () -> new BlockItem(FLAG_POLE.get(), new Item.Properties()));

    /**
     * Only BLANK_FLAG is listed as a valid block for this type; FlagBlockEntity's constructor
     * picks SolratroMod's type for that mod's flag block instead.
     */
    public static final RegistryObject<BlockEntityType<FlagBlockEntity>> FLAG_BLOCK_ENTITY = BLOCK_ENTITIES.register("flag",
        () -> BlockEntityType.Builder.m_155273_(FlagBlockEntity::new, BLANK_FLAG.get()).m_58966_(null));

    public SolraTro() {
        // The registers must be attached during construction, so their entries exist when the
        // registry events fire.
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        bus.addListener(this::addCreative);
        FlagNetwork.register();
        new SolratroMod(FMLJavaModLoadingContext.get());
    }

    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        // Both items go into this single creative tab.
        if (event.getTabKey() == CreativeModeTabs.f_256788_) {
            event.accept(BLANK_FLAG_ITEM);
            event.accept(FLAG_POLE_ITEM);
        }
    }

    public static class FlagBlock extends HorizontalDirectionalBlock implements EntityBlock {
        /**
         * Each shape is a pane 2 pixels thick through the block centre. PLANE_NS spans the full X
         * range at Z 7 to 9, and PLANE_EW spans the full Z range at X 7 to 9.
         */
        private static final VoxelShape PLANE_NS = Block.m_49796_(0.0D, 0.0D, 7.0D, 16.0D, 16.0D, 9.0D);
        private static final VoxelShape PLANE_EW = Block.m_49796_(7.0D, 0.0D, 0.0D, 9.0D, 16.0D, 16.0D);

        public FlagBlock(BlockBehaviour.Properties properties) {
            super(properties);
            // New states face NORTH until placement sets the facing.
            m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
            builder.m_61104_(f_54117_);
        }

        @Override
        public void initializeClient(Consumer<IClientBlockExtensions> consumer) {
            consumer.accept(new IClientBlockExtensions() {
                @Override
                public boolean addDestroyEffects(BlockState state, Level level, BlockPos pos, ParticleEngine manager) {
                    return FlagBreakParticles.addDestroyEffects(state, level, pos, manager);
                }
            });
        }

        @Override
        public RenderShape m_7514_(BlockState state) {
            // No block model is drawn, so the block entity renderer alone draws the flag.
            return RenderShape.ENTITYBLOCK_ANIMATED;
        }

        @Override
        public BlockEntity m_142194_(BlockPos pos, BlockState state) {
            return new FlagBlockEntity(pos, state);
        }

        @Override
        public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            // A flag facing east or west lies along X, which matches FlagGroup joining such flags
            // to the east and west.
            return switch (state.m_61143_(f_54117_)) {
                case EAST, WEST -> PLANE_NS;
                case NORTH, SOUTH -> PLANE_EW;
                default -> PLANE_NS;
            };
        }

        @Override
        public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            // With an empty collision shape entities pass through, and the empty occlusion shape
            // below keeps the flag from hiding neighbouring faces.
            return Shapes.m_83040_();
        }

        @Override
        public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) {
            return Shapes.m_83040_();
        }

        /**
         * This must agree with BlankFlagItem.m_5965_, which applies the same two rules. The
         * context's position is where the flag goes, so the clicked block lies behind it.
         */
        @Override
        public BlockState m_5573_(BlockPlaceContext context) {
            Level level = context.m_43725_();
            BlockPos clicked = context.m_8083_().m_121945_(context.m_43719_().m_122424_());
            Direction face = context.m_43719_();
            BlockState support = level.m_8055_(clicked);
            if (support.m_60713_(SolraTro.FLAG_POLE.get()) && face.m_122434_().m_122479_()) {
                return m_49966_().m_61124_(f_54117_, face);
            }
            if (support.m_60713_(SolraTro.BLANK_FLAG.get()) && support.m_61138_(f_54117_) && face.m_122434_().m_122479_()) {
                return m_49966_().m_61124_(f_54117_, support.m_61143_(f_54117_));
            }
            // Null when neither rule applies, which cancels the placement.
            return null;
        }

        @Override
        public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
            // The flag survives with a pole directly behind it, opposite its facing, or with any
            // horizontal neighbour that is a flag of the same facing. Two same-facing flags side
            // by side hold each other up even with no pole. Example: a flag facing north at
            // (0,64,0) is held by a pole at (0,64,1).
            Direction facing = state.m_61143_(f_54117_);
            if (level.m_8055_(pos.m_121945_(facing.m_122424_())).m_60713_(SolraTro.FLAG_POLE.get())) {
                return true;
            }
            // Neighbours in front and behind count, as well as those beside it.
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                BlockState neighbor = level.m_8055_(pos.m_121945_(direction));
                if (neighbor.m_60713_(SolraTro.BLANK_FLAG.get()) && neighbor.m_61138_(f_54117_) && neighbor.m_61143_(f_54117_) == facing) {
                    return true;
                }
            }
            return false;
        }

        /**
         * A flag that can no longer survive, such as one whose pole was broken, turns to air. Only a
         * horizontal neighbour can hold it, so only a change beside it is checked.
         */
        @Override
        public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
            if (direction.m_122434_().m_122479_() && !state.m_60710_(level, pos)) {
                return Blocks.AIR.m_49966_();
            }
            return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
        }

        @Override
        public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
            // The editor opens only on the client and only for unlocked flags; locked flags and
            // the server just report success.
            if (level.f_46443_ && level.m_7702_(pos) instanceof FlagBlockEntity flag && !flag.isLocked()) {
                ClientHooks.openEditor(pos);
                return InteractionResult.m_19078_(true);
            }
            // A consuming result here stops vanilla from going on to the held item's use on this
            // block. So BlankFlagItem's flag branch runs only when the player's secondary use
            // (sneaking) skips the block.
            return InteractionResult.SUCCESS;
        }
    }
}
