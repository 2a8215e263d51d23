/*
 * Carries the tier list from server to client as an id, name, tooltip and two colors per tier.
 * fromRegistry snapshots every registered tier, encode writes a count followed by the entries, and
 * decode reads them back in the same order. On the client, handle queues applyClient on the main
 * thread. Unless a server runs in the same process, applyClient replaces TierLoader's registry
 * with tiers rebuilt from display data alone; in both cases it clears the tooltip cache.
 */
package com.rallarel.network;

import com.rallarel.client.TooltipEvents;
import com.rallarel.core.Tier;
import com.rallarel.core.TierAssignment;
import com.rallarel.core.TierBehavior;
import com.rallarel.core.TierDisplay;
import com.rallarel.core.effect.TierEffects;
import com.rallarel.load.TierLoader;
import com.rallarel.registry.TierRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class SyncTiersPacket {
   private final List<TierSyncEntry> entries;

   public SyncTiersPacket(List<TierSyncEntry> entries) {
      // A null list becomes an empty packet, and the copy keeps later changes to the caller's list
      // out of the packet.
      this.entries = entries == null ? List.of() : List.copyOf(entries);
   }

   List<TierSyncEntry> entries() {
      return this.entries;
   }

   public static SyncTiersPacket fromRegistry(TierRegistry registry) {
      List<TierSyncEntry> entries = new ArrayList<>();
      for (Tier tier : registry.getAllTiers()) {
         entries.add(TierSyncEntry.fromTier(tier));
      }

      return new SyncTiersPacket(entries);
   }

   public static void encode(SyncTiersPacket packet, FriendlyByteBuf buf) {
      buf.m_130130_(packet.entries.size());
      for (TierSyncEntry entry : packet.entries) {
         entry.write(buf);
      }
   }

   public static SyncTiersPacket decode(FriendlyByteBuf buf) {
      int count = buf.m_130242_();
      List<TierSyncEntry> entries = new ArrayList<>(count);

      for(int i = 0; i < count; ++i) {
         entries.add(TierSyncEntry.read(buf));
      }

      return new SyncTiersPacket(entries);
   }

   public static void handle(SyncTiersPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
      NetworkEvent.Context ctx = ctxSupplier.get();
      // The work is queued for the main thread, and DistExecutor runs applyClient only on the
      // client distribution, so the client-only call is skipped on a dedicated server.
      ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> applyClient(packet)));
      ctx.setPacketHandled(true);
   }

   private static void applyClient(SyncTiersPacket packet) {
      // With a server running in this process the registry is already loaded; only refresh tooltips.
      if (ServerLifecycleHooks.getCurrentServer() != null) {
         TooltipEvents.clearCache();
      } else {
         TierRegistry.Builder builder = TierRegistry.builder();
         for (TierSyncEntry entry : packet.entries) {
            builder.putTier(entry.toTier());
         }
         TierLoader.setRegistry(builder.build());
         TooltipEvents.clearCache();
      }
   }

   public record TierSyncEntry(ResourceLocation id, String name, String tooltip, int baseColor, int shadowColor) {
      static TierSyncEntry fromTier(Tier tier) {
         return new TierSyncEntry(tier.id(), tier.display().name(), tier.display().tooltip(), tier.display().baseColor(), tier.display().shadowColor());
      }

      /**
       * Only display fields survive the trip; assignment, behavior and effects come back empty or
       * default, so client-side tiers carry none of the server's rules.
       */
      Tier toTier() {
         return new Tier(this.id, Optional.empty(), new TierDisplay(this.name, this.tooltip, this.baseColor, this.shadowColor), TierAssignment.empty(), TierBehavior.defaults(), TierEffects.empty());
      }

      void write(FriendlyByteBuf buf) {
         buf.m_130085_(this.id);
         buf.m_130070_(this.name);
         buf.m_130070_(this.tooltip);
         buf.writeInt(this.baseColor);
         buf.writeInt(this.shadowColor);
      }

      /**
       * Relies on Java's left-to-right argument evaluation to read fields in exactly the order
       * write emits them; reordering either side would misread every later field and entry.
       */
      static TierSyncEntry read(FriendlyByteBuf buf) {
         return new TierSyncEntry(buf.m_130281_(), buf.m_130277_(), buf.m_130277_(), buf.readInt(), buf.readInt());
      }
   }
}
