/*
 * Adds a bare "renderdetector" literal to field_3696 after every method_11145 call. When
 * method_45730 receives exactly that string, it sets RenderDetectorClient.openGuiNextTick and
 * cancels the call before its original body runs.
 */
package com.garritia.renderdetector.mixin;

import com.garritia.renderdetector.RenderDetectorClient;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.class_2172;
import net.minecraft.class_2641;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_634.class)
public class MixinClientPlayNetworkHandler {
    @Shadow private CommandDispatcher<class_2172> field_3696;

    @Inject(method = "method_11145", at = @At("RETURN"))
    private void onCommandTree(class_2641 packet, CallbackInfo ci) {
        // Injected at RETURN, so the node is added after method_11145's own body. The literal has
        // no executes handler; handling the typed string is left to onSendChatCommand.
        field_3696.register(LiteralArgumentBuilder.literal("renderdetector"));
    }

    @Inject(method = "method_45730", at = @At("HEAD"), cancellable = true)
    private void onSendChatCommand(String command, CallbackInfo ci) {
        // Only an exact, case-sensitive match is caught. Something like "renderdetector foo" falls
        // through to the original method unchanged.
        if ("renderdetector".equals(command)) {
            RenderDetectorClient.openGuiNextTick = true;
            // Cancelling at HEAD means none of method_45730's own code runs for this string; the
            // only effect is the flag set above.
            ci.cancel();
        }
    }
}
